// Stand-in for Minecraft's AbstractTexture for this project's tests and runs; not the game's code.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}
