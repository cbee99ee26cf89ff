package dev.taldario.lqglass.ui.components;

import dev.taldario.lqglass.style.ComponentStyle;
import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.UiContext;
import dev.taldario.lqglass.ui.UiSize;

import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_310;

/** Single-line or wrapped text display with horizontal alignment and scaling. */
public class Label extends UiComponent {
    private Supplier<String> text;
    private Supplier<class_2561> component;
    private TextAlign align = TextAlign.LEFT;
    /**
     * Wrapping is off and ellipsis is on by default.
     */
    private boolean wrap, ellipsis = true;
    /**
     * 0 means no override, so the style colors are used. An explicit color of exactly 0 therefore
     * cannot be chosen.
     */
    private int color;
    private float scale = 1f;
    /** Creates a static label. */
    public Label(String text) { this(() -> text == null ? "" : text); }
    /** Creates a reactive label from text supplied immediately before drawing. */
    public Label(Supplier<String> text) { this.text = text == null ? () -> "" : text; }
    /** Creates a label backed by a Minecraft chat component. */
    public static Label from(class_2561 component) { return new Label("").component(component); }
    /** Replaces the label with static text. */
    public Label text(String text) { this.component = null; this.text = () -> text == null ? "" : text; invalidateLayout(); return this; }
    /** Replaces the label with reactive text supplied immediately before drawing. */
    public Label text(Supplier<String> text) { this.component = null; this.text = text == null ? () -> "" : text; invalidateLayout(); return this; }
    /** Binds a Minecraft chat component as the displayed value and accessibility text. */
    public Label component(class_2561 component) { this.component = () -> component == null ? class_2561.method_43473() : component; this.text = () -> componentText().getString(); invalidateLayout(); return this; }
    /** Binds a reactive Minecraft chat component as the displayed value and accessibility text. */
    public Label component(Supplier<class_2561> component) { this.component = component == null ? () -> class_2561.method_43473() : component; this.text = () -> componentText().getString(); invalidateLayout(); return this; }
    /**
     * A bound component takes priority over the text supplier. Null from either source becomes
     * empty text.
     */
    private class_2561 componentText() {
        if (component != null) { class_2561 value = component.get(); return value == null ? class_2561.method_43473() : value; }
        String value = text.get(); return class_2561.method_43470(value == null ? "" : value);
    }
    /** Aligns each non-wrapped line inside the assigned bounds. */
    public Label align(TextAlign align) { this.align = align == null ? TextAlign.LEFT : align; return this; }
    /** Enables wrapping to the measured or assigned width. */
    public Label wrap(boolean wrap) { this.wrap = wrap; invalidateLayout(); return this; }
    /** Controls ellipsis for non-wrapped text too wide for the bounds. */
    public Label ellipsis(boolean ellipsis) { this.ellipsis = ellipsis; return this; }
    /** Overrides the text color. */
    public Label color(int color) { this.color = color; return this; }
    /** Scales the text horizontally and vertically around its top-left bound. */
    public Label scale(float scale) { if (!Float.isFinite(scale)) throw new IllegalArgumentException("scale"); this.scale = Math.max(0.25f, Math.min(8f, scale)); invalidateLayout(); return this; }
    /**
     * An explicit narration set on the component wins. Otherwise the displayed text is read.
     */
    @Override public class_2561 narration() { class_2561 custom = super.narration(); return custom == null ? componentText() : custom; }
    @Override protected UiSize measurePreferred(int width, int height) {
        // There is no UiContext during measuring, so the client font is read directly.
        var font = class_310.method_1551().field_1772; class_2561 value = componentText(); int one = font.method_27525(value);
        // Converts to unscaled font units: width 230 at scale 1.15 gives 200. Integer.MAX_VALUE
        // means unconstrained and yields the natural width.
        int scaledWidth = width == Integer.MAX_VALUE ? one : Math.max(1, Math.round(width / scale));
        // Non-wrapped labels report their natural width whatever the available width is. Wrapped
        // ones never exceed it.
        int measuredWidth = wrap ? Math.min(one, scaledWidth) : one;
        int measuredHeight = wrap ? font.method_44378(value, Math.max(1, measuredWidth)) : font.field_2000;
        // Scales back up. 200 x 9 at 1.15 gives 230 x 10.
        return new UiSize(Math.round(measuredWidth * scale), Math.round(measuredHeight * scale));
    }
    @Override protected void draw(UiContext ctx) {
        // Empty text draws nothing and skips the matrix push.
        class_2561 value = componentText(); if (value.getString().isEmpty()) return;
        ComponentStyle s = style() != null ? style() : ctx.theme().control();
        // An explicit color ignores the enabled state.
        int c = color != 0 ? color : enabled() ? s.text() : s.disabled();
        // From here, coordinates are unscaled units relative to the top-left bound. This push must
        // stay paired with the popMatrix below.
        var pose = ctx.graphics().method_51448(); pose.pushMatrix(); pose.translate(bounds().x(), bounds().y()); pose.scale(scale, scale);
        int scaledWidth = Math.max(1, Math.round(bounds().width() / scale));
        if (wrap) ctx.graphics().method_51440(ctx.font(), value, 0, 0, scaledWidth, c, false);
        else {
            if (ellipsis && ctx.font().method_27525(value) > scaledWidth) {
                // Trims to leave room for the dots. When the width is smaller than "...", only the
                // dots remain. The rebuilt plain string drops the component's styling.
                String e = "..."; String t = ctx.font().method_27523(value.getString(), Math.max(0, scaledWidth - ctx.font().method_1727(e))) + e;
                value = class_2561.method_43470(t);
            }
            // Alignment and vertical centering are clamped to 0, so text wider or taller than the
            // bounds starts at the top-left.
            int textWidth = ctx.font().method_27525(value); int x = align == TextAlign.CENTER ? Math.max(0,(scaledWidth-textWidth)/2) : align == TextAlign.RIGHT ? Math.max(0,scaledWidth-textWidth) : 0; int y = Math.max(0,(Math.round(bounds().height()/scale)-ctx.font().field_2000)/2); ctx.graphics().method_51439(ctx.font(), value, x, y, c, false);
        }
        pose.popMatrix();
    }
}
