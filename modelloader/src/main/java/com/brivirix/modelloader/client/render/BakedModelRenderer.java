/*
 * Draws a placed model's baked parts either straight from per-part vertex buffers or by writing
 * vertices into a caller's buffer source. Both paths compose the instance matrix on top of the
 * pose stack's current matrix, then walk the node tree depth-first so each node gets an
 * accumulated matrix from a pooled scratch set, and look up each part's matrix by node identity.
 * The direct path also distance-, frustum- and occlusion-culls, groups the surviving parts into
 * buckets keyed by render type, draws the buckets in ModelRenderTypes sort order and then issues
 * fresh occlusion queries. The static scratch matrices, caches and pool are overwritten by every
 * call, so a matrix from one call stays valid only until the next.
 */
package com.brivirix.modelloader.client.render;

import com.brivirix.modelloader.api.model.Material;
import com.brivirix.modelloader.api.model.ModelNode;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Renders a {@link ModelInstance}, either by drawing each part's vertex buffer directly or by
 * emitting the parts into a caller's {@code MultiBufferSource}. All methods are main-render-thread
 * only (the matrix and culling scratch is shared).
 */
public final class BakedModelRenderer {

    /**
     * Holds the instance's own matrix: camera-relative in world space, local in pose space.
     */
    private static final Matrix4f WORLD = new Matrix4f();
    /**
     * Absolute-position cull matrix; the culler receives camera and model coordinates separately.
     */
    private static final Matrix4f CULL_WORLD = new Matrix4f();
    private static final Matrix4f MV_BASE = new Matrix4f();
    /**
     * Copy of a node matrix that is passed to the draw call, so the pooled matrix itself is never
     * handed out.
     */
    private static final Matrix4f MODEL_VIEW = new Matrix4f();
    /**
     * Inverse-transpose of a node matrix, used to transform normals in the buffered path.
     */
    private static final Matrix3f NORMAL = new Matrix3f();
    private static final ModelCuller CULLER = new ModelCuller();

    /**
     * Identity-keyed, so two equal but distinct nodes keep separate entries; the values are pool
     * matrices that are reused after the next POOL.reset.
     */
    private static final Map<ModelNode, Matrix4f> NODE_MATRIX_CACHE = new IdentityHashMap<>();
    private static final Map<ModelNode, Matrix4f> NODE_CULL_CACHE = new IdentityHashMap<>();

    private static final OcclusionCuller OCCLUSION = new OcclusionCuller();

    private static final MatrixPool POOL = new MatrixPool();

    /**
     * Identity-based set, so each render type object can be added at most once.
     */
    private static final Set<RenderType> WARNED_TYPES =
            Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * Lower sortOrder buckets draw first; buckets with equal order keep the HashMap iteration
     * order, which is arbitrary.
     */
    private static final Comparator<Map.Entry<RenderType, List<Draw>>> BUCKET_ORDER =
            Comparator.comparingInt(e -> ModelRenderTypes.sortOrder(e.getKey()));

