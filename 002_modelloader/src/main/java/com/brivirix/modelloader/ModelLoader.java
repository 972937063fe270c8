package com.brivirix.modelloader;

import com.brivirix.modelloader.client.render.ModelLoaderFrameEvents;
import com.brivirix.modelloader.client.render.panorama.PanoramaSkyEvents;
import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Mod entry point; registers the render handlers.
 */
@Mod(ModelLoader.MOD_ID)
public class ModelLoader {
    public static final String MOD_ID = "modelloader";
    public static ResourceLocation rl(String path) { return new ResourceLocation(path); }
    public static ResourceLocation rl(String ns, String path) { return new ResourceLocation(ns, path); }

    private static final Logger LOGGER = LogUtils.getLogger();

    public ModelLoader(FMLJavaModLoadingContext context) {
        context.getModEventBus();
        // Handlers use instance @SubscribeEvent methods, so instances are registered, and both
        // events fire on the game bus, not the mod bus.
        MinecraftForge.EVENT_BUS.register(new ModelLoaderFrameEvents());
        MinecraftForge.EVENT_BUS.register(new PanoramaSkyEvents());

        MinecraftForge.EVENT_BUS.register(this);
    }
}
