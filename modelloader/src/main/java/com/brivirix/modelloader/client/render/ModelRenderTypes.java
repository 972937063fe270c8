package com.brivirix.modelloader.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * The game's entity render types for a material, and the order their buckets draw in.
 */
public final class ModelRenderTypes {
    private ModelRenderTypes() {}

    /** The game's solid entity type always culls back faces, so {@code cull} has no effect. */
    public static RenderType solid(ResourceLocation texture, boolean cull) { return RenderType.m_110446_(texture); }

    public static RenderType cutout(ResourceLocation texture, boolean cull) {
        return cull ? RenderType.m_110452_(texture) : RenderType.m_110458_(texture);
    }

    public static RenderType translucent(ResourceLocation texture, boolean cull) {
        return cull ? RenderType.m_110470_(texture) : RenderType.m_110473_(texture);
    }

    /** 0 for solid, 1 for cutout, 2 for translucent types (by name), so translucent buckets draw last. */
    public static int sortOrder(RenderType type) {
        String name = type.toString();
        return name.contains("translucent") ? 2 : name.contains("cutout") ? 1 : 0;
    }

    /** True for a type that takes what {@link BakedPart} emits: NEW_ENTITY quads. */
    public static boolean isCompatible(RenderType type) {
        return type.m_110508_() == DefaultVertexFormat.f_85812_ && type.m_173186_() == VertexFormat.Mode.QUADS;
    }
}
