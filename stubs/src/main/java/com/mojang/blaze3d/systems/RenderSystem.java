// Stand-in for Blaze3D's RenderSystem: the one device and its sampler cache. The stand-in client
// has a single thread, which is its render thread.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static GpuDevice device;
    private static final SamplerCache SAMPLERS = new SamplerCache();

    private RenderSystem() {}

    public static void assertOnRenderThread() {
    }

    /** The device, made on first use over the class path's shaders. */
    public static synchronized GpuDevice getDevice() {
        if (device == null) device = new GpuDevice(RenderSystem.class.getClassLoader());
        return device;
    }

    /** Replaces the device, as the game does when its renderer starts again. */
    public static synchronized void initRenderer(GpuDevice next) {
        device = next;
    }

    public static SamplerCache getSamplerCache() {
        return SAMPLERS;
    }
}
