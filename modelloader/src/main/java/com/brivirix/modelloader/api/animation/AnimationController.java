package com.brivirix.modelloader.api.animation;

import com.brivirix.modelloader.api.model.GltfModel;
import com.brivirix.modelloader.api.model.ModelNode;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Plays a model's animations by setting the translation, rotation and scale of its nodes, so the
 * renderer and the collider see the pose.
 */
public final class AnimationController {
    /** ONCE stops at the end and holds the last pose; LOOP wraps at each animation's length. */
    public enum LoopMode { ONCE, LOOP }

    private final GltfModel model;
    private LoopMode loop = LoopMode.LOOP;
    private float speed = 1f;
    private boolean playing;
    private float time;

    public AnimationController(GltfModel model) { this.model = model; }

    public AnimationController loop(LoopMode mode) { this.loop = mode; return this; }

    /** Multiplies the time each update advances by. */
    public AnimationController speed(float factor) { this.speed = factor; return this; }

    /** Starts every animation of the model from time zero, together. */
    public AnimationController playAll() {
        playing = true;
        time = 0f;
        return this;
    }

    /** Advances the playing time and poses the animated nodes; nothing moves before playAll. */
    public void update(float deltaSeconds) {
        if (!playing) return;
        time += deltaSeconds * speed;
        for (GltfModel.Animation animation : model.animations) {
            float length = animation.duration();
            float t = length <= 0f ? 0f : loop == LoopMode.LOOP ? time % length : Math.min(time, length);
            for (GltfModel.Channel channel : animation.channels()) sample(channel, t);
        }
    }

    /** Sets the channel's node property to its keyframes' value at {@code t}. */
    private static void sample(GltfModel.Channel c, float t) {
        float[] times = c.times();
        int k = 0;
        while (k < times.length - 1 && times[k + 1] <= t) k++;
        int next = Math.min(k + 1, times.length - 1);
        float f = next == k || c.interpolation().equals("STEP") ? 0f : Math.max(0f, (t - times[k]) / (times[next] - times[k]));
        int width = c.path().equals("rotation") ? 4 : 3;
        // A cubic spline keyframe holds an in-tangent, the value and an out-tangent; the value is used.
        boolean cubic = c.interpolation().equals("CUBICSPLINE");
        int stride = cubic ? width * 3 : width, a = k * stride + (cubic ? width : 0), b = next * stride + (cubic ? width : 0);
        float[] v = c.values();
        ModelNode node = c.target();
        switch (c.path()) {
            case "translation" -> node.translation.set(v[a], v[a + 1], v[a + 2]).lerp(new Vector3f(v[b], v[b + 1], v[b + 2]), f);
            case "scale" -> node.scale.set(v[a], v[a + 1], v[a + 2]).lerp(new Vector3f(v[b], v[b + 1], v[b + 2]), f);
            case "rotation" -> node.rotation.set(v[a], v[a + 1], v[a + 2], v[a + 3])
                    .slerp(new Quaternionf(v[b], v[b + 1], v[b + 2], v[b + 3]), f);
            default -> { } // morph target weights move no node
        }
    }
}
