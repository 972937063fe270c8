package com.brivirix.modelloader.client.render;

import java.lang.reflect.Method;

/**
 * Whether a shader pack is in use, asked of the shader-pack loader's API when one is installed.
 */
public final class ShaderDetection {
    /** The loader's API and its check, looked up once; null without a loader. */
    private static Object api;
    private static Method inUse;
    private static boolean shaderPackInUse;

    static {
        try {
            Class<?> type = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            api = type.getMethod("getInstance").invoke(null);
            inUse = type.getMethod("isShaderPackInUse");
        } catch (ReflectiveOperationException e) {
            // No loader: no pack can be in use.
        }
    }

    private ShaderDetection() {}

    /** Refreshes whether a shader pack is in use. */
    public static void poll() {
        try {
            shaderPackInUse = inUse != null && (boolean) inUse.invoke(api);
        } catch (ReflectiveOperationException e) {
            shaderPackInUse = false;
        }
    }
}
