package com.brivirix.modelloader.client.render;

import com.brivirix.modelloader.api.model.Material;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Render options for controlling model rendering behavior.
 * All options have sensible defaults; only modify what you need.
 *
 * <h3>Per-part RenderType overrides</h3>
 * <pre>{@code
 * ModelInstance m = ModelLoaderAPI.get(id);
 *
 * // Force specific parts into translucent.
 * m.options().partRenderType(RenderType.entityTranslucent(texture), "glass", "energy");
 *
 * // Dynamic per-part selection based on material/name.
 * m.options().partRenderTypeFactory((partName, material) -> {
 *     if (partName.contains("jitter")) return RenderType.entityTranslucent(texture);
 *     return null;
 * });
 * }</pre>
 *
 * @see ModelInstance#options()
 */
public final class RenderOptions {
    /** Cull mode: automatic, forced, or disabled. */
    public enum CullMode { AUTO, FORCE_CULL, FORCE_NO_CULL }
    /** Light mode: world light or fullbright. */
    public enum LightMode { WORLD, FULLBRIGHT }
    /** Coordinate space: world space or attached to current pose stack. */
    public enum Space { WORLD, POSE }
    /** How to anchor the model relative to its position. */
    public enum Anchor { AUTO, ORIGIN, CENTER, BOTTOM_CENTER }

    /** Face culling behavior. Default: AUTO. */
    public CullMode cullMode = CullMode.AUTO;
    /** Lighting mode. Default: WORLD (use world light levels). */
    public LightMode lightMode = LightMode.WORLD;
    /** Enable frustum culling (skip if outside camera view). Default: true. */
    public boolean frustumCulling = true;
    /** Enable occlusion culling (skip if blocked by terrain). Default: false. */
    public boolean occlusionCulling = false;
    /** Maximum render distance in blocks. 0 = unlimited. Default: 0.0. */
    public double maxRenderDistance = 0.0;
    /** Uniform scale multiplier. Default: 1.0. */
    public float scale = 1.0f;
    /** Opacity (0.0 = transparent, 1.0 = opaque). Default: 1.0. */
    public float alpha = 1.0f;
    /** Coordinate space. Default: WORLD. */
    public Space space = Space.WORLD;
    /** Model anchor point. Default: AUTO. */
    public Anchor anchor = Anchor.AUTO;
    /** Target size in blocks (for FitTo auto-scale). 0 = no fit. Default: 0.0. */
    public float fitSize = 0.0f;
    /** Manual packed light value. -1 = not set. Default: -1. */
    public int packedLight = -1;
    /** Texture override. Null = use material default. Default: null. */
    public ResourceLocation textureOverride = null;
    /** Global render type override. Null = default resolution. */
    public RenderType overrideRenderType = null;
    /** Factory for per-material render types when no explicit global override is set. */
    public Function<Material, RenderType> renderTypeFactory = null;
    /** Per-part render type overrides keyed by mesh part name. */
    public Map<String, RenderType> partRenderTypes = null;
    /** Dynamic per-part render-type selector with access to part name and material. */
    public BiFunction<String, Material, RenderType> partRenderTypeFactory = null;
    /** Validate vertex format compatibility for custom render types. */
    public boolean validateRenderTypeFormat = true;

    /** Create with defaults. */
    public RenderOptions() {}

    /**
     * Set cull mode.
     *
     * @param mode cull mode for this model
     * @return this for chaining
     * @see #attached()
     */
    public RenderOptions cull(CullMode mode) {
        // Stored as given; a null mode is accepted and left for the renderer to handle.
        this.cullMode = mode;
        return this;
    }

    /**
     * Set light mode.
     *
     * @param mode light mode (WORLD or FULLBRIGHT)
     * @return this for chaining
     */
    public RenderOptions light(LightMode mode) {
        this.lightMode = mode;
        return this;
    }

    /**
     * Set custom packed light value.
     *
     * @param packed packed light
     * @return this for chaining
     */
    public RenderOptions light(int packed) {
        // Only the packed value is stored and lightMode is left unchanged. Passing -1 returns it
        // to the "not set" state.
        this.packedLight = packed;
        return this;
    }

    /**
     * Enable fullbright.
     *
     * @return this for chaining
     */
    public RenderOptions fullbright() {
        // packedLight is left untouched, so a value set through light(int) stays in place.
        this.lightMode = LightMode.FULLBRIGHT;
        return this;
    }

