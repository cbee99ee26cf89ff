// Stand-in for Blaze3D's RenderSystem: the one device and its sampler cache. The first thread that
// renders is the render thread.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static GpuDevice device;
    private static final SamplerCache SAMPLERS = new SamplerCache();

    private RenderSystem() {}

    private static Thread renderThread;

    public static synchronized void assertOnRenderThread() {
        if (renderThread == null) renderThread = Thread.currentThread();
        if (renderThread != Thread.currentThread()) throw new IllegalStateException("Rendersystem called from wrong thread");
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
