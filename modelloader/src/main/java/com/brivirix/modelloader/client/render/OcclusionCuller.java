package com.brivirix.modelloader.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL15;

/**
 * Hardware occlusion queries, one per part: a render reads the part's last finished result without
 * waiting, and issues a new query once that one has finished.
 */
public final class OcclusionCuller {
    /** Frames a query is kept without a refresh. */
    private static final int STALE_FRAMES = 8;

    private static final class Query {
        final int id = GL15.glGenQueries();
        boolean pending, visible = true;
        int lastRefresh;
    }

    private final Map<BakedPart, Query> queries = new IdentityHashMap<>();
    private int frame;
    private Boolean supported;
    /** A unit cube, scaled onto each part's bounds. */
    private VertexBuffer box;

    public void beginFrame() { frame++; }

    /** True when the GL context counts samples for occlusion queries. */
    public boolean isSupported() {
        if (supported == null) supported = GL15.glGetQueryi(GL15.GL_SAMPLES_PASSED, GL15.GL_QUERY_COUNTER_BITS) > 0;
        return supported;
    }

    /** The part's last finished result; a part with none yet counts as visible. */
    public boolean wasVisible(BakedPart part) {
        Query q = queries.get(part);
        if (q == null) return true;
        if (q.pending && GL15.glGetQueryObjecti(q.id, GL15.GL_QUERY_RESULT_AVAILABLE) != 0) {
            q.visible = GL15.glGetQueryObjecti(q.id, GL15.GL_QUERY_RESULT) > 0;
            q.pending = false;
        }
        return q.visible;
    }

    /** Draws {@code bounds} as a box with {@code mvp} inside the part's query. */
    public void refreshQuery(BakedPart part, Matrix4f mvp, AABB bounds) {
        Query q = queries.computeIfAbsent(part, p -> new Query());
        q.lastRefresh = frame;
        // A query still in flight keeps its object; its result is read on a later render.
        if (q.pending) return;
        if (box == null) box = unitBox();
        GL15.glBeginQuery(GL15.GL_SAMPLES_PASSED, q.id);
        RenderSystem.setShader(GameRenderer::m_172808_);
        box.m_85921_();
        box.m_253207_(new Matrix4f(mvp).translate((float) bounds.f_82288_, (float) bounds.f_82289_, (float) bounds.f_82290_)
                .scale((float) (bounds.f_82291_ - bounds.f_82288_), (float) (bounds.f_82292_ - bounds.f_82289_),
                        (float) (bounds.f_82293_ - bounds.f_82290_)), new Matrix4f(), RenderSystem.getShader());
        VertexBuffer.m_85931_();
        GL15.glEndQuery(GL15.GL_SAMPLES_PASSED);
        q.pending = true;
    }

    /** Deletes the queries of parts not refreshed for a few frames. */
    public void evictStale() {
        queries.values().removeIf(q -> {
            if (frame - q.lastRefresh <= STALE_FRAMES) return false;
            GL15.glDeleteQueries(q.id);
            return true;
        });
    }

    private static VertexBuffer unitBox() {
        BufferBuilder builder = new BufferBuilder(24 * 12);
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        for (int face = 0; face < 6; face++) {
            for (int corner = 0; corner < 4; corner++) {
                float[] v = new float[3];
                v[face / 2] = face % 2;
                v[(face / 2 + 1) % 3] = corner == 1 || corner == 2 ? 1 : 0;
                v[(face / 2 + 2) % 3] = corner / 2;
                builder.m_5483_(v[0], v[1], v[2]).m_5752_();
            }
        }
        VertexBuffer buffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
        buffer.m_85921_();
        buffer.m_231221_(builder.m_231175_());
        VertexBuffer.m_85931_();
        return buffer;
    }
}
