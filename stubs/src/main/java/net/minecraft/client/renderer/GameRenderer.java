// Stand-in for Minecraft's GameRenderer for this project's tests and runs; not the game's code.
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance POSITION = new ShaderInstance("position");
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex");

    public static ShaderInstance m_172808_() { return POSITION; }

    public static ShaderInstance m_172817_() { return POSITION_TEX; }
}
