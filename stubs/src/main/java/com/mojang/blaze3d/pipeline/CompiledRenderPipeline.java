// Stand-in for Blaze3D's CompiledRenderPipeline: whether the pipeline's shaders compiled.
package com.mojang.blaze3d.pipeline;

public record CompiledRenderPipeline(RenderPipeline pipeline, boolean isValid) {
}