    /** Direct path: culls, buckets parts by render type and draws each part's vertex buffer. */
    public static void render(ModelInstance instance, PoseStack poseStack, RenderContext context) {
        RenderSystem.assertOnRenderThread();
        // A null context falls back to the ambient per-frame context.
        RenderContext ctx = context != null ? context : RenderContext.current();

        ShaderStateHooks.install();
        ShaderDetection.poll();

        BakedModel baked = instance.baked();
        // A model with no parts returns before any hooks run on state, matrices or the pool.
        if (baked.parts.isEmpty()) return;
        RenderOptions opts = instance.options();
        boolean poseSpace = opts.space == RenderOptions.Space.POSE;

        // Distance skip applies only in world/viewer space — pose space is an item/UI context and
        // the world distance to the camera would be meaningless (e.g. first-person held items).
        if (!poseSpace && isDistanceCulled(instance, ctx, opts)) return;

        // Render matrix into MV_BASE; absolute (not camera-relative) cull matrix into CULL_WORLD.
        if (poseSpace) {
            // Pose space: no camera baking — MV_BASE = poseStack * localMatrix directly.
            instance.composeLocalMatrix(WORLD);
        } else {
            // The camera position is subtracted here, so in world space MV_BASE carries a
            // camera-relative translation.
            instance.composeWorldMatrix(WORLD, ctx.camX, ctx.camY, ctx.camZ);
        }
        MV_BASE.set(poseStack.m_85850_().m_252922_()).mul(WORLD);
        instance.composeCullMatrix(CULL_WORLD);

        // Both trees share one pool, so a model with 3 nodes uses 6 pool matrices per call; the
        // reset must come before either accumulate.
        POOL.reset();
        NODE_MATRIX_CACHE.clear();
        NODE_CULL_CACHE.clear();
        for (ModelNode root : baked.source.roots) {
            accumulate(root, MV_BASE, NODE_MATRIX_CACHE);
            accumulate(root, CULL_WORLD, NODE_CULL_CACHE);
        }

        int modelLight = computeLight(instance, opts);
        // Frustum culling needs world or viewer space, the option and a frustum in the context;
        // pose space skips both culls.
        boolean doFrustumCull   = !poseSpace && opts.frustumCulling && ctx.hasFrustum();
        boolean doOcclusionCull = !poseSpace && opts.occlusionCulling;

        if (doOcclusionCull) OCCLUSION.beginFrame();

        Map<RenderType, List<Draw>> buckets = new HashMap<>();
        for (BakedPart part : baked.parts) {
            if (!isPartVisible(instance, part)) continue;
            Matrix4f nodeWorld = NODE_MATRIX_CACHE.get(part.node);
            if (nodeWorld == null) nodeWorld = MV_BASE;

            // Frustum culling first (cheap), then the previous occlusion result.
            if (doFrustumCull) {
                Matrix4f nodeCull = NODE_CULL_CACHE.get(part.node);
                if (nodeCull == null) nodeCull = CULL_WORLD;
                Vector3f p = instance.getPosition();
                if (!CULLER.isVisible(part.localBounds, nodeCull, ctx.frustum,
                        ctx.camX, ctx.camY, ctx.camZ, p.x, p.y, p.z, opts)) continue;
            }

            if (doOcclusionCull && OCCLUSION.isSupported() && !OCCLUSION.wasVisible(part)) continue;

            RenderType type = selectRenderType(part, opts);
            // Draw keeps a reference to the pooled matrix, which stays valid because the buckets
            // are drawn before the next reset.
            buckets.computeIfAbsent(type, t -> new ArrayList<>()).add(new Draw(part, nodeWorld));
        }

        List<Map.Entry<RenderType, List<Draw>>> ordered = new ArrayList<>(buckets.entrySet());
        ordered.sort(BUCKET_ORDER);
        Matrix4f projection = ctx.projection();
        for (Map.Entry<RenderType, List<Draw>> e : ordered) {
            drawBucket(e.getKey(), e.getValue(), projection, opts, modelLight);
        }

        // Queries run after all buckets are drawn, so they test against the depth this model has
        // just written.
        if (doOcclusionCull && OCCLUSION.isSupported()) {
            issueOcclusionQueries(instance, baked, ctx);
            OCCLUSION.evictStale();
        }
    }

    /** Buffered path: emits parts into the caller's {@code MultiBufferSource}, relative to {@code poseStack}. */
    public static void renderBuffered(ModelInstance instance, PoseStack poseStack,
                                      MultiBufferSource buffers, int packedLight, int packedOverlay) {
        RenderSystem.assertOnRenderThread();
        BakedModel baked = instance.baked();
        if (baked.parts.isEmpty()) return;
        RenderOptions opts = instance.options();

        // Local matrix (position, rotation, scale, anchor) on top of the pose into MV_BASE.
        instance.composeLocalMatrix(WORLD);
        MV_BASE.set(poseStack.m_85850_().m_252922_()).mul(WORLD);

        POOL.reset();
        NODE_MATRIX_CACHE.clear();
        for (ModelNode root : baked.source.roots) accumulate(root, MV_BASE, NODE_MATRIX_CACHE);

        boolean fullbright = opts.lightMode == RenderOptions.LightMode.FULLBRIGHT;
        // A non-negative option overrides the caller's light; with opts.packedLight = -1 and a
        // caller light of 0xF000F0, baseLight is 0xF000F0.
        int baseLight = opts.packedLight >= 0 ? opts.packedLight : packedLight;

        for (BakedPart part : baked.parts) {
            if (!isPartVisible(instance, part)) continue;
            Matrix4f nodeWorld = NODE_MATRIX_CACHE.get(part.node);
            if (nodeWorld == null) nodeWorld = MV_BASE;

            // The inverse-transpose keeps normals perpendicular under non-uniform scale; with
            // scale (2,1,1) the normal's x component is halved.
            NORMAL.set(nodeWorld); NORMAL.invert().transpose();

            RenderType type = selectRenderType(part, opts);
            VertexConsumer out = buffers.m_6299_(type);
            // Emissive materials ignore the sampled light just as fullbright mode does.
            int light = (fullbright || part.material.emissive) ? LightTexture.f_173040_ : baseLight;
            part.emitTo(out, nodeWorld, NORMAL, light, packedOverlay, opts.alpha);
        }
    }

