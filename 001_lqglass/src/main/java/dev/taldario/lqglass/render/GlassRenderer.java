/*
 * Draws glass surfaces by building a GlassSurfaceState for each call and passing it to
 * graphics.field_59826.method_70919, together with the quality, backdrop flag and mouse position
 * set for the frame. beginFrame must run before the frame's surfaces, because it sets the mouse
 * and backdrop values and resets the shared RenderStats.
 */
package dev.taldario.lqglass.render;

import dev.taldario.lqglass.render.minecraft.GlassGpu;
import dev.taldario.lqglass.render.minecraft.GlassSurfaceState;
import dev.taldario.lqglass.style.GlassStyle;
import dev.taldario.lqglass.ui.UiBounds;

import net.minecraft.class_332;

public final class GlassRenderer {
    private final RenderStats stats = new RenderStats();
    private GlassQuality quality = GlassQuality.FULL_GLASS;
    private boolean backdrop;
    private int mouseX;
    private int mouseY;

    public void beginFrame(boolean allowBackdrop, int mouseX, int mouseY) {
        this.backdrop = allowBackdrop;
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        stats.reset(GlassQuality.BASIC);
    }

    public GlassRenderer quality(GlassQuality quality) {
        if (quality == null) throw new IllegalArgumentException("quality");
        this.quality = quality;
        return this;
    }

    public GlassQuality quality() { return quality; }

    public void prepareSharedBlur(class_332 graphics) {
        // Only turns on the backdrop flag for later surfaces in this frame; graphics is not used.
        backdrop = true;
    }

    public void surface(class_332 graphics, UiBounds bounds, GlassStyle style) {
        surface(graphics, bounds, style, 1.0f);
    }

    public void surface(class_332 graphics, UiBounds bounds, GlassStyle style, float visibility) {
        GlassMath.finite(visibility, "visibility");
        // Null style, non-positive visibility or zero width or height draws and counts nothing.
        // Visibility above 1 is capped at 1 below.
        if (style == null || visibility <= 0.0f || bounds.width() == 0 || bounds.height() == 0) return;
        GlassSurfaceState state = new GlassSurfaceState(graphics, bounds, style, quality, backdrop,
                mouseX, mouseY, Math.min(1.0f, visibility), stats);
        // If the state's comp_4274() is null, nothing is submitted or counted.
        if (state.comp_4274() == null) return;
        stats.surface();
        graphics.field_59826.method_70919(state);
    }

    public GlassCapabilities capabilities() { return GlassGpu.capabilities(); }
    public RenderStats stats() { return stats; }
    public void invalidate() { stats.reset(GlassQuality.BASIC); }
}
