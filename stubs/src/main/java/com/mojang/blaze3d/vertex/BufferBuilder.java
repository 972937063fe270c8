// Stand-in for Blaze3D's BufferBuilder for this project's tests and runs; not the game's code.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    private final List<Vertex> vertices;
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private float x, y, z, u, v;

    public BufferBuilder(int capacity) { vertices = new ArrayList<>(capacity); }

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode; this.format = format;
        vertices.clear();
    }

    public VertexConsumer m_5483_(double x, double y, double z) {
        this.x = (float) x; this.y = (float) y; this.z = (float) z;
        return this;
    }

    public VertexConsumer m_7421_(float u, float v) {
        this.u = u; this.v = v;
        return this;
    }

    /**
     * Stores a white color and zero overlay, light and normal whatever the format, where the
     * game's builder writes only the elements its format holds.
     */
    public void m_5752_() {
        vertices.add(new Vertex(x, y, z, 1, 1, 1, 1, u, v, 0, 0, 0, 0, 0));
        u = v = 0;
    }

    public void m_5954_(float x, float y, float z, float r, float g, float b, float a, float u, float v,
            int overlay, int light, float nx, float ny, float nz) {
        vertices.add(new Vertex(x, y, z, r, g, b, a, u, v, overlay, light, nx, ny, nz));
    }

    /** Stand-in accessor: the vertices since begin. */
    public List<Vertex> vertices() { return vertices; }

    /**
     * No check that begin ran first, unlike the game, which throws when not building.
     */
    public RenderedBuffer m_231175_() {
        RenderedBuffer buffer = new RenderedBuffer(mode, format, List.copyOf(vertices));
        vertices.clear();
        mode = null; format = null;
        return buffer;
    }

    public record Vertex(float x, float y, float z, float r, float g, float b, float a, float u, float v,
            int overlay, int light, float nx, float ny, float nz) {}

    /** What end() hands to a VertexBuffer. */
    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices) {}
}
