// Stand-in for Minecraft's Camera for this project's tests and runs; not the game's code.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private Quaternionf rotation = new Quaternionf();

    public Vec3 m_90583_() { return position; }

    /** Maps camera space (looking down -Z) to world space. */
    public Quaternionf m_253121_() { return rotation; }

    /** Stand-in setter for the launcher and tests. */
    public void set(Vec3 position, Quaternionf rotation) {
        this.position = position; this.rotation = rotation;
    }
}
