// Stand-in for Minecraft's ResourceKey for this project's tests and runs; not the game's code.
package net.minecraft.resources;

public class ResourceKey<T> {
    private final ResourceLocation location;

    public ResourceKey(ResourceLocation location) { this.location = location; }
}
