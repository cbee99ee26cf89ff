package dev.taldario.lqglass.ui.components;

import dev.taldario.lqglass.style.ComponentStyle;
import dev.taldario.lqglass.style.GlassStyle;
import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.UiContext;

/** Styled glass container used as a card, panel, or modal background. */
public class GlassPanel extends UiComponent {
    /**
     * Null means no override, and draw falls back to the style's glass.
     */
    private GlassStyle glass;
    /** Overrides the glass material drawn behind this panel. */
    public GlassPanel glass(GlassStyle glass) { this.glass = glass; return this; }
    /** Returns the explicit glass material override, if any. */
    public GlassStyle glass() { return glass; }
    /**
     * The panel's own style wins over the theme's panel style. An explicit glass override wins
     * over the glass of either style.
     */
    @Override protected void draw(UiContext ctx) { ComponentStyle s = style()!=null?style():ctx.theme().panel(); GlassStyle use = glass!=null?glass:s.glass(); ctx.glass().surface(ctx.graphics(), bounds(), use); }
}
