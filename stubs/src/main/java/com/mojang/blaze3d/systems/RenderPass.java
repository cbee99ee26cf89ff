// Stand-in for Blaze3D's RenderPass: checks that a draw has a pipeline and open, declared inputs,
// and counts it; the pass counts when closed.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_12137;

public class RenderPass implements AutoCloseable {
    private final GpuDevice device;
    private final GpuTextureView target;
    private final Map<String, GpuTextureView> textures = new HashMap<>();
    private final Map<String, GpuBuffer> uniforms = new HashMap<>();
    private RenderPipeline pipeline;

    RenderPass(GpuDevice device, GpuTextureView target) {
        this.device = device;
        this.target = target;
    }

    public void setPipeline(RenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    /**
     * The sampler argument is ignored here, while Blaze3D samples the bound texture with it.
     */
    public void bindTexture(String name, GpuTextureView view, class_12137 sampler) {
        textures.put(name, view);
    }

    public void setUniform(String name, GpuBuffer buffer) {
        uniforms.put(name, buffer);
    }

    public void draw(int first, int count) {
        if (pipeline == null) throw new IllegalStateException("No pipeline set");
        for (String sampler : pipeline.getSamplers()) {
            GpuTextureView view = textures.get(sampler);
            if (view == null || view.isClosed()) throw new IllegalStateException("Sampler " + sampler + " is missing or closed");
        }
        for (String uniform : pipeline.getUniforms()) {
            GpuBuffer buffer = uniforms.get(uniform);
            if (buffer == null || buffer.isClosed()) throw new IllegalStateException("Uniform " + uniform + " is missing or closed");
        }
        if (target.isClosed()) throw new IllegalStateException("Render target is closed");
        device.draws++;
    }

    @Override
    public void close() {
        device.passes++;
    }
}
