// Stand-in for Minecraft's RenderPipelines (intermediary class_10799): the GUI pipelines.
package net.minecraft;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class class_10799 {
    private class_10799() {}

    /**
     * Only location, shaders, sampler and blend are set; Minecraft's GUI pipelines also fix a
     * vertex format and draw mode.
     */
    public static final RenderPipeline field_56879 = RenderPipeline.builder()
            .withLocation(class_2960.method_60655("minecraft", "pipeline/gui"))
            .withVertexShader(class_2960.method_60655("minecraft", "core/gui"))
            .withFragmentShader(class_2960.method_60655("minecraft", "core/gui"))
            .withBlend(BlendFunction.TRANSLUCENT).build();
    public static final RenderPipeline field_56883 = RenderPipeline.builder()
            .withLocation(class_2960.method_60655("minecraft", "pipeline/gui_textured"))
            .withVertexShader(class_2960.method_60655("minecraft", "core/position_tex_color"))
            .withFragmentShader(class_2960.method_60655("minecraft", "core/position_tex_color"))
            .withSampler("Sampler0").withBlend(BlendFunction.TRANSLUCENT).build();
}
