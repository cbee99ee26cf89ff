// Stand-in for Minecraft's GuiRenderer (intermediary class_11228): renders the GUI render state by
// writing each element's vertices, and prints each quad as a line beside the other draws.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import java.util.ArrayList;
import java.util.List;

public class class_11228 implements AutoCloseable {
    private final class_11246 field_59914;

    public class_11228(class_11246 state) {
        this.field_59914 = state;
    }

    /**
     * The fog slice is ignored and nothing is drawn on the GPU; Minecraft's GuiRenderer uploads
     * these vertices and draws them.
     */
    public void method_70890(GpuBufferSlice fog) {
        List<String> quads = new ArrayList<>();
        field_59914.method_71060(element -> {
            Quads out = new Quads(element, quads);
            element.method_70917(out);
        }, class_11246.class_11325.field_60315);
        field_59914.draws().addAll(quads);
    }

    /**
     * Frees nothing here; Minecraft's GuiRenderer releases its GPU buffers on close.
     */
    @Override
    public void close() {
    }

    /** Collects vertices four at a time and prints each quad's bounds and first colour. */
    private static final class Quads implements class_4588 {
        private final class_11244 element;
        private final List<String> out;
        private final float[] xs = new float[4];
        private final float[] ys = new float[4];
        private int color;
        private int count;

        Quads(class_11244 element, List<String> out) {
            this.element = element;
            this.out = out;
        }

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            if (count == 4) count = 0;
            xs[count] = x;
            ys[count] = y;
            count++;
            return this;
        }

        @Override
        public class_4588 method_39415(int argb) {
            if (count == 1) color = argb;
            if (count == 4) {
                float minX = Math.min(Math.min(xs[0], xs[1]), Math.min(xs[2], xs[3]));
                float minY = Math.min(Math.min(ys[0], ys[1]), Math.min(ys[2], ys[3]));
                float maxX = Math.max(Math.max(xs[0], xs[1]), Math.max(xs[2], xs[3]));
                float maxY = Math.max(Math.max(ys[0], ys[1]), Math.max(ys[2], ys[3]));
                out.add(String.format("quad %d %d %d %d #%08X %s", Math.round(minX), Math.round(minY),
                        Math.round(maxX), Math.round(maxY), color, element.comp_4055().getLocation()));
            }
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            return this;
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            return this;
        }
    }
}
