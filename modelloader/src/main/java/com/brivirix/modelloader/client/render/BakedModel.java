package com.brivirix.modelloader.client.render;

import com.brivirix.modelloader.api.model.GltfModel;
import com.brivirix.modelloader.api.model.Material;
import com.brivirix.modelloader.api.model.ModelNode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * A parsed model ready to draw: one {@link BakedPart} per primitive, and the bounds of them all in
 * the rest pose. Shared by every {@link ModelInstance} of the model.
 */
public final class BakedModel {
    public final GltfModel source;
    public final List<BakedPart> parts = new ArrayList<>();
    private final Vector3f min = new Vector3f(Float.POSITIVE_INFINITY);
    private final Vector3f max = new Vector3f(Float.NEGATIVE_INFINITY);

    public BakedModel(GltfModel source) {
        this.source = source;
        for (GltfModel.Primitive primitive : source.primitives) parts.add(new BakedPart(primitive));
        for (ModelNode root : source.roots) bound(root, new Matrix4f());
    }

    /** Grows the bounds by the parts of {@code node} and its children. */
    private void bound(ModelNode node, Matrix4f parent) {
        Matrix4f world = new Matrix4f(parent).mul(node.localMatrix());
        Vector3f partMin = new Vector3f(), partMax = new Vector3f();
        for (BakedPart part : parts) {
            if (part.node != node) continue;
            AABB b = part.localBounds;
            world.transformAab((float) b.f_82288_, (float) b.f_82289_, (float) b.f_82290_,
                    (float) b.f_82291_, (float) b.f_82292_, (float) b.f_82293_, partMin, partMax);
            min.min(partMin);
            max.max(partMax);
        }
        for (ModelNode child : node.children) bound(child, world);
    }

    /** The first part's texture. */
    public ResourceLocation texture() { return parts.isEmpty() ? null : parts.get(0).material.resolvedTexture; }

    /** The texture of the named part, or null when there is no such part. */
    public ResourceLocation texture(String partName) {
        Material material = material(partName);
        return material == null ? null : material.resolvedTexture;
    }

    /** Every distinct texture. */
    public List<ResourceLocation> textures() { return parts.stream().map(p -> p.material.resolvedTexture).distinct().toList(); }

    /** The material of the named part, or null when there is no such part. */
    public Material material(String partName) {
        for (BakedPart part : parts) if (part.partName.equals(partName)) return part.material;
        return null;
    }

    /** Every distinct material. */
    public List<Material> materials() { return parts.stream().map(p -> p.material).distinct().toList(); }

    /** The extents of all parts in the rest pose. */
    public Vector3f size() { return new Vector3f(max).sub(min); }

    /** The scale that makes the largest extent equal {@code size}. */
    public float fitScale(float size) {
        Vector3f extents = size();
        return size / Math.max(extents.x, Math.max(extents.y, extents.z));
    }

    /** The model-space point that lands on the instance's position for {@code anchor}. */
    public void anchorOffset(RenderOptions.Anchor anchor, Vector3f dest) {
        switch (anchor) {
            case CENTER -> dest.set(min).add(max).mul(0.5f);
            case BOTTOM_CENTER -> dest.set((min.x + max.x) * 0.5f, min.y, (min.z + max.z) * 0.5f);
            default -> dest.zero();
        }
    }
}
