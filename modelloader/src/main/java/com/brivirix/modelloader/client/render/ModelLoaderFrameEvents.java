package com.brivirix.modelloader.client.render;

import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ModelLoaderFrameEvents {
    @SubscribeEvent
    public void onRenderTick(TickEvent.RenderTickEvent e) {
        // Render ticks fire at START and END, so the frame begins only once, before drawing.
        if (e.phase == TickEvent.Phase.START) {
            FrameClock.beginFrame();
        }
    }

    @SubscribeEvent
    public void onRenderLevelStage(RenderLevelStageEvent e) {
        // Every stage carries the camera, frustum and projection of the level render in progress.
        RenderContext.update(e.getCamera(), e.getFrustum(), e.getProjectionMatrix());
    }
}
