/*
 * Each frame, this picks a panorama texture and draws its shared instance right after the vanilla
 * sky. A per-dimension override wins over the global texture. The setters preload the texture when
 * it is set, before it is needed for rendering. The choices live in a volatile field and a
 * concurrent map, and active() reports the instance drawn most recently.
 */
package com.brivirix.modelloader.client.render.panorama;

import com.brivirix.modelloader.api.panorama.PanoramaAPI;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class PanoramaSkyEvents {

    /* ---------- global switch ---------- */

    private static volatile ResourceLocation global;
    /**
     * Passing null behaves like clearGlobal and preloads nothing.
     */
    public static void setGlobal(ResourceLocation rl) {
        global = rl;
        if (rl != null) PanoramaAPI.preload(rl);   // start loading now
    }
    public static void clearGlobal() { global = null; }

    /* ---------- per-dimension overrides (optional) ---------- */

    private static final Map<ResourceKey<Level>, ResourceLocation> PER_DIMENSION = new ConcurrentHashMap<>();
    public static void setForDimension(ResourceKey<Level> dim, ResourceLocation rl) {
        // A null texture removes the override, so that dimension falls back to the global texture.
        if (rl == null) PER_DIMENSION.remove(dim); else { PER_DIMENSION.put(dim, rl); PanoramaAPI.preload(rl); }
    }
    public static void clearDimension(ResourceKey<Level> dim) { PER_DIMENSION.remove(dim); }

    /* ---------- active instance (if you need it elsewhere) ---------- */

    private static PanoramaInstance active;
    public static PanoramaInstance active() { return active; }

    /* ---------- which texture applies right now? ---------- */

    private static ResourceLocation resolve() {
        var mc = Minecraft.m_91087_();
        // With no level loaded, no panorama applies and active is cleared.
        if (mc.f_91073_ == null) return null;
        ResourceLocation dim = PER_DIMENSION.get(mc.f_91073_.m_46472_());
        return dim != null ? dim : global;   // dimension override, else global
    }

    /* ---------- render hook ---------- */

    @SubscribeEvent
    public void onRenderLevelStage(RenderLevelStageEvent e) {
        // Draw right after the vanilla sky
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) return;

        ResourceLocation rl = resolve();
        if (rl == null) {
            // No panorama this frame
            active = null;
            return;
        }

        PanoramaInstance inst = PanoramaAPI.shared(rl);
        // A null result skips drawing this frame but keeps the previous active instance.
        if (inst == null) {
            // Not available; leave 'active' unchanged
            return;
        }

        active = inst;
        inst.render(e.getPoseStack());
    }
}
