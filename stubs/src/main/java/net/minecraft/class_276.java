// Stand-in for Minecraft's Framebuffer (intermediary class_276): a colour attachment on the device.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;

public final class class_276 {
    private final int width;
    private final int height;
    private GpuTexture color;

    public class_276(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Created on the current device at first use; a closed one is made again. */
    public GpuTexture method_30277() {
        // Made on first call and remade if closed; Minecraft's Framebuffer creates it on resize.
        if (color == null || color.isClosed()) {
            color = RenderSystem.getDevice().createTexture("Main / Color", GpuTexture.USAGE_COPY_DST
                    | GpuTexture.USAGE_COPY_SRC | GpuTexture.USAGE_TEXTURE_BINDING
                    | GpuTexture.USAGE_RENDER_ATTACHMENT, TextureFormat.RGBA8, width, height, 1, 1);
        }
        return color;
    }
}
