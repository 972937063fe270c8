// Stand-in for Blaze3D's VertexConsumer for this project's tests and runs; not the game's code.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z);

    VertexConsumer m_7421_(float u, float v);

    void m_5752_();

    /** The 14-argument NEW_ENTITY vertex. */
    void m_5954_(float x, float y, float z, float r, float g, float b, float a, float u, float v,
            int overlay, int light, float nx, float ny, float nz);
}
