package com.brivirix.modelloader.client.render;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * What a direct render takes from the level render: camera position, frustum, projection and the
 * frame's delta.
 */
public final class RenderContext {
    private static RenderContext current = new RenderContext(0, 0, 0, null, new Matrix4f(), 0f);

    public final double camX, camY, camZ;
    /** Null turns frustum culling off. */
    public final Frustum frustum;
    private final Matrix4f projection;
    public final float deltaSeconds;

    public RenderContext(double camX, double camY, double camZ, Frustum frustum, Matrix4f projection, float deltaSeconds) {
        this.camX = camX;
        this.camY = camY;
        this.camZ = camZ;
        this.frustum = frustum;
        this.projection = projection;
        this.deltaSeconds = deltaSeconds;
    }

    public boolean hasFrustum() { return frustum != null; }

    public Matrix4f projection() { return projection; }

    /** The level render in progress, with {@link FrameClock}'s delta. */
    public static RenderContext current() { return current; }

    /** Takes the camera, frustum and projection of a level render stage. */
    static void update(Camera camera, Frustum frustum, Matrix4f projection) {
        Vec3 p = camera.m_90583_();
        current = new RenderContext(p.f_82479_, p.f_82480_, p.f_82481_, frustum, new Matrix4f(projection),
                FrameClock.deltaSeconds());
    }
}
