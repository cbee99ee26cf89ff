// Stand-in for Blaze3D's GpuDevice: makes textures, views, buffers and command encoders, counts
// render passes and draws, and compiles a pipeline when its shader sources are found.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.CompiledRenderPipeline;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import java.nio.ByteBuffer;
import java.util.function.Supplier;

import net.minecraft.class_2960;

public class GpuDevice {
    private final ClassLoader shaders;
    int passes;
    int draws;

    /** Shader sources are looked up in this class loader. */
    public GpuDevice(ClassLoader shaders) {
        this.shaders = shaders;
    }

    public GpuTexture createTexture(String label, int usage, TextureFormat format, int width, int height,
            int depthOrLayers, int mipLevels) {
        return new GpuTexture(label, usage, format, width, height, mipLevels);
    }

    public GpuTextureView createTextureView(GpuTexture texture) {
        return new GpuTextureView(texture);
    }

    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder(this);
    }

    public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
        return new GpuBuffer(label.get(), usage, data);
    }

    /** Valid when assets/NAMESPACE/shaders/PATH.vsh and .fsh exist for both of its shaders. */
    public CompiledRenderPipeline precompilePipeline(RenderPipeline pipeline) {
        return new CompiledRenderPipeline(pipeline, found(pipeline.getVertexShader(), ".vsh")
                && found(pipeline.getFragmentShader(), ".fsh"));
    }

    private boolean found(class_2960 shader, String extension) {
        return shaders.getResource("assets/" + shader.method_12836() + "/shaders/" + shader.method_12832() + extension) != null;
    }

    public int passes() { return passes; }
    public int draws() { return draws; }
}
