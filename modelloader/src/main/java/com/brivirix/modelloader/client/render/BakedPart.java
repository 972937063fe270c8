package com.brivirix.modelloader.client.render;

import com.brivirix.modelloader.api.model.GltfModel;
import com.brivirix.modelloader.api.model.Material;
import com.brivirix.modelloader.api.model.ModelNode;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * One primitive of a model with its vertex buffer. Entity render types draw quads, so each
 * triangle goes out as a quad whose last vertex repeats.
 */
public final class BakedPart {
    public final String partName;
    public final ModelNode node;
    public final Material material;
    /** The bounds of the vertices in the node's space. */
    public final AABB localBounds;
    private final float[] positions, normals, uvs;
    private VertexBuffer buffer;
    private int uploadedLight;

    BakedPart(GltfModel.Primitive primitive) {
        this.partName = primitive.partName();
        this.node = primitive.node();
        this.material = primitive.material();
        this.positions = primitive.positions();
        this.normals = primitive.normals();
        this.uvs = primitive.uvs();
        Vector3f min = new Vector3f(Float.POSITIVE_INFINITY), max = new Vector3f(Float.NEGATIVE_INFINITY);
        for (int i = 0; i < positions.length; i += 3) {
            Vector3f v = new Vector3f(positions[i], positions[i + 1], positions[i + 2]);
            min.min(v);
            max.max(v);
        }
        this.localBounds = new AABB(min.x, min.y, min.z, max.x, max.y, max.z);
    }

    /**
     * Writes every vertex in the NEW_ENTITY layout: position through {@code pose}, normal through
     * {@code normalMatrix}, the material's base colour with {@code alpha} applied.
     */
    public void emitTo(VertexConsumer out, Matrix4f pose, Matrix3f normalMatrix, int light, int overlay, float alpha) {
        float[] c = material.baseColor;
        Vector3f p = new Vector3f(), n = new Vector3f();
        for (int k = 0; k < positions.length / 9 * 4; k++) {
            int i = k / 4 * 3 + Math.min(k % 4, 2);
            pose.transformPosition(positions[i * 3], positions[i * 3 + 1], positions[i * 3 + 2], p);
            normalMatrix.transform(normals[i * 3], normals[i * 3 + 1], normals[i * 3 + 2], n).normalize();
            out.m_5954_(p.x, p.y, p.z, c[0], c[1], c[2], c[3] * alpha, uvs[i * 2], uvs[i * 2 + 1],
                    overlay, light, n.x, n.y, n.z);
        }
    }

    /** Fills the vertex buffer in model space with {@code light}, when it has none or the light changed. */
    public void ensureUploaded(int light) {
        if (buffer != null && uploadedLight == light) return;
        BufferBuilder builder = new BufferBuilder(positions.length * 16);
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85812_);
        emitTo(builder, new Matrix4f(), new Matrix3f(), light, OverlayTexture.f_118083_, 1f);
        if (buffer == null) buffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
        buffer.m_85921_();
        buffer.m_231221_(builder.m_231175_());
        VertexBuffer.m_85931_();
        uploadedLight = light;
    }

    public VertexBuffer buffer() { return buffer; }
}
