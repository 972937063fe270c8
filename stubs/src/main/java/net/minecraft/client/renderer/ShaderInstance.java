// Stand-in for Minecraft's ShaderInstance for this project's tests and runs; not the game's code.
package net.minecraft.client.renderer;

public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) { this.name = name; }

    public String toString() { return name; }
}