    /**
     * Set coordinate space.
     *
     * @param space coordinate space (WORLD or POSE)
     * @return this for chaining
     * @see #attached()
     */
    public RenderOptions space(Space space) {
        this.space = space;
        return this;
    }

    /**
     * Enable "attached" mode: render inside current pose stack.
     * Disables frustum and occlusion culling.
     *
     * @return this for chaining
     */
    public RenderOptions attached() {
        // Both culling flags are switched off together with POSE space. A later space(Space.WORLD)
        // turns neither flag back on, so restore them explicitly if needed.
        this.space = Space.POSE;
        this.frustumCulling = false;
        this.occlusionCulling = false;
        return this;
    }

    /**
     * Set anchor point.
     *
     * @param anchor anchor (ORIGIN, CENTER, BOTTOM_CENTER, or AUTO)
     * @return this for chaining
     */
    public RenderOptions anchor(Anchor anchor) {
        this.anchor = anchor;
        return this;
    }

    /**
     * Anchor the model at its center.
     *
     * @return this for chaining
     */
    public RenderOptions centered() {
        this.anchor = Anchor.CENTER;
        return this;
    }

    /**
     * Scale the model to fit a target size (in blocks).
     *
     * @param sizeBlocks target size in blocks
     * @return this for chaining
     */
    public RenderOptions fitTo(float sizeBlocks) {
        // 0 turns fitting off. The value is stored without a range check, so negative sizes are
        // kept as given.
        this.fitSize = sizeBlocks;
        return this;
    }

    /**
     * Override the texture used for all materials.
     *
     * @param texture mod resource location, such as {@code modid:textures/item/example.png}
     * @return this for chaining
     */
    public RenderOptions texture(ResourceLocation texture) {
        this.textureOverride = texture;
        return this;
    }

    /**
     * Enable or disable frustum culling.
     *
     * @param enabled true to enable view-frustum culling
     * @return this for chaining
     */
    public RenderOptions frustumCulling(boolean enabled) {
        this.frustumCulling = enabled;
        return this;
    }

    /**
     * Enable or disable occlusion culling.
     *
     * @param enabled true to check terrain occlusion
     * @return this for chaining
     */
    public RenderOptions occlusionCulling(boolean enabled) {
        this.occlusionCulling = enabled;
        return this;
    }

    /**
     * Set the maximum render distance in blocks. Use 0 for unlimited.
     *
     * @param distance distance in blocks
     * @return this for chaining
     */
    public RenderOptions maxRenderDistance(double distance) {
        // 0 means unlimited. There is no validation, so negative distances are stored as given.
        this.maxRenderDistance = distance;
        return this;
    }

    /**
     * Set a uniform scale multiplier.
     *
     * @param scale 1.0 keeps original size
     * @return this for chaining
     * @see #fitTo(float)
     */
    public RenderOptions scale(float scale) {
        this.scale = scale;
        return this;
    }

    /**
     * Set a global alpha multiplier.
     *
     * @param alpha 0.0 is invisible, 1.0 keeps original color alpha
     * @return this for chaining
     */
    public RenderOptions alpha(float alpha) {
        // Not clamped to 0..1; values outside that range are stored as given.
        this.alpha = alpha;
        return this;
    }

    /**
     * Override all model materials with one RenderType.
     *
     * @param renderType override render type
     * @return this for chaining
     */
    public RenderOptions overrideRenderType(RenderType renderType) {
        this.overrideRenderType = renderType;
        return this;
    }

    /**
     * Alias for {@link #overrideRenderType(RenderType)}.
     *
     * @param renderType override render type
     * @return this for chaining
     */
    public RenderOptions renderType(RenderType renderType) {
        return overrideRenderType(renderType);
    }

    /**
     * Set a factory that resolves a RenderType from each material.
     *
     * @param factory material-to-RenderType factory
     * @return this for chaining
     */
    public RenderOptions renderTypeFactory(Function<Material, RenderType> factory) {
        this.renderTypeFactory = factory;
        return this;
    }

