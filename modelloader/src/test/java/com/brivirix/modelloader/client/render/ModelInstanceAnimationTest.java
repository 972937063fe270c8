/*
 * Checks that tickAnimation poses the test model's arm from its animation. Each step opens a frame
 * on FrameClock, advances the animation by the given seconds, and reads the arm's local y
 * translation. Before playAll the arm stays at y 1. ONCE clamps at the last key, LOOP wraps the
 * time, and speed scales each step.
 */
package com.brivirix.modelloader.client.render;

import static org.junit.jupiter.api.Assertions.*;

import com.brivirix.modelloader.ModelLoader;
import com.brivirix.modelloader.api.animation.AnimationController.LoopMode;
import com.brivirix.modelloader.api.model.GlbReader;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/** The test model's animation lifts the arm from y 1 at 0 s to y 2 at 1 s. */
class ModelInstanceAnimationTest {
    private ModelInstance model;

    /**
     * m31 is column 3, row 1 of the JOML matrix, which is the y translation.
     */
    private float armYAfter(float seconds) {
        FrameClock.beginFrame();
        model.tickAnimation(seconds);
        return model.baked().source.roots.get(0).children.get(0).localMatrix().m31();
    }

    @Test
    void playAllPosesTheNodeAsLoopModeAndSpeedSay() throws Exception {
        ResourceLocation id = ModelLoader.rl("modelloader", "models/test.glb");
        model = new ModelInstance(new BakedModel(GlbReader.read(id, Minecraft.m_91087_().m_91098_().m_215595_(id))));
        // Nothing is playing yet, so the arm stays at y 1.
        assertEquals(1f, armYAfter(0.5f));
        model.getAnimation().loop(LoopMode.ONCE).playAll();
        // 0.5 s into the one-second lift gives y 1.5.
        assertEquals(1.5f, armYAfter(0.5f), 1e-5f);
        // Five more seconds under ONCE clamps the arm at the last key, y 2.
        assertEquals(2f, armYAfter(5f), 1e-5f);
        model.getAnimation().loop(LoopMode.LOOP).playAll();
        // 1.25 s under LOOP wraps to 0.25 s, which gives y 1.25.
        assertEquals(1.25f, armYAfter(1.25f), 1e-5f);
        model.getAnimation().speed(2f).playAll();
        // At speed 2, a 0.25 s step advances the animation 0.5 s, which gives y 1.5.
        assertEquals(1.5f, armYAfter(0.25f), 1e-5f);
    }
}