    private static boolean isPartVisible(ModelInstance instance, BakedPart part) {
        if (!instance.filter().test(part.partName)) return false;
        if (instance.isRenderSuppressed(part.partName)) return false;
        return true;
    }

    /** True when the camera is farther than {@code maxRenderDistance} from the model. */
    private static boolean isDistanceCulled(ModelInstance instance, RenderContext ctx, RenderOptions opts) {
        // Zero or negative disables the distance check.
        if (opts.maxRenderDistance <= 0) return false;
        Vector3f p = instance.getPosition();
        double dx = p.x - ctx.camX, dy = p.y - ctx.camY, dz = p.z - ctx.camZ;
        double max = opts.maxRenderDistance;
        // Squared distances avoid a square root; with max 64 and the camera 65 blocks away, 4225 >
        // 4096, so the model is culled.
        return dx * dx + dy * dy + dz * dz > max * max;
    }

    private record Draw(BakedPart part, Matrix4f nodeWorld) {}

    /**
     * Draws one render-type bucket: sets up the type's state once, uploads each part with its light
     * and draws it, then restores the shader color and clears the state.
     */
    private static void drawBucket(RenderType type, List<Draw> draws, Matrix4f projection,
                                   RenderOptions opts, int modelLight) {
        type.m_110185_();
        ShaderInstance shader = RenderSystem.getShader();
        // Without a shader the state that was just set is cleared and the bucket is skipped.
        if (shader == null) { type.m_110188_(); return; }

        float[] sc = RenderSystem.getShaderColor();
        float pr = sc[0], pg = sc[1], pb = sc[2], pa = sc[3];
        RenderSystem.setShaderColor(1f, 1f, 1f, opts.alpha);

        boolean fullbright = opts.lightMode == RenderOptions.LightMode.FULLBRIGHT;
        for (Draw d : draws) {
            BakedPart part = d.part;
            // Same light rule as the buffered path, but based on the light computed once per
            // model.
            int light = (fullbright || part.material.emissive) ? LightTexture.f_173040_ : modelLight;
            part.ensureUploaded(light);
            VertexBuffer vb = part.buffer();
            vb.m_85921_();
            MODEL_VIEW.set(d.nodeWorld);
            vb.m_253207_(MODEL_VIEW, projection, shader);
        }
        // Unbinds once after the whole bucket, not after each part.
        VertexBuffer.m_85931_();

        RenderSystem.setShaderColor(pr, pg, pb, pa);
        type.m_110188_();
    }

    private static RenderType selectRenderType(BakedPart part, RenderOptions opts) {
        RenderType custom = resolveCustom(part, opts);
        if (custom != null) {
            // With validation off, a custom type is returned unchecked; with validation on, an
            // incompatible type falls back to the material default.
            if (!opts.validateRenderTypeFormat || ModelRenderTypes.isCompatible(custom)) return custom;
            warnIncompatible(custom, part); // fall through to the default on the material
        }
        return defaultRenderType(part.material, opts);
    }

