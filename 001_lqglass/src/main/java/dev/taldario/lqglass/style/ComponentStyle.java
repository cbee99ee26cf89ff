/*
 * Bundles a glass style with text, accent and state ints plus padding, gap and animation time;
 * null padding becomes Insets.ZERO and negative gap or animationMs clamps to zero.
 */
package dev.taldario.lqglass.style;

import dev.taldario.lqglass.ui.Insets;

public record ComponentStyle(
        GlassStyle glass,
        int text,
        int secondaryText,
        int accent,
        int hover,
        int pressed,
        int disabled,
        Insets padding,
        int gap,
        int animationMs) {
    public ComponentStyle {
        padding = padding == null ? Insets.ZERO : padding;
        gap = Math.max(0, gap);
        animationMs = Math.max(0, animationMs);
    }
}
