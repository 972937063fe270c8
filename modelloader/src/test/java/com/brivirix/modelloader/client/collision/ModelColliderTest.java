/*
 * Checks model collision, which acts while the model is rendered. Each helper call places the
 * local player, draws the model once with no frustum, and reads the player's height back. The
 * tests check that a player inside the model is lifted onto its top, that the shape follows
 * setPosition, and that disabling collision stops it. They also check that a part named for
 * collision is hidden unless debug render is on.
 */
package com.brivirix.modelloader.client.collision;

import static org.junit.jupiter.api.Assertions.*;

import com.brivirix.modelloader.ModelLoader;
import com.brivirix.modelloader.api.ModelLoaderAPI;
import com.brivirix.modelloader.client.render.ModelInstance;
import com.brivirix.modelloader.client.render.RenderContext;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

/** The test model: a unit box ("base") with a half-block box ("arm") on top, 1.5 blocks tall. */
class ModelColliderTest {
    /**
     * JUnit creates a new test-class instance for each test, so each test gets its own
     * ModelInstance and options.
     */
    private final ModelInstance model =
            new ModelInstance(ModelLoaderAPI.get(ModelLoader.rl("modelloader", "models/test.glb")).baked());
    private final LocalPlayer player = new LocalPlayer();

    /** Places the player, draws the model once and gives the player's height after. */
    private double playerYAfterRender(double x, double y) {
        Minecraft.m_91087_().f_91074_ = player;
        player.m_6034_(x, y, 0);
        // A null frustum turns frustum culling off, so the model is always drawn and collision
        // always runs.
        model.render(new PoseStack(), new RenderContext(0, 0, 0, null, new Matrix4f(), 0f));
        return player.m_20186_();
    }

    @Test
    void playerInsideFromAboveStandsOnTopAndTheShapeMovesWithTheModel() {
        // At y 64 the 1.5-block model spans 64 to 65.5, so a player at 64.9 is inside it.
        model.setPosition(0, 64, 0).enableCollision();
        model.collision().precision(0.1f);
        // The player is pushed up to the model's top at 65.5 or higher.
        assertTrue(playerYAfterRender(0, 64.9) >= 65.5);
        assertTrue(player.m_20096_());
        model.setPosition(20, 64, 0);
        // After the model moves to x 20, a player at x 0 is outside it and stays at exactly 64.9.
        assertEquals(64.9, playerYAfterRender(0, 64.9));
        assertTrue(playerYAfterRender(20, 64.9) >= 65.5);
        model.disableCollision();
        // With collision off, the player stays where it was placed.
        assertEquals(64.9, playerYAfterRender(20, 64.9));
    }

    @Test
    void proxyPartIsHiddenUnlessDebugRender() {
        // Naming "arm" makes it the collision part, which the model then suppresses from drawing.
        model.enableCollision("arm");
        assertTrue(model.isRenderSuppressed("arm") && !model.isRenderSuppressed("base"));
        model.collision().debugRender(true);
        assertFalse(model.isRenderSuppressed("arm"));
    }
}
