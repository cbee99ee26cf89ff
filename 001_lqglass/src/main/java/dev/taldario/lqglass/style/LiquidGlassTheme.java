/*
 * Builds a dark theme from three ComponentStyle values, panel, control and tooltip, and a
 * background dim colour. Each style sits over a glass preset and has its own colours, insets and
 * two trailing ints.
 */
package dev.taldario.lqglass.style;

import dev.taldario.lqglass.ui.Insets;

/** A small semantic theme for common widgets. */
public record LiquidGlassTheme(
        ComponentStyle panel, ComponentStyle control, ComponentStyle tooltip, int backgroundDim) {

    public static LiquidGlassTheme dark() {
        ComponentStyle panel = new ComponentStyle(GlassPresets.DARK,
                0xFFF5F7FA, 0xFFAEB6C4, 0xFF7CA8FF, 0x20FFFFFF, 0x32FFFFFF,
                0x6679818F, Insets.all(12), 8, 140);
        ComponentStyle control = new ComponentStyle(GlassPresets.SUBTLE,
                0xFFF5F7FA, 0xFFAEB6C4, 0xFF7CA8FF, 0x28FFFFFF, 0x3AFFFFFF,
                0x6679818F, Insets.xy(9, 6), 6, 120);
        // Copies the STRONG preset with all four corners set to 7, leaving the shared preset
        // unchanged.
        ComponentStyle tooltip = new ComponentStyle(GlassPresets.STRONG.radius(7),
                0xFFFFFFFF, 0xFFBBC2CE, 0xFF7CA8FF, 0, 0,
                0x6679818F, Insets.xy(8, 6), 4, 80);
        return new LiquidGlassTheme(panel, control, tooltip, 0x52000000);
    }
}
