/*
 * Checks ModelInstance rendering against the draw log and the buffers it fills. The direct path
 * draws each part with its own render type, light and alpha, and draws translucent parts last. The
 * tests also cover frustum, distance and occlusion culling, per-part render-type overrides with a
 * fallback for an incompatible type, and the buffered path, where the caller supplies a buffer for
 * each render type and a light.
 */
package com.brivirix.modelloader.client.render;

import static org.junit.jupiter.api.Assertions.*;

import com.brivirix.modelloader.ModelLoader;
import com.brivirix.modelloader.api.ModelLoaderAPI;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexBuffer.Draw;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL15;

/** The test model: "base" (opaque, textured) and "arm" (blended, double-sided, emissive). */
class BakedModelRendererTest {
    /**
     * The camera sits 5 units along +z, and a null frustum turns frustum culling off.
     */
    private static final RenderContext NO_FRUSTUM = new RenderContext(0, 0, 5, null, new Matrix4f(), 0f);
    private final ModelInstance model =
            new ModelInstance(ModelLoaderAPI.get(ModelLoader.rl("modelloader", "models/test.glb")).baked());

    /** The model's draws in one direct render. */
    private List<Draw> render(RenderContext ctx) {
        VertexBuffer.DRAW_LOG.clear();
        model.render(new PoseStack(), ctx);
        // Only rendertype_ shaders count as part draws, so draws under any other shader are
        // dropped.
        return VertexBuffer.DRAW_LOG.stream().filter(d -> d.shader().startsWith("rendertype_")).toList();
    }

    private static List<String> shaders(List<Draw> draws) { return draws.stream().map(Draw::shader).toList(); }

    @Test
    void directPathDrawsEachPartWithItsLightAndAlphaTranslucentLast() {
        model.options().alpha(0.5f).light(RenderOptions.LightMode.FULLBRIGHT);
        List<Draw> draws = render(NO_FRUSTUM);
        // The opaque base gets a solid type and the blended arm a translucent one, and sortOrder
        // puts translucent draws last.
        assertEquals(List.of("rendertype_entity_solid", "rendertype_entity_translucent"), shaders(draws));
        // 0xF000F0 is full bright: 15 in the block bits (4 to 7) and 15 in the sky bits (20 to
        // 23).
        assertEquals(List.of(0xF000F0, 0xF000F0), draws.stream().map(Draw::light).toList());
        assertEquals(0.5f, draws.get(0).alpha());
        ClientLevel level = new ClientLevel(Level.f_46428_);
        level.blockLight = 5;
        Minecraft.m_91087_().f_91073_ = level;
        // WORLD light reads the level, so the block light of 5 gives the base 15 << 20 | 5 << 4,
        // which is 0xF00050.
        model.options().light(RenderOptions.LightMode.WORLD);
        // The emissive arm stays at full bright.
        assertEquals(List.of(15 << 20 | 5 << 4, 0xF000F0), render(NO_FRUSTUM).stream().map(Draw::light).toList());
        // An explicit packed light replaces the mode and reaches the base's draw unchanged.
        model.options().light(0x700070);
        assertEquals(0x700070, render(NO_FRUSTUM).get(0).light());
    }

    @Test
    void frustumAndDistanceSkipModelsOutOfViewOrRange() {
        // An identity view with a perspective projection looks down -z. The frustum is then
        // prepared at the camera's position, the origin.
        Frustum frustum = new Frustum(new Matrix4f(), new Matrix4f().perspective(1.2f, 1f, 0.05f, 1000f));
        frustum.m_113002_(0, 0, 0);
        RenderContext lookingDownNegativeZ = new RenderContext(0, 0, 0, frustum, new Matrix4f(), 0f);
        model.setPosition(0, 0, -10);
        // At z -10 the model is in front of the camera, so both parts draw.
        assertEquals(2, render(lookingDownNegativeZ).size());
        model.setPosition(0, 0, 10);
        // At z +10 the model is behind the camera, so neither part draws.
        assertEquals(0, render(lookingDownNegativeZ).size());
        model.options().frustumCulling(false).maxRenderDistance(4);
        // Even with frustum culling off, a model 10 units away is beyond the 4-unit limit, so
        // nothing draws.
        assertEquals(0, render(lookingDownNegativeZ).size());
    }

    @Test
    void partWhoseQueryFoundNoSamplesIsSkippedNextRender() {
        model.options().occlusionCulling(true);
        GL15.setSamplesPassed(0);
        // On the first render no part has a finished query, so both count as visible and issue
        // queries that find zero samples.
        assertEquals(2, render(NO_FRUSTUM).size());
        // The second render reads those zero-sample results and skips both parts.
        assertEquals(0, render(NO_FRUSTUM).size());
        // The sample count is restored because the GL15 stub's setting is static and outlives this
        // test.
        GL15.setSamplesPassed(64);
    }

    @Test
    void partRenderTypeWinsAndAnIncompatibleOneFallsBack() {
        model.options().partRenderType("base", RenderType.m_110452_(model.getTexture("base")))
                .partRenderType("arm", RenderType.m_110446_(model.getTexture("arm")));
        // The arm, made solid, now draws before the base, made cutout.
        assertEquals(List.of("rendertype_entity_solid", "rendertype_entity_cutout"), shaders(render(NO_FRUSTUM)));
        // This type does not take NEW_ENTITY quads, so the base falls back to its own solid type.
        model.options().partRenderType("base", RenderType.m_110504_());
        assertEquals(List.of("rendertype_entity_solid", "rendertype_entity_solid"), shaders(render(NO_FRUSTUM)));
        // With format validation off, the incompatible type is used as given.
        model.options().validateRenderTypeFormat(false);
        assertTrue(shaders(render(NO_FRUSTUM)).contains("rendertype_lines"));
    }

    @Test
    void bufferedPathEmitsRelativeToThePoseWithTheCallersLight() {
        // LinkedHashMap keeps the order in which types are first requested, so index 0 is the
        // first part emitted.
        Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();
        PoseStack pose = new PoseStack();
        // Shifting the pose 10 along x moves the base into the x range 9.5 to 10.5 that is checked
        // below.
        pose.m_85837_(10, 0, 0);
        model.render(pose, type -> buffers.computeIfAbsent(type, t -> new BufferBuilder(256)), 0x300030);
        List<List<BufferBuilder.Vertex>> parts = buffers.values().stream().map(BufferBuilder::vertices).toList();
        // Each box's twelve triangles as quads.
        assertEquals(List.of(48, 48), parts.stream().map(List::size).toList());
        // The base takes the caller's 0x300030 light.
        assertTrue(parts.get(0).stream().allMatch(v -> v.light() == 0x300030 && v.x() >= 9.5f && v.x() <= 10.5f));
        // The emissive arm ignores the caller's light and stays at full bright.
        assertTrue(parts.get(1).stream().allMatch(v -> v.light() == 0xF000F0));
    }
}
