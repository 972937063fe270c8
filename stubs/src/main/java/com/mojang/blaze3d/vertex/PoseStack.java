// Stand-in for Blaze3D's PoseStack for this project's tests and runs; not the game's code.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Pose pose = new Pose();

    public Pose m_85850_() { return pose; }

    public void m_85837_(double x, double y, double z) { pose.pose.translate((float) x, (float) y, (float) z); }

    public void m_252781_(Quaternionf rotation) { pose.pose.rotate(rotation); }

    public static final class Pose {
        private final Matrix4f pose = new Matrix4f();

        private Pose() {}

        public Matrix4f m_252922_() { return pose; }
    }
}
