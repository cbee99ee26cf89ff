// Stand-in for Blaze3D's GpuBuffer: usage bits and a copy of the bytes it was made with.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

public class GpuBuffer implements AutoCloseable {
    public static final int USAGE_UNIFORM = 128;

    private final String label;
    private final int usage;
    private final byte[] bytes;
    private boolean closed;

    public GpuBuffer(String label, int usage, ByteBuffer data) {
        this.label = label;
        this.usage = usage;
        this.bytes = new byte[data.remaining()];
        data.duplicate().get(bytes);
    }

    public String label() { return label; }
    public int usage() { return usage; }
    public int size() { return bytes.length; }
    public byte[] bytes() { return bytes.clone(); }
    public boolean isClosed() { return closed; }

    @Override
    public void close() { closed = true; }
}
