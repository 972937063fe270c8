// Stand-in for Minecraft's LightTexture for this project's tests and runs; not the game's code.
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int f_173040_ = 15728880;
}
