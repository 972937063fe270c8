// Stand-in for Minecraft's TextureManager for this project's tests and runs; not the game's code.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.io.*;
import java.util.Map;
import java.util.concurrent.*;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new ConcurrentHashMap<>();

    public void m_118495_(ResourceLocation location, AbstractTexture texture) { textures.put(location, texture); }

    public AbstractTexture m_118506_(ResourceLocation location) { return textures.get(location); }

    /** Reads and decodes the PNG on the executor; a missing or broken file fails the future. */
    public CompletableFuture<Void> m_118501_(ResourceLocation location, Executor executor) {
        return CompletableFuture.runAsync(() -> {
            try (InputStream in = Minecraft.m_91087_().m_91098_().m_215595_(location)) {
                m_118495_(location, new DynamicTexture(NativeImage.m_85058_(in)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }, executor);
    }
}