    /**
     * Override RenderType for a specific part name.
     * Pass null to remove override for this part.
     *
     * @param partName mesh part name
     * @param renderType override RenderType for this part
     * @return this for chaining
     */
    public RenderOptions partRenderType(String partName, RenderType renderType) {
        // A null part name is ignored without error.
        if (partName == null) return this;
        // A null render type means "remove this part". The map is never created just to perform a
        // removal.
        if (renderType == null) {
            if (partRenderTypes != null) partRenderTypes.remove(partName);
            return this;
        }
        // The map is created lazily. LinkedHashMap keeps parts in first-insertion order, and
        // re-putting an existing name keeps its original position.
        if (partRenderTypes == null) partRenderTypes = new LinkedHashMap<>();
        partRenderTypes.put(partName, renderType);
        return this;
    }

    /**
     * Batch-set per-part RenderType overrides.
     *
     * @param renderType override RenderType for all listed parts
     * @param partNames mesh part names
     * @return this for chaining
     */
    public RenderOptions partRenderType(RenderType renderType, String... partNames) {
        // A null array is ignored. Each name goes through the single-part overload, so null names
        // are skipped and a null render type removes every listed part.
        if (partNames == null) return this;
        for (String partName : partNames) {
            partRenderType(partName, renderType);
        }
        return this;
    }

    /**
     * Provide a dynamic per-part RenderType resolver.
     * The factory receives part name and material, and should return null when no custom type is needed.
     *
     * @param factory per-part render type factory
     * @return this for chaining
     */
    public RenderOptions partRenderTypeFactory(BiFunction<String, Material, RenderType> factory) {
        this.partRenderTypeFactory = factory;
        return this;
    }

    /**
     * Enable or disable vertex format validation for custom render types.
     * Default is true.
     *
     * @param enabled whether strict vertex format checks are enabled
     * @return this for chaining
     */
    public RenderOptions validateRenderTypeFormat(boolean enabled) {
        this.validateRenderTypeFormat = enabled;
        return this;
    }

    /**
     * Reset all RenderType overrides.
     *
     * @return this for chaining
     */
    public RenderOptions clearRenderTypeOverrides() {
        // Only RenderType-related fields are reset. textureOverride, validateRenderTypeFormat and
        // all other settings keep their values.
        this.overrideRenderType = null;
        this.renderTypeFactory = null;
        this.partRenderTypeFactory = null;
        // The map is emptied but kept. hasRenderTypeOverride treats an empty map the same as null.
        if (this.partRenderTypes != null) this.partRenderTypes.clear();
        return this;
    }

    /**
     * @return true if any global or per-part RenderType override is configured
     */
    public boolean hasRenderTypeOverride() {
        // An empty part map counts as no override, for example after removing the last part or
        // after clearRenderTypeOverrides.
        return overrideRenderType != null
                || renderTypeFactory != null
                || partRenderTypeFactory != null
                || (partRenderTypes != null && !partRenderTypes.isEmpty());
    }

    /**
     * Copy all fields from another RenderOptions instance.
     *
     * @param other options to copy from
     * @return this for chaining
     */
    public RenderOptions copyFrom(RenderOptions other) {
        // A null source leaves this instance unchanged. Copying from itself is skipped because
        // every field would just be reassigned to itself.
        if (other == null || other == this) {
            return this;
        }

        this.cullMode = other.cullMode;
        this.lightMode = other.lightMode;
        this.frustumCulling = other.frustumCulling;
        this.occlusionCulling = other.occlusionCulling;
        this.maxRenderDistance = other.maxRenderDistance;
        this.scale = other.scale;
        this.alpha = other.alpha;
        this.space = other.space;
        this.anchor = other.anchor;
        this.fitSize = other.fitSize;
        this.packedLight = other.packedLight;
        this.textureOverride = other.textureOverride;
        this.overrideRenderType = other.overrideRenderType;
        this.renderTypeFactory = other.renderTypeFactory;
        // The part map gets its own LinkedHashMap, so adding or removing parts on one instance
        // does not affect the other. The RenderType values and both factory functions stay shared
        // references.
        this.partRenderTypes = other.partRenderTypes == null ? null : new LinkedHashMap<>(other.partRenderTypes);
        this.partRenderTypeFactory = other.partRenderTypeFactory;
        this.validateRenderTypeFormat = other.validateRenderTypeFormat;
        return this;
    }

    /**
     * @return a copy of this RenderOptions
     */
    public RenderOptions copy() {
        // Starts from defaults and then overwrites every field, giving the same settings with a
        // separate part map.
        return new RenderOptions().copyFrom(this);
    }
}
