package com.brivirix.modelloader.client.render;

/**
 * Numbers and times the frames that {@link ModelLoaderFrameEvents} opens.
 */
public final class FrameClock {
    private static int frameId = -1;
    private static long frameStart;
    private static float deltaSeconds;

    private FrameClock() {}

    /** Opens the next frame. */
    public static void beginFrame() {
        long now = System.nanoTime();
        deltaSeconds = frameId < 0 ? 0f : (now - frameStart) / 1e9f;
        frameStart = now;
        frameId++;
    }

    /** The open frame's number; -1 before the first. */
    public static int frameId() { return frameId; }

    /** Seconds from the previous frame's start to this one's; 0 for the first. */
    public static float deltaSeconds() { return deltaSeconds; }
}
