/*
 * Draws a diagnostic layer over a UI tree. Every visible component gets a thin outline, and the
 * component the InputRouter reports as focused gets a second outline in its own color on top. A
 * dark box in the top-left corner then lists the renderer's frame stats and capability flags. The
 * outlines are drawn first, so the stats box covers any that run under it.
 */
package dev.taldario.lqglass.ui;

import dev.taldario.lqglass.render.GlassRenderer;

import net.minecraft.class_310;
import net.minecraft.class_332;

public final class DebugOverlay {
    private DebugOverlay() {}

    public static void render(
        final class_332 graphics,
        final UiComponent root,
        final InputRouter input,
        final GlassRenderer renderer
    ) {
        draw(graphics, root);

        final var focused = input.focused();
        if (focused != null) {
            outline(graphics, focused.bounds(), 0xFFFFC857);
        }

        final var stats = renderer.stats();
        final var capabilities = renderer.capabilities();
        // The backing box is filled before the four text rows, which start 14 apart at y 11, 25,
        // 39 and 53, so the text lands on top of it.
        graphics.method_25294(6, 6, 246, 70, 0xCC0B1019);
        graphics.method_51433(class_310.method_1551().field_1772, "LQGlass  " + stats.quality() + "  " + renderer.quality(), 12, 11, 0xFFEAF2FF, false);
        graphics.method_51433(class_310.method_1551().field_1772, "surfaces " + stats.surfaces() + "  shader " + stats.shaderSurfaces() + "  fallback " + stats.fallbackSurfaces(), 12, 25, 0xFFB9C7DA, false);
        graphics.method_51433(class_310.method_1551().field_1772, "blur " + stats.blurPasses() + "  captures " + stats.captures() + "  targets " + stats.targets(), 12, 39, 0xFFB9C7DA, false);
        graphics.method_51433(class_310.method_1551().field_1772, "shared " + on(capabilities.sharedBlur()) + "  refract " + on(capabilities.refraction()) + "  clips " + stats.clipped(), 12, 53, 0xFFB9C7DA, false);
    }

    private static String on(final boolean value) {
        return value ? "on" : "off";
    }

    private static void draw(final class_332 graphics, final UiComponent component) {
        // An invisible component returns before recursing, so its whole subtree is skipped even
        // when its children are visible.
        if (!component.visible()) return;
        // Hovered and idle outlines share the same low three bytes and differ only in the top
        // byte, 0xCC against 0x55.
        outline(graphics, component.bounds(), component.hovered() ? 0xCC7CA8FF : 0x557CA8FF);
        for (final var child : component.children()) {
            draw(graphics, child);
        }
    }

    /**
     * Builds the outline from four strips one unit thick, all inside bounds: the top row runs from
     * y to y+1, the bottom row from bottom-1 to bottom, and the left and right columns match.
     */
    private static void outline(final class_332 graphics, final UiBounds bounds, final int color) {
        graphics.method_25294(bounds.x(), bounds.y(), bounds.right(), bounds.y() + 1, color);
        graphics.method_25294(bounds.x(), bounds.bottom() - 1, bounds.right(), bounds.bottom(), color);
        graphics.method_25294(bounds.x(), bounds.y(), bounds.x() + 1, bounds.bottom(), color);
        graphics.method_25294(bounds.right() - 1, bounds.y(), bounds.right(), bounds.bottom(), color);
    }
}
