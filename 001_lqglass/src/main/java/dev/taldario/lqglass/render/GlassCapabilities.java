/*
 * Five feature flags that GlassRenderer.capabilities() returns from GlassGpu.capabilities().
 */
package dev.taldario.lqglass.render;

public record GlassCapabilities(
        boolean sharedBlur,
        boolean backgroundSampling,
        boolean refraction,
        boolean clipping,
        boolean mouseLighting) { }
