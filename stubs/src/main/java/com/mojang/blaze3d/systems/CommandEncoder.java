// Stand-in for Blaze3D's CommandEncoder: clears, copies and writes texture bytes, and opens render
// passes. Closed textures are refused.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.nio.ByteBuffer;
import java.util.OptionalInt;
import java.util.function.Supplier;

import net.minecraft.class_1011;

public class CommandEncoder {
    private final GpuDevice device;

    CommandEncoder(GpuDevice device) {
        this.device = device;
    }

    /** Fills every pixel with the ARGB colour, stored as R, G, B, A bytes. */
    public void clearColorTexture(GpuTexture texture, int argb) {
        byte[] px = texture.pixels();
        int size = texture.getFormat().pixelSize();
        byte[] rgba = {(byte) (argb >> 16), (byte) (argb >> 8), (byte) argb, (byte) (argb >>> 24)};
        for (int i = 0; i < px.length; i++) px[i] = rgba[i % size];
    }

    /**
     * mipLevel is ignored and level 0 is always copied, whereas Blaze3D copies the given level.
     */
    public void copyTextureToTexture(GpuTexture source, GpuTexture destination, int mipLevel, int destX, int destY,
            int sourceX, int sourceY, int width, int height) {
        int size = source.getFormat().pixelSize();
        if (size != destination.getFormat().pixelSize()) throw new IllegalArgumentException("format mismatch");
        if ((source.usage() & GpuTexture.USAGE_COPY_SRC) == 0 || (destination.usage() & GpuTexture.USAGE_COPY_DST) == 0) {
            throw new IllegalArgumentException("texture usage does not allow the copy");
        }
        for (int row = 0; row < height; row++) {
            System.arraycopy(source.pixels(), ((sourceY + row) * source.getWidth(0) + sourceX) * size,
                    destination.pixels(), ((destY + row) * destination.getWidth(0) + destX) * size, width * size);
        }
    }

    /** Writes width x height pixels of the buffer, row after row, at x, y. */
    public void writeToTexture(GpuTexture texture, ByteBuffer data, class_1011.class_1012 format, int mipLevel,
            int depthOrLayer, int x, int y, int width, int height) {
        int size = texture.getFormat().pixelSize();
        if (format.channels() != size) throw new IllegalArgumentException("format mismatch");
        if (x + width > texture.getWidth(0) || y + height > texture.getHeight(0)) {
            throw new IllegalArgumentException("write outside the texture");
        }
        ByteBuffer in = data.duplicate();
        for (int row = 0; row < height; row++) {
            in.get(texture.pixels(), ((y + row) * texture.getWidth(0) + x) * size, width * size);
        }
    }

    /**
     * The label and the clear colour are ignored. Blaze3D clears the target when a colour is
     * given, but here the target's bytes stay as they are.
     */
    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView target, OptionalInt clearColor) {
        if (target.isClosed()) throw new IllegalStateException("Render target is closed");
        return new RenderPass(device, target);
    }
}
