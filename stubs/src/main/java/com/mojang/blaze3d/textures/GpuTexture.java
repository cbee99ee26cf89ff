// Stand-in for Blaze3D's GpuTexture: a texture kept as a sized byte store (mip level 0), so that
// writes and copies can be read back.
package com.mojang.blaze3d.textures;

public class GpuTexture implements AutoCloseable {
    public static final int USAGE_COPY_DST = 1;
    public static final int USAGE_COPY_SRC = 2;
    public static final int USAGE_TEXTURE_BINDING = 4;
    public static final int USAGE_RENDER_ATTACHMENT = 8;

    private final String label;
    private final int usage;
    private final TextureFormat format;
    private final int width;
    private final int height;
    private final byte[] pixels;
    private boolean closed;

    public GpuTexture(String label, int usage, TextureFormat format, int width, int height, int mipLevels) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("texture size " + width + "x" + height);
        this.label = label;
        this.usage = usage;
        this.format = format;
        this.width = width;
        this.height = height;
        this.pixels = new byte[width * height * format.pixelSize()];
    }

    public String getLabel() { return label; }
    public int usage() { return usage; }
    public TextureFormat getFormat() { return format; }
    public int getWidth(int mip) { return Math.max(1, width >> mip); }
    public int getHeight(int mip) { return Math.max(1, height >> mip); }
    public boolean isClosed() { return closed; }

    /** The pixel bytes, row by row; throws once closed. */
    public byte[] pixels() {
        if (closed) throw new IllegalStateException("Texture " + label + " is closed");
        return pixels;
    }

    @Override
    public void close() { closed = true; }
}
