// Stand-in for Minecraft's LocalPlayer for this project's tests and runs; not the game's code.
package net.minecraft.client.player;

import net.minecraft.world.entity.Entity;

public class LocalPlayer extends Entity {
    public LocalPlayer() { super(0.6F, 1.8F); }
}
