/*
 * Per-frame render inputs passed down the tree: graphics, glass renderer, theme, mouse position,
 * delta and timestamp. font() reads field_1772 from class_310.method_1551().
 */
package dev.taldario.lqglass.ui;

import dev.taldario.lqglass.render.GlassRenderer;
import dev.taldario.lqglass.style.LiquidGlassTheme;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

public record UiContext(
    class_332 graphics,
    GlassRenderer glass,
    LiquidGlassTheme theme,
    int mouseX,
    int mouseY,
    float delta,
    long now
)
{
    public class_327 font()
    {
        return class_310.method_1551().field_1772;
    }
}
