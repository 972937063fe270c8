// Stand-in for Minecraft's Entity for this project's tests and runs; not the game's code.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    public double f_19790_, f_19791_, f_19792_;
    private final float width, height;
    private double x, y, z;
    private Vec3 delta = new Vec3(0, 0, 0);
    private boolean onGround;

    public Entity(float width, float height) {
        this.width = width; this.height = height;
    }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    /**
     * Only stores the coordinates; the game's setPos also moves a stored bounding box, which here
     * m_20191_ derives from them on each call.
     */
    public void m_6034_(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
    }

    public AABB m_20191_() {
        double h = width / 2.0;
        return new AABB(x - h, y, z - h, x + h, y + height, z + h);
    }

    public Vec3 m_20184_() { return delta; }

    public void m_20256_(Vec3 delta) { this.delta = delta; }

    public boolean m_20096_() { return onGround; }

    public void m_6853_(boolean onGround) { this.onGround = onGround; }
}
