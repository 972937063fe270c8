package com.brivirix.modelloader.client.render;

import com.brivirix.modelloader.api.animation.AnimationController;
import com.brivirix.modelloader.api.model.Material;
import com.brivirix.modelloader.client.collision.ModelCollider;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * One placed model: transform, render options, part filter, an {@link AnimationController} and an
 * optional collision component, sharing a {@link BakedModel}.
 */
public final class ModelInstance {

    /**
     * The baked model may be shared. Everything below is per-instance state.
     */
    private final BakedModel baked;
    private final AnimationController animation;
    private final RenderOptions options = new RenderOptions();
    private final PartFilter filter = PartFilter.all();
    /**
     * getPosition returns this vector itself. Writes through that reference do not call the
     * collider's markDirty.
     */
    private final Vector3f position = new Vector3f();
    private final Quaternionf orientation = new Quaternionf();
    /** Per-axis scale, multiplied by {@code options.scale} (the uniform base). */
    private final Vector3f scaleAxis = new Vector3f(1f, 1f, 1f);
    /** Scratch for resolving {@link RenderOptions.Anchor} offsets without allocating each frame. */
    private final Vector3f anchorScratch = new Vector3f();

    /**
     * Frame id the animation last advanced on. {@code Integer.MIN_VALUE} = "never", so frame 0
     * still advances. Guards against advancing the animation twice when one instance is drawn
     * several times in a frame.
     */
    private int lastAnimatedFrame = Integer.MIN_VALUE;

    /** Lazy collision component ({@link #collision()} creates it on first use). */
    private ModelCollider collider;

    public ModelInstance(BakedModel baked) {
        this.baked = baked;
        // Each instance gets its own controller, so animation playback is not shared between
        // instances of one model.
        this.animation = new AnimationController(baked.source);
    }

    public BakedModel baked() { return baked; }

    /** The playable animation controller for this instance (see {@link AnimationController}). */
    public AnimationController getAnimation() { return animation; }

    public RenderOptions options() { return options; }

    public PartFilter filter() { return filter; }

    // ---- metadata -------------------------------------------------------------------------

    /** Every part name from the parsed model. */
    public List<String> getPartNames() { return baked.source.partNames(); }

    /** Every animation name. */
    public List<String> getAnimationNames() { return baked.source.animationNames(); }

    /** Texture override, else the model's texture. */
    public ResourceLocation getTexture() {
        return options.textureOverride != null ? options.textureOverride : baked.texture();
    }

    /** The texture a part resolves to. */
    public ResourceLocation getTexture(String partName) { return baked.texture(partName); }

    /** Every distinct referenced texture. */
    public List<ResourceLocation> getTextures() { return baked.textures(); }

    /** Material for one part. */
    public Material getMaterial(String partName) { return baked.material(partName); }

    /** Every material of the model. */
    public List<Material> getMaterials() { return baked.materials(); }

    /** Model extents, before scaling. */
    public Vector3f getSize() { return baked.size(); }

    // ---- collision ------------------------------------------------------------------------

    /** The collision component (created on first use). */
    public ModelCollider collision() {
        // Created lazily. dispose() clears it, so a later call creates a fresh collider.
        if (collider == null) collider = new ModelCollider(this);
        return collider;
    }

    /** Enable collision. Fluent. */
    public ModelInstance enableCollision() { collision().enable(); return this; }

    /** Enable collision for the given {@code groups}. Fluent. */
    public ModelInstance enableCollision(String... groups) { collision().enable(groups); return this; }

    /** Disable the attached collision component. Fluent. */
    public ModelInstance disableCollision() {
        // Does not create the component when none exists yet.
        if (collider != null) collider.disable();
        return this;
    }

    /** Detach and dispose the collision component. */
    public void dispose() {
        if (collider != null) { collider.dispose(); collider = null; }
    }

    // ---- transform ------------------------------------------------------------------------

    public ModelInstance setPosition(double x, double y, double z) {
        // Coordinates are narrowed to float. Beyond about 8.4 million, adjacent float values are
        // 1.0 or more apart.
        position.set((float) x, (float) y, (float) z);
        if (collider != null) collider.markDirty();
        return this;
    }

