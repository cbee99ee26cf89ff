// Stand-in for Blaze3D's RenderPipeline: where it is located, its shaders, samplers, uniforms and
// blending, made with its builder.
package com.mojang.blaze3d.pipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;

public final class RenderPipeline {
    private final class_2960 location;
    private final class_2960 vertexShader;
    private final class_2960 fragmentShader;
    private final List<String> samplers;
    private final List<String> uniforms;
    private final BlendFunction blend;

    private RenderPipeline(Builder b) {
        location = b.location;
        vertexShader = b.vertexShader;
        fragmentShader = b.fragmentShader;
        samplers = List.copyOf(b.samplers);
        uniforms = List.copyOf(b.uniforms);
        blend = b.blend;
    }

    public static Builder builder() { return new Builder(); }

    public class_2960 getLocation() { return location; }
    public class_2960 getVertexShader() { return vertexShader; }
    public class_2960 getFragmentShader() { return fragmentShader; }
    public List<String> getSamplers() { return samplers; }
    public List<String> getUniforms() { return uniforms; }

    @Override
    public String toString() { return location.toString(); }

    public static final class Builder {
        private class_2960 location;
        private class_2960 vertexShader;
        private class_2960 fragmentShader;
        private final List<String> samplers = new ArrayList<>();
        private final List<String> uniforms = new ArrayList<>();
        private BlendFunction blend;

        public Builder withLocation(class_2960 value) { location = value; return this; }
        public Builder withVertexShader(class_2960 value) { vertexShader = value; return this; }
        public Builder withFragmentShader(class_2960 value) { fragmentShader = value; return this; }
        public Builder withSampler(String name) { samplers.add(name); return this; }
        public Builder withUniform(String name) { uniforms.add(name); return this; }
        public Builder withBlend(BlendFunction value) { blend = value; return this; }

        public RenderPipeline build() {
            if (location == null || vertexShader == null || fragmentShader == null) {
                throw new IllegalStateException("A pipeline needs a location and both shaders");
            }
            return new RenderPipeline(this);
        }
    }
}
