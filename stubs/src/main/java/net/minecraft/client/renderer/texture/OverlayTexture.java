// Stand-in for Minecraft's OverlayTexture for this project's tests and runs; not the game's code.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = 655360;
}
