package com.brivirix.modelloader.api.panorama;

import com.brivirix.modelloader.client.render.panorama.PanoramaInstance;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/**
 * Loads panorama textures in the background and shares one {@link PanoramaInstance} per texture.
 */
public final class PanoramaAPI {
    private static final Map<ResourceLocation, CompletableFuture<Void>> LOADS = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, PanoramaInstance> SHARED = new ConcurrentHashMap<>();

    private PanoramaAPI() {}

    /** Starts loading {@code texture} with the game's texture manager, once. */
    public static void preload(ResourceLocation texture) {
        LOADS.computeIfAbsent(texture, t -> Minecraft.m_91087_().m_91097_().m_118501_(t, Util.m_183991_()));
    }

    /** The panorama of {@code texture} once it has loaded; null while it loads or when it failed. */
    public static PanoramaInstance shared(ResourceLocation texture) {
        preload(texture);
        CompletableFuture<Void> load = LOADS.get(texture);
        if (!load.isDone() || load.isCompletedExceptionally()) return null;
        return SHARED.computeIfAbsent(texture, PanoramaInstance::new);
    }
}
