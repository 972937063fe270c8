// Stand-in for Minecraft's Frustum for this project's tests and runs; not the game's code.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class Frustum {
    private final FrustumIntersection planes;
    private double camX, camY, camZ;

    public Frustum(Matrix4f modelView, Matrix4f projection) {
        planes = new FrustumIntersection(new Matrix4f(projection).mul(modelView));
    }

    public void m_113002_(double camX, double camY, double camZ) {
        this.camX = camX; this.camY = camY; this.camZ = camZ;
    }

    public boolean m_113029_(AABB b) {
        return planes.testAab((float) (b.f_82288_ - camX), (float) (b.f_82289_ - camY), (float) (b.f_82290_ - camZ),
                (float) (b.f_82291_ - camX), (float) (b.f_82292_ - camY), (float) (b.f_82293_ - camZ));
    }
}
