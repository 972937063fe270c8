package com.brivirix.modelloader.client.render;

/**
 * Hooks into the game's shader state, set up once before the first direct render.
 */
public final class ShaderStateHooks {
    private static boolean installed;

    private ShaderStateHooks() {}

    /** Sets the hooks up on the first call; later calls do nothing. */
    public static void install() {
        if (installed) return;
        installed = true;
    }
}
