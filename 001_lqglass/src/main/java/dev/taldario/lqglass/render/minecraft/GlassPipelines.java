/*
 * Two render pipelines built once as static constants, with their pipeline and shader ids resolved
 * through LQGlass.id.
 */
package dev.taldario.lqglass.render.minecraft;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.taldario.lqglass.LQGlass;

/**
 * The glass pipelines. SURFACE draws the quads GlassSurfaceState writes (position, colour, UV0 the
 * offset from the box origin, UV2 the data row) over the scene, its blurred copy and the data
 * texture; BLUR is the full-screen pass of the shared blur, with the step in BlurConfig.
 */
public final class GlassPipelines {
    /**
     * Declares three samplers for the three textures the surface reads, and uses translucent
     * blending so the glass mixes with what is already drawn underneath.
     */
    public static final RenderPipeline SURFACE = RenderPipeline.builder()
            .withLocation(LQGlass.id("pipeline/glass_surface"))
            .withVertexShader(LQGlass.id("core/glass_surface"))
            .withFragmentShader(LQGlass.id("core/glass_surface"))
            .withSampler("Sampler0").withSampler("Sampler1").withSampler("Sampler2")
            .withBlend(BlendFunction.TRANSLUCENT)
            .build();
    /**
     * Sets no blend function; it samples one texture and takes the BlurConfig uniform for its
     * step.
     */
    public static final RenderPipeline BLUR = RenderPipeline.builder()
            .withLocation(LQGlass.id("pipeline/glass_blur"))
            .withVertexShader(LQGlass.id("core/glass_blur"))
            .withFragmentShader(LQGlass.id("core/glass_blur"))
            .withSampler("Sampler0")
            .withUniform("BlurConfig")
            .build();

    /**
     * Only constants live here, so the constructor is private.
     */
    private GlassPipelines() {}
}
