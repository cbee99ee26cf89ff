// Stand-in for Blaze3D's sampler cache: one sampler for each filter mode.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.FilterMode;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_12137;

public final class SamplerCache {
    private final Map<FilterMode, class_12137> samplers = new EnumMap<>(FilterMode.class);

    public class_12137 method_75294(FilterMode filter) {
        return samplers.computeIfAbsent(filter, class_12137::new);
    }
}
