// Stand-in for Minecraft's RenderType for this project's tests and runs; not the game's code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();
    public final String f_110133_;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final ResourceLocation texture;
    private final ShaderInstance shader;

    private RenderType(String name, VertexFormat format, VertexFormat.Mode mode, ResourceLocation texture) {
        f_110133_ = name; this.format = format; this.mode = mode; this.texture = texture;
        shader = new ShaderInstance("rendertype_" + name);
    }

    /** One instance per name and texture, as the game memoizes them. */
    private static RenderType entity(String name, ResourceLocation texture) {
        return TYPES.computeIfAbsent(name + " " + texture,
                k -> new RenderType(name, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, texture));
    }

    public static RenderType m_110446_(ResourceLocation texture) { return entity("entity_solid", texture); }

    public static RenderType m_110452_(ResourceLocation texture) { return entity("entity_cutout", texture); }

    public static RenderType m_110458_(ResourceLocation texture) { return entity("entity_cutout_no_cull", texture); }

    public static RenderType m_110473_(ResourceLocation texture) { return entity("entity_translucent", texture); }

    public static RenderType m_110470_(ResourceLocation texture) { return entity("entity_translucent_cull", texture); }

    public static RenderType m_110504_() {
        return TYPES.computeIfAbsent("lines", k -> new RenderType(k, DefaultVertexFormat.f_166851_, VertexFormat.Mode.LINES, null));
    }

    public VertexFormat m_110508_() { return format; }

    public VertexFormat.Mode m_173186_() { return mode; }

    /**
     * Sets only the shader and texture unit 0, where the game's render type also applies its other
     * state, such as blending and depth test.
     */
    public void m_110185_() {
        RenderSystem.setShader(() -> shader);
        if (texture != null) RenderSystem.setShaderTexture(0, texture);
    }

    /**
     * Empty here, while the game's clear step undoes the state that setup applied.
     */
    public void m_110188_() {}

    public String toString() { return f_110133_; }
}
