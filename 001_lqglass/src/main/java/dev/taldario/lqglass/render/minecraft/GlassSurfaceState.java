/*
 * Holds one glass panel as a GUI render element and snapshots the pose, scissor and pointer when
 * it is built. GlassGpu.prepare may later assign a data-texture row and texture set. With a row,
 * the element draws one padded quad through the glass pipeline; with row -1, it draws a flat
 * scanline approximation of the rounded panel through another pipeline.
 */
package dev.taldario.lqglass.render.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.taldario.lqglass.render.GlassMath;
import dev.taldario.lqglass.render.GlassQuality;
import dev.taldario.lqglass.render.RenderStats;
import dev.taldario.lqglass.style.GlassStyle;
import dev.taldario.lqglass.ui.UiBounds;

import net.minecraft.class_10799;
import net.minecraft.class_11231;
import net.minecraft.class_11244;
import net.minecraft.class_332;
import net.minecraft.class_4588;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;

public final class GlassSurfaceState implements class_11244 {
    final UiBounds box;
    final GlassStyle style;
    final GlassQuality requested;
    final boolean backdrop;
    final float visibility;
    /**
     * mouseX and mouseY are in box-local units after the pose is undone; pixelScale is the pose's
     * linear scale.
     */
    final float mouseX;
    final float mouseY;
    final float pixelScale;
    final RenderStats stats;
    private final Matrix3x2f pose;
    private final class_8030 scissor;
    private final class_8030 bounds;
    private final int padding;
    private class_11231 textures = class_11231.method_70899();
    /**
     * -1 means no data row, so the element uses the fallback pipeline and geometry.
     */
    private int row = -1;

    public GlassSurfaceState(class_332 graphics, UiBounds box, GlassStyle style, GlassQuality quality,
            boolean backdrop, float mouseX, float mouseY, float visibility, RenderStats stats) {
        this.box = box;
        this.style = style;
        this.requested = quality;
        this.backdrop = backdrop;
        this.visibility = visibility;
        this.stats = stats;
        // A copy of the current pose, so later changes to graphics do not move this element.
        this.pose = new Matrix3x2f(graphics.method_51448());
        this.scissor = graphics.field_44659.method_70863();
        // Room around the box for glow and shadow: 3 with no outer-glow alpha, 12 with one, but at
        // least shadowSize*2+4. For example, shadowSize 5 with no glow gives 14.
        this.padding = Math.max(style.outerGlow() >>> 24 == 0 ? 3 : 12, style.shadowSize() * 2 + 4);
        class_8030 extent = new class_8030(box.x() - padding, box.y() - padding,
                box.width() + padding * 2, box.height() + padding * 2).method_71523(pose);
        // bounds covers the padded quad after the pose, passed through method_49701 with the
        // scissor when one is set.
        this.bounds = scissor == null ? extent : extent.method_49701(scissor);
        // Inverts the pose's 2×2 part to map the pointer into box-local units. Example: a pose
        // scaling by 2 with translation (10,0), pointer (30,20) and box at (5,5) gives det 4 and
        // local (5,5).
        float det = pose.m00() * pose.m11() - pose.m01() * pose.m10();
        if (Math.abs(det) > 1e-6f) {
            float dx = mouseX - pose.m20(), dy = mouseY - pose.m21();
            this.mouseX = (pose.m11() * dx - pose.m10() * dy) / det - box.x();
            this.mouseY = (-pose.m01() * dx + pose.m00() * dy) / det - box.y();
        } else {
            // A singular pose has no inverse, so the pointer is placed far outside any panel.
            this.mouseY = -100_000f;
            this.mouseX = -100_000f;
        }
        // Square root of the pose's area scale, for example 2 for a uniform scale of 2.
        this.pixelScale = (float) Math.sqrt(Math.abs(det));
    }

    void prepare(int row, class_11231 textures) {
        this.row = row;
        this.textures = textures;
    }

    @Override
    public RenderPipeline comp_4055() {
        // Must agree with method_70917, which writes position, color and two extra attributes with
        // a row, but only position and color without one.
        return row >= 0 ? GlassPipelines.SURFACE : class_10799.field_56879;
    }

