// Stand-in for Blaze3D's RenderSystem for this project's tests and runs; not the game's code.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

public class RenderSystem {
    private static final Thread RENDER_THREAD = Thread.currentThread();
    private static ShaderInstance shader;
    private static float[] shaderColor = {1, 1, 1, 1};
    private static final ResourceLocation[] shaderTextures = new ResourceLocation[8];
    private static Matrix4f projection = new Matrix4f();

    public static void assertOnRenderThread() {
        if (Thread.currentThread() != RENDER_THREAD) throw new IllegalStateException("Rendersystem called from wrong thread");
    }

    public static ShaderInstance getShader() { return shader; }

    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }

    public static float[] getShaderColor() { return shaderColor.clone(); }

    public static void setShaderColor(float r, float g, float b, float a) { shaderColor = new float[] {r, g, b, a}; }

    public static void setShaderTexture(int unit, ResourceLocation texture) { shaderTextures[unit] = texture; }

    /** Stand-in accessor for the draw log and tests. */
    public static ResourceLocation getShaderTexture(int unit) { return shaderTextures[unit]; }

    public static Matrix4f getProjectionMatrix() { return projection; }

    /** Stand-in setter for the launcher and tests. */
    public static void setProjectionMatrix(Matrix4f matrix) { projection = matrix; }

    /**
     * Empty in this stub, unlike the game's RenderSystem, which sets the OpenGL color write mask;
     * depthMask below likewise changes no depth state here.
     */
    public static void colorMask(boolean r, boolean g, boolean b, boolean a) {}

    public static void depthMask(boolean flag) {}
}