    public ModelInstance setPosition(Vec3 pos) { return setPosition(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    /**
     * Snap to an entity's interpolated position.
     *
     * <p><b>This is a one-shot snap, not parenting.</b> Call it each frame with the entity's real
     * {@code partialTick}; the instance is <i>not</i> attached to the entity afterward.</p>
     */
    public ModelInstance setPosition(Entity entity, float partialTick) {
        // Linear interpolation from the previous tick position to the current one. With old x 10,
        // current x 14 and partialTick 0.25, x becomes 11.
        return setPosition(
                entity.f_19790_ + (entity.m_20185_() - entity.f_19790_) * partialTick,
                entity.f_19791_ + (entity.m_20186_() - entity.f_19791_) * partialTick,
                entity.f_19792_ + (entity.m_20189_() - entity.f_19792_) * partialTick);
    }


    public Vector3f getPosition() { return position; }

    public ModelInstance setOrientation(Quaternionf q) { orientation.set(q); return this; }

    public ModelInstance setRotation(float yawDeg, float pitchDeg, float rollDeg) {
        // Yaw about Y, then pitch about X, then roll about Z. Changing the order changes the
        // result whenever two or more angles are non-zero.
        orientation.identity()
                .rotateY((float) Math.toRadians(yawDeg))
                .rotateX((float) Math.toRadians(pitchDeg))
                .rotateZ((float) Math.toRadians(rollDeg));
        return this;
    }

    /** Yaw-only orientation. */
    public ModelInstance setYaw(float yawDeg) {
        orientation.identity().rotateY((float) Math.toRadians(yawDeg));
        return this;
    }

    public Quaternionf getOrientation() { return orientation; }

    public ModelInstance setScale(float s) { options.scale = s; return this; }

    /** Per-axis scale, multiplied by {@code setScale}. */
    public ModelInstance setScale(float x, float y, float z) { scaleAxis.set(x, y, z); return this; }

    public Vector3f getScaleAxis() { return scaleAxis; }

    // ---- rendering ------------------------------------------------------------------------

    /** Dedicated path with the ambient {@link RenderContext}. Advances the animation once per frame. */
    public void render(PoseStack poseStack) { render(poseStack, null); }

    /**
     * Dedicated path. Advances the animation once per frame even when the same instance is drawn
     * several times.
     *
     * @param ctx render state for this frame; {@code null} = the ambient {@link RenderContext#current()}
     */
    public void render(PoseStack poseStack, RenderContext ctx) {
        // A null ctx takes its delta from FrameClock.
        tickAnimation(ctx != null ? ctx.deltaSeconds : FrameClock.deltaSeconds());
        // Updated before drawing so that parts hidden by the collider are current for this frame.
        if (collider != null) collider.update();   // refresh the collider before drawing
        BakedModelRenderer.render(this, poseStack, ctx);
    }

    /** Shared buffer path for mod-owned {@code BufferSource}s (items, GUI, BEs). */
    public void render(PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        if (this.options.space != RenderOptions.Space.POSE) this.options.attached();
        // The buffered path always takes its delta from FrameClock.
        tickAnimation(FrameClock.deltaSeconds());
        BakedModelRenderer.renderBuffered(this, poseStack, buffers, packedLight, packedOverlay);
    }

    /** {@link #render(PoseStack, MultiBufferSource, int, int)} with no overlay (hurt flash). */
    public void render(PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        render(poseStack, buffers, packedLight, OverlayTexture.f_118083_);
    }

    /**
     * Advance the animation once per frame. Gated on {@link FrameClock#frameId()}; when no frame is
     * open (sentinel {@code -1}) we always advance rather than risk freezing.
     */
    public void tickAnimation(float deltaSeconds) {
        int frame = FrameClock.frameId();
        if (frame != -1) {
            if (frame == lastAnimatedFrame) return;
            lastAnimatedFrame = frame;
        }
        animation.update(deltaSeconds);
    }

    /** The resolved anchor point ({@code AUTO} = CENTER in pose space, ORIGIN in world). */
    private RenderOptions.Anchor resolvedAnchor() {
        if (options.anchor != RenderOptions.Anchor.AUTO) return options.anchor;
        return options.space == RenderOptions.Space.POSE
                ? RenderOptions.Anchor.CENTER
                : RenderOptions.Anchor.ORIGIN;
    }

    /** Final uniform scale: fit-to-size base times user scale. */
    private float uniformScale() {
        float s = options.scale;
        // A fitSize of zero or less disables fitting. A user scale of 2 with a fit factor of 0.5
        // gives 1.
        if (options.fitSize > 0) s *= baked.fitScale(options.fitSize);
        return s;
    }

    /** Shift a (scaled) matrix so the anchor point lands at the transform's reference point. */
    private void applyAnchor(Matrix4f dest) {
        RenderOptions.Anchor a = resolvedAnchor();
        // ORIGIN needs no shift.
        if (a == RenderOptions.Anchor.ORIGIN) return;
        baked.anchorOffset(a, anchorScratch);
        // The shift comes after the scale, so the offset is in model units. An offset of (0,1,0)
        // at scale 2 moves the model down 2 units.
        dest.translate(-anchorScratch.x, -anchorScratch.y, -anchorScratch.z);
    }

    /** Camera-relative world matrix with rotation, scale and anchor. */
    void composeWorldMatrix(Matrix4f dest, double camX, double camY, double camZ) {
        float s = uniformScale();
        // The camera is subtracted in double before casting to float, which keeps precision near
        // the camera. Vertices are anchored, then scaled, then rotated, then translated.
        dest.identity()
                .translate((float) (position.x - camX), (float) (position.y - camY), (float) (position.z - camZ))
                .rotate(orientation)
                .scale(scaleAxis.x * s, scaleAxis.y * s, scaleAxis.z * s);
        applyAnchor(dest);
    }

    /** Local matrix (no camera offset) with rotation, scale and anchor. */
    void composeLocalMatrix(Matrix4f dest) {
        float s = uniformScale();
        // There is no camera offset, so the position is relative to whatever matrix the caller
        // applies on top.
        dest.identity()
                .translate(position.x, position.y, position.z)
                .rotate(orientation)
                .scale(scaleAxis.x * s, scaleAxis.y * s, scaleAxis.z * s);
        applyAnchor(dest);
    }

    /** Cull space: scale + anchor-shifted (see {@link BakedModelRenderer} frustum loop). */
    public void composeCullMatrix(Matrix4f dest) {
        float s = uniformScale();
        dest.identity()
                .translate(position.x, position.y, position.z)
                .rotate(orientation)
                .scale(scaleAxis.x * s, scaleAxis.y * s, scaleAxis.z * s);
        applyAnchor(dest);
    }

    /** True when the collision component currently hides this part. */
    public boolean isRenderSuppressed(String partName) {
        // False whenever no collider exists, without creating one.
        return collider != null && collider.isPartHidden(partName);
    }
}
