package com.brivirix.modelloader.api;

import com.brivirix.modelloader.api.model.GlbReader;
import com.brivirix.modelloader.client.render.BakedModel;
import com.brivirix.modelloader.client.render.ModelInstance;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/**
 * Loads GLB models through the game's resources and keeps one {@link ModelInstance} per model id.
 */
public final class ModelLoaderAPI {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** A model that failed to load maps to null, so it is read only once too. */
    private static final Map<ResourceLocation, ModelInstance> INSTANCES = new HashMap<>();

    private ModelLoaderAPI() {}

    /** The instance of the GLB at {@code id}, read on the first call; null when it is missing or broken. */
    public static ModelInstance get(ResourceLocation id) {
        if (!INSTANCES.containsKey(id)) INSTANCES.put(id, load(id));
        return INSTANCES.get(id);
    }

    /** Hands the instance of {@code id} to {@code setup}, when it loads. */
    public static void configure(ResourceLocation id, Consumer<ModelInstance> setup) {
        ModelInstance model = get(id);
        if (model != null) setup.accept(model);
    }

    private static ModelInstance load(ResourceLocation id) {
        try (InputStream in = Minecraft.m_91087_().m_91098_().m_215595_(id)) {
            return new ModelInstance(new BakedModel(GlbReader.read(id, in)));
        } catch (Exception e) {
            LOGGER.error("Could not load model {}", id, e);
            return null;
        }
    }
}
