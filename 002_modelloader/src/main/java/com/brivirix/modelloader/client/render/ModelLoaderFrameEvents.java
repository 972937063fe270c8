package com.brivirix.modelloader.client.render;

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
}
