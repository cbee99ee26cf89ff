// Stand-in for Blaze3D's GpuTextureView: a view of one texture.
package com.mojang.blaze3d.textures;

public class GpuTextureView implements AutoCloseable {
    private final GpuTexture texture;
    private boolean closed;

    public GpuTextureView(GpuTexture texture) {
        if (texture.isClosed()) throw new IllegalStateException("Texture " + texture.getLabel() + " is closed");
        this.texture = texture;
    }

    public GpuTexture texture() { return texture; }
    public boolean isClosed() { return closed || texture.isClosed(); }

    @Override
    public void close() { closed = true; }
}
