// Stand-in for Minecraft's DynamicTexture for this project's tests and runs; not the game's code.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private final NativeImage image;

    public DynamicTexture(NativeImage image) { this.image = image; }
}
