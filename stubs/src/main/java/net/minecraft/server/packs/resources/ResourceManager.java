// Stand-in for Minecraft's ResourceManager for this project's tests and runs; not the game's code.
package net.minecraft.server.packs.resources;

import java.io.*;
import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    /** Opens assets/namespace/path from the class path. */
    public InputStream m_215595_(ResourceLocation location) throws IOException {
        String name = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
        if (in == null) throw new FileNotFoundException(name);
        return in;
    }
}
