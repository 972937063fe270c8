// Stand-in for Minecraft's ClientLevel for this project's tests and runs; not the game's code.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /** Stand-in light at every position; tests set them. */
    public int blockLight = 0, skyLight = 15;

    public ClientLevel(ResourceKey<Level> dimension) { super(dimension); }
}
