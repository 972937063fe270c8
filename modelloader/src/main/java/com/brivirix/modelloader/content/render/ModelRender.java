package com.brivirix.modelloader.content.render;

import com.brivirix.modelloader.ModelLoader;
import com.brivirix.modelloader.api.ModelLoaderAPI;
import com.brivirix.modelloader.api.animation.AnimationController;
import com.brivirix.modelloader.client.render.ModelInstance;
import com.brivirix.modelloader.client.render.RenderOptions;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Factory test for loading built-in GLB models with custom rendering settings.
 */
public class ModelRender {
  private static final ResourceLocation MODEL = ModelLoader.rl("modelloader", "models/gltf/ring.glb");

  /**
   * Keeps the model from being configured more than once per instance.
   */
  private boolean requested = false;

  private void ensureRequested() {
    if (requested) {
      return;
    }
    // Set before configure runs, so the configuration is not attempted again on a later call even
    // if this one fails.
    requested = true;

    ModelLoaderAPI.configure(MODEL, model -> {  // get the model and set parameters
        // set the model's render options
      model.options()
        .light(RenderOptions.LightMode.FULLBRIGHT)
        .cull(RenderOptions.CullMode.FORCE_NO_CULL)
        .frustumCulling(false);
      model.setPosition(0.0, -57.0, 0.0).setScale(1.15f);
        // set the model's collision parameters
      model.enableCollision();
      model.collision().precision(0.1f);
      model.collision().debugRender(false);
        // set the model's animation parameters
      if (!model.getAnimationNames().isEmpty()) {
        model.getAnimation().loop(AnimationController.LoopMode.ONCE).speed(4.0f);
        model.getAnimation().playAll();
      }
    });
  }

  @SubscribeEvent
  public void onRenderLevelStage(RenderLevelStageEvent event) {
    // Drawn with the entities, so the ring sits in the world like one.
    if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
      return;
    }
    ensureRequested();
    ModelInstance model = ModelLoaderAPI.get(MODEL);
    if (model != null) {
      model.render(event.getPoseStack());
    }
  }
}
