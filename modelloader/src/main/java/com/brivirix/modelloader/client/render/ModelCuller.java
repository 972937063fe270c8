package com.brivirix.modelloader.client.render;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Frustum test of one part.
 */
public final class ModelCuller {
    private final Vector3f min = new Vector3f(), max = new Vector3f();

    /**
     * The part's bounds through the node's absolute cull matrix give a world box. The frustum was
     * prepared at the camera, so the box needs no camera offset.
     */
    public boolean isVisible(AABB bounds, Matrix4f nodeCull, Frustum frustum, double camX, double camY, double camZ,
                             float modelX, float modelY, float modelZ, RenderOptions opts) {
        nodeCull.transformAab((float) bounds.f_82288_, (float) bounds.f_82289_, (float) bounds.f_82290_,
                (float) bounds.f_82291_, (float) bounds.f_82292_, (float) bounds.f_82293_, min, max);
        return frustum.m_113029_(new AABB(min.x, min.y, min.z, max.x, max.y, max.z));
    }
}
