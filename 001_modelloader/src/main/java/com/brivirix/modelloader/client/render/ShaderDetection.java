package com.brivirix.modelloader.client.render;

import java.lang.reflect.Method;

/**
 * Whether a shader pack is in use, asked of the shader-pack loader's public API when one is
 * installed.
 */
public final class ShaderDetection {
    private static final String LOADER_API = "net.irisshaders.iris.api.v0.IrisApi";
    /** The loader's API instance and its check, looked up once; null without a loader. */
    private static final Object API;
    private static final Method IN_USE;
    private static boolean shaderPackInUse;

    static {
        Object api = null;
        Method inUse = null;
        try {
            Class<?> type = Class.forName(LOADER_API);
            api = type.getMethod("getInstance").invoke(null);
            inUse = type.getMethod("isShaderPackInUse");
        } catch (ReflectiveOperationException | LinkageError e) {
            // No shader-pack loader: no pack can be in use.
        }
        API = api;
        IN_USE = inUse;
    }

    private ShaderDetection() {}

    /** Refreshes whether a shader pack is in use. */
    public static void poll() {
        try {
            shaderPackInUse = IN_USE != null && (boolean) IN_USE.invoke(API);
        } catch (ReflectiveOperationException e) {
            shaderPackInUse = false;
        }
    }
}
