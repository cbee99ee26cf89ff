/*
 * Checks that GlassStyle builders return clamped copies and leave the presets untouched, and that
 * themes hand out their styles while the shared theme refuses null.
 */
package dev.taldario.lqglass.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.taldario.lqglass.LQGlass;
import dev.taldario.lqglass.ui.Insets;

import org.junit.jupiter.api.Test;

class StyleTest {
    @Test
    void stylesClampWrapAnglesAndBuildByCopy() {
        // Each value is clamped or wrapped: opacity 2 to 1, saturation 9 to 4, shadow size 100 to
        // 48, and radius 500 to 128 on the corners. The light angle −30 wraps to 330, the tint
        // angle 720 to 0, and the edge width 99 is clamped to 24.
        GlassStyle style = GlassPresets.CLEAR.opacity(2f).saturation(9f).shadow(0x11000000, 100).radius(500)
                .lightAngle(-30f).tintAngle(720f).edgeWidth(99f);
        assertEquals(1f, style.opacity());
        assertEquals(4f, style.saturation());
        assertEquals(48, style.shadowSize());
        assertEquals(128, style.topLeftRadius());
        assertEquals(128, style.bottomLeftRadius());
        assertEquals(330f, style.lightAngle());
        assertEquals(0f, style.tintAngle());
        assertEquals(24f, style.edgeWidth());
        assertEquals(0.25f, GlassPresets.CLEAR.opacity(), "presets are unchanged");
        assertThrows(IllegalArgumentException.class, () -> GlassPresets.CLEAR.blur(Float.NaN));

        // cornerRadii takes four values and topRightRadius reads the second; tint with one colour
        // sets tintBottom.
        GlassStyle corners = GlassPresets.SUBTLE.cornerRadii(1, 2, 3, 4).tint(0x11223344);
        assertEquals(2, corners.topRightRadius());
        assertEquals(0x11223344, corners.tintBottom());
        assertEquals(0x80D6FFFF, GlassPresets.CRYSTAL.tintBottom());
    }

    @Test
    void themesGiveTheirStylesAndTheSharedThemeRefusesNull() {
        LiquidGlassTheme dark = LiquidGlassTheme.dark();
        assertSame(GlassPresets.DARK, dark.panel().glass());
        assertEquals(Insets.xy(9, 6), dark.control().padding());
        assertEquals(7, dark.tooltip().glass().radius());
        // dark() builds new component styles on each call.
        assertNotSame(dark.panel(), LiquidGlassTheme.dark().panel());
        // A null padding becomes Insets.ZERO.
        assertEquals(Insets.ZERO, new ComponentStyle(GlassPresets.HUD, 0, 0, 0, 0, 0, 0, null, -5, -1).padding());
        assertThrows(IllegalArgumentException.class, () -> LQGlass.theme(null));
        LQGlass.theme(dark);
        assertSame(dark, LQGlass.theme());
    }
}
