// Stand-in for Blaze3D's VertexBuffer for this project's tests and runs; not the game's code.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

public class VertexBuffer {
    /** Every draw, in order; the launcher prints and clears it each frame. */
    public static final List<Draw> DRAW_LOG = new ArrayList<>();
    private BufferBuilder.RenderedBuffer uploaded;

    public VertexBuffer(Usage usage) {}

    public void m_85921_() {}

    public void m_231221_(BufferBuilder.RenderedBuffer buffer) { uploaded = buffer; }

    public void m_253207_(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        List<BufferBuilder.Vertex> v = uploaded == null ? List.of() : uploaded.vertices();
        DRAW_LOG.add(new Draw(shader.toString(), RenderSystem.getShaderTexture(0), v.size(), RenderSystem.getShaderColor()[3],
                v.isEmpty() ? 0 : v.get(0).light(), new Matrix4f(modelView)));
    }

    public static void m_85931_() {}

    public enum Usage { STATIC, DYNAMIC }

    public record Draw(String shader, ResourceLocation texture, int vertexCount, float alpha, int light, Matrix4f modelView) {}
}
