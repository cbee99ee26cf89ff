// Stand-in for Minecraft's TextureSetup (intermediary class_11231): up to three textures with their
// samplers.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTextureView;

public record class_11231(GpuTextureView texture0, GpuTextureView texture1, GpuTextureView texture2,
        class_12137 sampler0, class_12137 sampler1, class_12137 sampler2) {
    private static final class_11231 EMPTY = new class_11231(null, null, null, null, null, null);

    public static class_11231 method_70899() {
        return EMPTY;
    }
}
