package com.brivirix.modelloader.api.model;

import net.minecraft.resources.ResourceLocation;

/**
 * A glTF material as the renderer uses it: base colour, alpha mode, sidedness, emission and the
 * texture it resolves to.
 */
public final class Material {
    /** How the material's alpha is treated. */
    public enum AlphaMode { OPAQUE, MASK, BLEND }

    /** RGBA multiplier of every vertex. */
    public final float[] baseColor;
    public final AlphaMode alphaMode;
    public final boolean doubleSided;
    /** True when the emissive factor is not zero; such parts draw at full bright. */
    public final boolean emissive;
    /** The registered base colour texture, else the white one. */
    public final ResourceLocation resolvedTexture;

    public Material(float[] baseColor, AlphaMode alphaMode, boolean doubleSided, boolean emissive,
                    ResourceLocation resolvedTexture) {
        this.baseColor = baseColor;
        this.alphaMode = alphaMode;
        this.doubleSided = doubleSided;
        this.emissive = emissive;
        this.resolvedTexture = resolvedTexture;
    }
}
