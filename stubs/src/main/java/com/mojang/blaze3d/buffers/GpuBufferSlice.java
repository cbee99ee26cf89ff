// Stand-in for Blaze3D's GpuBufferSlice: part of a buffer.
package com.mojang.blaze3d.buffers;

public record GpuBufferSlice(GpuBuffer buffer, int offset, int length) {
}