    @Override
    public class_11231 comp_4056() {
        return textures;
    }

    @Override
    public class_8030 comp_4069() {
        return scissor;
    }

    @Override
    public class_8030 comp_4274() {
        return bounds;
    }

    @Override
    public void method_70917(class_4588 out) {
        if (row < 0) {
            fallback(out);
            return;
        }
        // Corners in the order top-left, bottom-left, bottom-right, top-right of the box grown by
        // padding.
        vertex(out, -padding, -padding);
        vertex(out, -padding, box.height() + padding);
        vertex(out, box.width() + padding, box.height() + padding);
        vertex(out, box.width() + padding, -padding);
    }

    private void vertex(class_4588 out, float x, float y) {
        position(out, x + box.x(), y + box.y());
        // Besides the tint, each vertex carries its offset from the box corner, which can be
        // negative, and its row index.
        out.method_39415(style.tint()).method_22913(x, y).method_22921(row, 0);
    }

    private void position(class_4588 out, float x, float y) {
        out.method_22912(pose.m00() * x + pose.m10() * y + pose.m20(),
                pose.m01() * x + pose.m11() * y + pose.m21(), 0f);
    }

    private void quad(class_4588 out, int x1, int y1, int x2, int y2, int color) {
        // Skips empty spans and colors whose alpha byte is zero.
        if (x1 >= x2 || y1 >= y2 || color >>> 24 == 0) return;
        position(out, x1, y1); out.method_39415(color);
        position(out, x1, y2); out.method_39415(color);
        position(out, x2, y2); out.method_39415(color);
        position(out, x2, y1); out.method_39415(color);
    }

    private void fallback(class_4588 out) {
        int w = box.width(), h = box.height();
        int tl = Math.round(GlassMath.radius(style.radius(), w, h));
        int tr = Math.round(GlassMath.radius(style.topRightRadius(), w, h));
        int br = Math.round(GlassMath.radius(style.bottomRightRadius(), w, h));
        int bl = Math.round(GlassMath.radius(style.bottomLeftRadius(), w, h));
        // When two radii on one side overlap, all radii shrink by one factor. For example, width
        // 20 with top radii 15 and 15 gives fit 0.667 and radii 10 and 10.
        float fit = 1f;
        if (tl + tr > w) fit = Math.min(fit, (float) w / (tl + tr));
        if (bl + br > w) fit = Math.min(fit, (float) w / (bl + br));
        if (tl + bl > h) fit = Math.min(fit, (float) h / (tl + bl));
        if (tr + br > h) fit = Math.min(fit, (float) h / (tr + br));
        tl = Math.round(tl * fit); tr = Math.round(tr * fit);
        br = Math.round(br * fit); bl = Math.round(bl * fit);
        int body = GlassMath.alpha(style.tint(), style.opacity() * visibility);
        int border = GlassMath.alpha(style.borderColor(), visibility);
        // One strip per pixel row: the first and last rows are solid border, and the others are
        // border, body, border.
        for (int y = 0; y < h; y++) {
            int left = GlassMath.leftInset(y, h, tl, bl);
            int right = GlassMath.rightInset(y, h, tr, br);
            int x1 = box.x() + left, x2 = box.right() - right, top = box.y() + y;
            if (y == 0 || y == h - 1) quad(out, x1, top, x2, top + 1, border);
            else {
                // Inset of the shape shrunk by one pixel, plus one, so the side border is at least
                // one pixel wide and thickens where the corner curves.
                int innerLeft = Math.max(left, 1 + GlassMath.leftInset(y - 1, Math.max(0, h - 2),
                        Math.max(0, tl - 1), Math.max(0, bl - 1)));
                int innerRight = Math.max(right, 1 + GlassMath.rightInset(y - 1, Math.max(0, h - 2),
                        Math.max(0, tr - 1), Math.max(0, br - 1)));
                quad(out, x1, top, box.x() + innerLeft, top + 1, border);
                quad(out, box.x() + innerLeft, top, box.right() - innerRight, top + 1, body);
                quad(out, box.right() - innerRight, top, x2, top + 1, border);
            }
        }
    }
}
