// Stand-in for LWJGL's GL15 for this project's tests and runs; not the library's code.
package org.lwjgl.opengl;

import java.util.HashMap;
import java.util.Map;

public class GL15 {
    public static final int GL_SAMPLES_PASSED = 0x8914, GL_QUERY_COUNTER_BITS = 0x8864;
    public static final int GL_QUERY_RESULT = 0x8866, GL_QUERY_RESULT_AVAILABLE = 0x8867;
    private static final Map<Integer, Integer> ended = new HashMap<>();
    private static int nextId, active, samplesPassed = 64;

    /** Stand-in setter: the samples that queries ended from now on report. */
    public static void setSamplesPassed(int samples) { samplesPassed = samples; }

    public static int glGenQueries() { return ++nextId; }

    public static void glDeleteQueries(int id) { ended.remove(id); }

    public static void glBeginQuery(int target, int id) { ended.remove(active = id); }

    public static void glEndQuery(int target) { ended.put(active, samplesPassed); }

    public static int glGetQueryObjecti(int id, int pname) {
        Integer samples = ended.get(id);
        return samples == null ? 0 : pname == GL_QUERY_RESULT_AVAILABLE ? 1 : samples;
    }

    public static int glGetQueryi(int target, int pname) { return pname == GL_QUERY_COUNTER_BITS ? 32 : 0; }
}
