/*
 * Checks model loading through ModelLoaderAPI. Looking up the same location twice gives one cached
 * instance. A loaded model reports its part names, size, textures, materials and per-part bounds.
 * A file that does not exist gives null rather than a throw.
 */
package com.brivirix.modelloader.api;

import static org.junit.jupiter.api.Assertions.*;

import com.brivirix.modelloader.ModelLoader;
import com.brivirix.modelloader.api.model.Material;
import com.brivirix.modelloader.client.render.ModelInstance;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ModelLoaderAPITest {
    @Test
    void builtInRingLoadsOnceWithItsPartAndSize() {
        ModelInstance ring = ModelLoaderAPI.get(ModelLoader.rl("modelloader", "models/gltf/ring.glb"));
        // The second lookup must return the very same object, not a fresh load.
        assertSame(ring, ModelLoaderAPI.get(ModelLoader.rl("modelloader", "models/gltf/ring.glb")));
        assertEquals(List.of("ring"), ring.getPartNames());
        // The size is compared with a 1e-5 tolerance so that float rounding passes.
        assertTrue(ring.getSize().equals(new Vector3f(2f, 0.2f, 2f), 1e-5f));
    }

    @Test
    void childNodeTextureAndBlendMaterialGiveTheirParts() {
        ResourceLocation id = ModelLoader.rl("modelloader", "models/test.glb");
        ModelInstance model = ModelLoaderAPI.get(id);
        assertEquals(List.of("base", "arm"), model.getPartNames());
        ResourceLocation image = id.m_266382_("/image0");
        // The expected order is the embedded image first, then the white texture.
        assertEquals(List.of(image, ModelLoader.rl("modelloader", "textures/white.png")), model.getTextures());
        assertNotNull(Minecraft.m_91087_().m_91097_().m_118506_(image));
        Material glass = model.getMaterial("arm");
        // All three flags come from the single blended material.
        assertTrue(glass.alphaMode == Material.AlphaMode.BLEND && glass.doubleSided && glass.emissive);
        // The arm stands one block up on its parent.
        assertTrue(model.getSize().equals(new Vector3f(1f, 1.5f, 1f), 1e-5f));
        // localBounds is in the arm node's own space, so the one-block lift does not show in it:
        // min x is -0.25 and max y is 0.5.
        AABB arm = model.baked().parts.get(1).localBounds;
        assertEquals(List.of(-0.25, 0.5), List.of(arm.f_82288_, arm.f_82292_));
    }

    @Test
    void missingModelGivesNull() {
        // An absent resource returns null without throwing.
        assertNull(ModelLoaderAPI.get(ModelLoader.rl("modelloader", "models/missing.glb")));
    }
}
