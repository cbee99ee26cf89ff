// Stand-in for Minecraft's DrawContext (intermediary class_332): draws into the GUI render state.
// Each fill, text and textured region is recorded in screen coordinates (the pose applied, clipped
// to the scissor) with its colour, so that a frame can be printed.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    public final class_11246 field_59826;
    public final ScissorStack field_44659 = new ScissorStack();
    private final class_310 client;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(32);

    public class_332(class_310 client, class_11246 state) {
        this.client = client;
        this.field_59826 = state;
    }

    public Matrix3x2fStack method_51448() {
        return pose;
    }

    public int method_51421() {
        return client.method_22683().method_4486();
    }

    public int method_51443() {
        return client.method_22683().method_4502();
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        class_8030 rect = clip(new class_8030(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1))
                .method_71523(pose));
        if (rect != null) record("fill", rect, color, null);
    }

    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        Vector2f at = pose.transformPosition(new Vector2f(x, y));
        class_8030 scissor = field_44659.method_70863();
        // Only the start point is tested against the scissor, and a zero alpha still draws;
        // Minecraft's DrawContext clips the glyphs themselves and skips text whose alpha is zero.
        if (scissor == null || scissor.method_49701(new class_8030((int) at.x, (int) at.y, 1, 1)) != null) {
            // The shadow flag is ignored; Minecraft draws a darker copy one pixel down and right
            // when it is set.
            field_59826.draws().add(String.format("text %d %d #%08X \"%s\"", Math.round(at.x), Math.round(at.y), color, text));
        }
        return x + font.method_1727(text);
    }

    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(font, text.getString(), x, y, color, shadow);
    }

    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        method_51439(font, text, centerX - font.method_27525(text) / 2, y, color, true);
    }

    public void method_51440(class_327 font, class_2561 text, int x, int y, int width, int color, boolean shadow) {
        for (String line : font.wrap(text.getString(), width)) {
            method_51433(font, line, x, y, color, shadow);
            y += font.field_2000;
        }
    }

    public void method_25302(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int width,
            int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        class_8030 rect = clip(new class_8030(x, y, width, height).method_71523(pose));
        if (rect != null) record("texture", rect, 0xFFFFFFFF, texture + " " + (int) u + "," + (int) v
                + " " + regionWidth + "x" + regionHeight + " of " + textureWidth + "x" + textureHeight);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        field_44659.push(new class_8030(x1, y1, x2 - x1, y2 - y1).method_71523(pose));
    }

    public void method_44380() {
        field_44659.pop();
    }

    /** Starts a new layer: what is drawn after it goes over what came before. */
    public void method_71048() {
        field_59826.draws().add("layer");
    }

    private class_8030 clip(class_8030 rect) {
        if (rect.width() <= 0 || rect.height() <= 0) return null;
        class_8030 scissor = field_44659.method_70863();
        return scissor == null ? rect : rect.method_49701(scissor);
    }

    private void record(String kind, class_8030 r, int color, String what) {
        field_59826.draws().add(String.format("%s %d %d %d %d #%08X%s", kind, r.x(), r.y(), r.x() + r.width(),
                r.y() + r.height(), color, what == null ? "" : " " + what));
    }

    /** Nested scissor rectangles; each push is cut to the one below it. */
    public static final class ScissorStack {
        private final Deque<class_8030> stack = new ArrayDeque<>();

        void push(class_8030 rect) {
            class_8030 top = stack.peek();
            class_8030 cut = top == null ? rect : top.method_49701(rect);
            stack.push(cut == null ? new class_8030(0, 0, 0, 0) : cut);
        }

        void pop() {
            if (stack.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
            stack.pop();
        }

        /** The innermost rectangle, or null when none is pushed. */
        public class_8030 method_70863() {
            return stack.peek();
        }
    }
}