    /**
     * Priority is per-part map, per-part factory, override, then material factory, and a null from
     * a factory passes on; e.g. no map entry for "arm" and a factory returning null yields the
     * override.
     */
    private static RenderType resolveCustom(BakedPart part, RenderOptions opts) {
        Map<String, RenderType> map = opts.partRenderTypes;
        if (map != null && !map.isEmpty()) {
            RenderType t = map.get(part.partName);
            if (t != null) return t;
        }
        if (opts.partRenderTypeFactory != null) {
            RenderType t = opts.partRenderTypeFactory.apply(part.partName, part.material);
            if (t != null) return t;
        }
        if (opts.overrideRenderType != null) return opts.overrideRenderType;
        if (opts.renderTypeFactory != null) {
            RenderType t = opts.renderTypeFactory.apply(part.material);
            if (t != null) return t;
        }
        return null;
    }

    /** Remembers each incompatible render type once. */
    private static void warnIncompatible(RenderType type, BakedPart part) {
        if (!WARNED_TYPES.add(type)) return;
    }

    private static RenderType defaultRenderType(Material mat, RenderOptions opts) {
        // AUTO culls back faces only for single-sided materials.
        boolean cull = switch (opts.cullMode) {
            case FORCE_CULL -> true;
            case FORCE_NO_CULL -> false;
            case AUTO -> !mat.doubleSided;
        };
        // A texture override replaces every material's texture, not just one part's.
        ResourceLocation tex = opts.textureOverride != null ? opts.textureOverride : mat.resolvedTexture;
        return switch (mat.alphaMode) {
            case BLEND -> ModelRenderTypes.translucent(tex, cull);
            case MASK -> ModelRenderTypes.cutout(tex, cull);
            case OPAQUE -> ModelRenderTypes.solid(tex, cull);
        };
    }

    private static void accumulate(ModelNode node, Matrix4f parentWorld, Map<ModelNode, Matrix4f> out) {
        // Child matrix = parent × node local, so a child's matrix includes every ancestor
        // transform.
        Matrix4f world = POOL.next().set(parentWorld).mul(node.localMatrix());
        out.put(node, world);
        for (ModelNode child : node.children) accumulate(child, world, out);
    }

    /** Model light: forced, fullbright, else light sampled at the model's position. */
    private static int computeLight(ModelInstance instance, RenderOptions opts) {
        if (opts.packedLight >= 0) return opts.packedLight;
        if (opts.lightMode == RenderOptions.LightMode.FULLBRIGHT) return LightTexture.f_173040_;
        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded there is nothing to sample, so fullbright is used.
        if (mc.f_91073_ == null) return LightTexture.f_173040_;
        // The float position is converted to the block that contains it before the light is
        // sampled.
        BlockPos pos = BlockPos.m_274561_(instance.getPosition().x, instance.getPosition().y, instance.getPosition().z);
        return LevelRenderer.m_109541_(mc.f_91073_, pos);
    }

    /** Issues an occlusion query for each part's bounds with color and depth writes disabled. Main thread only. */
    private static void issueOcclusionQueries(ModelInstance instance, BakedModel baked, RenderContext ctx) {
        // With color and depth writes off, the query geometry neither shows up nor occludes later
        // drawing; both masks are restored at the end.
        RenderSystem.colorMask(false, false, false, false);
        RenderSystem.depthMask(false);
        Matrix4f mvp = new Matrix4f();
        for (BakedPart part : baked.parts) {
            if (!isPartVisible(instance, part)) continue;
            Matrix4f nodeWorld = NODE_MATRIX_CACHE.get(part.node);
            // Unlike the draw loop, a part with no node matrix is skipped here rather than using
            // MV_BASE.
            if (nodeWorld == null) continue;
            // Clip-space matrix = projection × the node's model-view matrix.
            mvp.set(ctx.projection()).mul(nodeWorld);
            OCCLUSION.refreshQuery(part, mvp, part.localBounds);
        }
        RenderSystem.depthMask(true);
        RenderSystem.colorMask(true, true, true, true);
    }

    /** Per-frame reusable {@link Matrix4f} pool; avoids reallocation on the render path. */
    private static final class MatrixPool {
        private final ArrayList<Matrix4f> pool = new ArrayList<>();
        private int idx;
        void reset() { idx = 0; }
        Matrix4f next() {
            // The pool grows only when every existing matrix is in use and never shrinks, so its
            // size equals the largest count needed in one call.
            if (idx == pool.size()) pool.add(new Matrix4f());
            return pool.get(idx++);
        }
    }
}
