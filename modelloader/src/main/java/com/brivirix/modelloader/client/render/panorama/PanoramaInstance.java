/*
 * Draws a texture on a sphere that surrounds the camera. The first render builds a quad mesh of
 * positions and texture coordinates into a static vertex buffer, and every later render reuses
 * that buffer. Each render drops the pose's translation so the sphere turns with the camera but
 * never moves away from it, and it draws with depth writes off so the sphere leaves no depth
 * behind.
 */
package com.brivirix.modelloader.client.render.panorama;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * A texture drawn as an equirectangular sphere around the camera.
 */
public final class PanoramaInstance {
    /**
     * 16 stacks by 32 slices give 512 quads and 2048 vertices. Stacks span pitch 0 to pi and
     * slices span yaw 0 to 2 pi.
     */
    private static final int STACKS = 16, SLICES = 32;
    /**
     * With the translation removed, the camera sits at the sphere's centre, 16 units from every
     * vertex.
     */
    private static final float RADIUS = 16f;

    private final ResourceLocation texture;
    /** Built on the first render. */
    private VertexBuffer sphere;

    public PanoramaInstance(ResourceLocation texture) { this.texture = texture; }

    /** Draws the sphere with the pose's rotation only, so it stays around the camera, and no depth. */
    public void render(PoseStack poseStack) {
        // The buffer is built lazily, on the first render.
        if (sphere == null) sphere = buildSphere();
        // Clearing the translation column keeps the rotation and scale of the pose's matrix.
        Matrix4f rotation = new Matrix4f(poseStack.m_85850_().m_252922_()).setTranslation(0f, 0f, 0f);
        // Depth writes are turned off only for this draw and switched back on after it.
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, texture);
        sphere.m_85921_();
        sphere.m_253207_(rotation, RenderSystem.getProjectionMatrix(), RenderSystem.getShader());
        VertexBuffer.m_85931_();
        RenderSystem.depthMask(true);
    }

    /** Quads from the top pole down; u follows the longitude, v the latitude. */
    private static VertexBuffer buildSphere() {
        // 16 * 32 * 4 vertices at 20 bytes each is 40960 bytes, enough for three position floats
        // and two texture floats per vertex.
        BufferBuilder builder = new BufferBuilder(STACKS * SLICES * 4 * 20);
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        for (int stack = 0; stack < STACKS; stack++) {
            for (int slice = 0; slice < SLICES; slice++) {
                for (int corner = 0; corner < 4; corner++) {
                    // Corners go (slice, stack), (slice+1, stack), (slice+1, stack+1), (slice,
                    // stack+1): corners 1 and 2 step one slice over, and corners 2 and 3 step one
                    // stack down.
                    int s = slice + (corner == 1 || corner == 2 ? 1 : 0), t = stack + corner / 2;
                    // Pitch 0 is the top pole, where y is +16, and pi is the bottom pole.
                    double yaw = 2 * Math.PI * s / SLICES, pitch = Math.PI * t / STACKS;
                    // For example, stack 8, slice 0, corner 0 gives pitch pi/2 and yaw 0, so the
                    // position is (16, 0, 0) and the uv is (0, 0.5).
                    builder.m_5483_(RADIUS * Math.sin(pitch) * Math.cos(yaw), RADIUS * Math.cos(pitch),
                            RADIUS * Math.sin(pitch) * Math.sin(yaw)).m_7421_((float) s / SLICES, (float) t / STACKS).m_5752_();
                }
            }
        }
        VertexBuffer buffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
        buffer.m_85921_();
        buffer.m_231221_(builder.m_231175_());
        VertexBuffer.m_85931_();
        return buffer;
    }
}
