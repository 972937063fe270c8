// Stand-in for Minecraft's ResourceLocation for this project's tests and runs; not the game's code.
package net.minecraft.resources;

public class ResourceLocation {
    private final String namespace, path;

    /**
     * No check of allowed characters here, unlike the game, which throws on an invalid namespace
     * or path.
     */
    public ResourceLocation(String location) {
        int i = location.indexOf(':');
        namespace = i < 0 ? "minecraft" : location.substring(0, i);
        path = location.substring(i + 1);
    }

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace; this.path = path;
    }

    public String m_135827_() { return namespace; }

    public String m_135815_() { return path; }

    public ResourceLocation m_266382_(String suffix) { return new ResourceLocation(namespace, path + suffix); }

    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path);
    }

    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    public String toString() { return namespace + ":" + path; }
}
