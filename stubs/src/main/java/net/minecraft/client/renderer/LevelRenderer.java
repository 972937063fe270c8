// Stand-in for Minecraft's LevelRenderer for this project's tests and runs; not the game's code.
package net.minecraft.client.renderer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;

public class LevelRenderer {
    /** Packed light: the level's stand-in values, the same at every position. */
    public static int m_109541_(ClientLevel level, BlockPos pos) { return level.skyLight << 20 | level.blockLight << 4; }
}
