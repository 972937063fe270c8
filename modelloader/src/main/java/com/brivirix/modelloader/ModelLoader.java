package com.brivirix.modelloader;

import com.brivirix.modelloader.client.render.ModelLoaderFrameEvents;
import com.brivirix.modelloader.client.render.panorama.PanoramaSkyEvents;
import com.brivirix.modelloader.content.render.ModelRender;
import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Mod entry point; registers the render handlers.
 * The mod id from MOD_ID goes into this annotation, so the two cannot drift apart.
 */
@Mod(ModelLoader.MOD_ID)
public class ModelLoader {
    public static final String MOD_ID = "modelloader";

    private static final Logger LOGGER = LogUtils.getLogger();

    public static ResourceLocation rl(String path) { return new ResourceLocation(path); }
    public static ResourceLocation rl(String ns, String path) { return new ResourceLocation(ns, path); }

    public ModelLoader(FMLJavaModLoadingContext context) {
        context.getModEventBus();
        // Handlers use instance @SubscribeEvent methods, so instances are registered (not this one,
        // which has none: the bus refuses it), all on the game-wide Forge bus, not the mod event
        // bus. The frame events come first, so each stage's render context is set before drawing.
        MinecraftForge.EVENT_BUS.register(new ModelLoaderFrameEvents());
        MinecraftForge.EVENT_BUS.register(new PanoramaSkyEvents());
        MinecraftForge.EVENT_BUS.register(new ModelRender());
    }
}
