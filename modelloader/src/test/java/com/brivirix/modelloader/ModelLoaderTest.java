/*
 * Starts the game once through the launcher, then drives single frames and checks the draw log
 * that vertex buffers record. One test checks that a frame moves FrameClock on by one and draws
 * the ring at full bright. The other sets a global panorama texture and a per-dimension one,
 * checks which texture gets drawn, and then checks that clearing both stops panorama draws.
 */
package com.brivirix.modelloader;

import static org.junit.jupiter.api.Assertions.*;

import com.brivirix.modelloader.client.render.FrameClock;
import com.brivirix.modelloader.client.render.panorama.PanoramaSkyEvents;
import com.mojang.blaze3d.vertex.VertexBuffer;

import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod started and driven by the launcher. */
class ModelLoaderTest {
    /**
     * Runs once before every test, so both tests share the started game and FrameClock's static
     * state.
     */
    @BeforeAll
    static void start() throws Exception {
        Main.main(new String[] {ModelLoader.class.getName()});
    }

    /** Runs frames until one draws a panorama, for a second at most, and gives its texture. */
    private static ResourceLocation panoramaDrawn() throws InterruptedException {
        // Up to 100 frames with a 10 ms sleep after each, so about one second in all. The sleep
        // sits in the update clause, so it runs only after a frame that drew no panorama.
        for (int i = 0; i < 100; i++, Thread.sleep(10)) {
            // The log is cleared before each frame, so only that frame's draws are searched.
            VertexBuffer.DRAW_LOG.clear();
            Main.frame();
            // A draw with the position_tex shader counts as the panorama, and the first one found
            // gives the texture.
            for (VertexBuffer.Draw d : VertexBuffer.DRAW_LOG) if (d.shader().equals("position_tex")) return d.texture();
        }
        return null;
    }

    @Test
    void frameOpensOnTheClockAndDrawsTheBuiltInRing() {
        int frame = FrameClock.frameId();
        VertexBuffer.DRAW_LOG.clear();
        Main.frame();
        // Each frame opens exactly one frame on the clock.
        assertEquals(frame + 1, FrameClock.frameId());
        // The ring's 128 triangles as quads, at full bright.
        assertTrue(VertexBuffer.DRAW_LOG.stream().anyMatch(d -> d.vertexCount() == 512 && d.light() == 0xF000F0));
    }

    @Test
    void panoramaDrawsAfterTheSkyWithTheDimensionOverrideFirst() throws InterruptedException {
        ResourceLocation sky = ModelLoader.rl("modelloader", "textures/sky.png");
        ResourceLocation white = ModelLoader.rl("modelloader", "textures/white.png");
        PanoramaSkyEvents.setGlobal(sky);
        assertEquals(sky, panoramaDrawn());
        assertNotNull(PanoramaSkyEvents.active());
        PanoramaSkyEvents.setForDimension(Level.f_46428_, white);
        // With both set, the override for that dimension is drawn instead of the global texture.
        assertEquals(white, panoramaDrawn());

        PanoramaSkyEvents.clearDimension(Level.f_46428_);
        PanoramaSkyEvents.clearGlobal();
        // Once both are cleared, a whole second of frames passes with no position_tex draw, so the
        // helper gives null.
        assertNull(panoramaDrawn());
        assertNull(PanoramaSkyEvents.active());
    }
}
