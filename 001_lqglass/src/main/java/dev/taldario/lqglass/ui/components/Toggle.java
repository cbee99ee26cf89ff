/*
 * Draws a label beside a sliding on/off switch that is bound to a boolean SettingValue, and flips
 * that value on a button-0 click or on Space or Enter while enabled. Each draw reads the stored
 * value and moves the AnimFloat knob toward it, so a change made by this control or by other code
 * slides the knob. A null stored value counts as off everywhere.
 */
package dev.taldario.lqglass.ui.components;

import dev.taldario.lqglass.animation.AnimFloat;
import dev.taldario.lqglass.animation.Easing;
import dev.taldario.lqglass.animation.UiMotion;
import dev.taldario.lqglass.state.SettingValue;
import dev.taldario.lqglass.style.ComponentStyle;
import dev.taldario.lqglass.ui.InputResult;
import dev.taldario.lqglass.ui.Insets;
import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.UiContext;
import dev.taldario.lqglass.ui.UiSize;

import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import org.lwjgl.glfw.GLFW;

public class Toggle extends UiComponent {
    private final SettingValue<Boolean> value;
    private class_2561 label;
    /**
     * Knob position runs from 0 (off, left) to 1 (on, right). It starts at the current value, so
     * the first draw shows no slide.
     */
    private final AnimFloat switchPosition;
    public Toggle(String label, SettingValue<Boolean> value) {
        if (value == null) throw new IllegalArgumentException("value"); this.label = class_2561.method_43470(label == null ? "" : label); this.value = value; switchPosition = new AnimFloat(Boolean.TRUE.equals(value.get()) ? 1F : 0F);
    }
    /**
     * Builds the toggle with an empty string label, then swaps in the given label. A null label
     * becomes the result of method_43473.
     */
    public static Toggle fromComponent(class_2561 label, SettingValue<Boolean> value) { Toggle toggle = new Toggle("", value); toggle.label = label == null ? class_2561.method_43473() : label; return toggle; }
    public SettingValue<Boolean> value() { return value; }
    /**
     * Layout is invalidated because the preferred width depends on the label's width.
     */
    public Toggle label(String label) { this.label = class_2561.method_43470(label == null ? "" : label); invalidateLayout(); return this; }
    public Toggle component(class_2561 label) { this.label = label == null ? class_2561.method_43473() : label; invalidateLayout(); return this; }
    /**
     * Narration set on the base component wins. Otherwise the label text is followed by ": on" or
     * ": off".
     */
    @Override public class_2561 narration() { class_2561 accessible = super.narration(); return accessible == null ? class_2561.method_43470(label.getString() + (Boolean.TRUE.equals(value.get()) ? ": on" : ": off")) : accessible; }
    /**
     * Width adds 38 to the method_27525 width of the label: the 28-pixel track from draw plus 10
     * pixels between label and track. Height is at least 16, plus vertical padding.
     */
    @Override protected UiSize measurePreferred(int maxWidth, int maxHeight) { Insets p = style() == null ? Insets.xy(9, 6) : style().padding(); int text = class_310.method_1551().field_1772.method_27525(label); return new UiSize(text + 38 + p.horizontal(), Math.max(16, class_310.method_1551().field_1772.field_2000) + p.vertical()); }
    @Override protected void draw(UiContext ctx) {
        ComponentStyle s = style() == null ? ctx.theme().control() : style(); ctx.glass().surface(ctx.graphics(), bounds(), s.glass());
        if (hovered() && enabled()) ctx.graphics().method_25294(bounds().x(), bounds().y(), bounds().right(), bounds().bottom(), s.hover());
        // The label is centred vertically. Math.max keeps it at the top edge when the bounds are
        // shorter than the font's field_2000.
        Insets p = s.padding(); int textY = bounds().y() + Math.max(0, (bounds().height() - ctx.font().field_2000) / 2); ctx.graphics().method_51439(ctx.font(), label, bounds().x() + p.left(), textY, enabled() ? s.text() : s.disabled(), false);
        int w = 28, h = 14, x = bounds().right() - p.right() - w, y = bounds().y() + (bounds().height() - h) / 2; boolean on = Boolean.TRUE.equals(value.get()); float target = on ? 1F : 0F;
        // The animation restarts only when the target changes, so a steady value does not restart
        // it on every frame.
        if (switchPosition.target() != target) switchPosition.animate(target, UiMotion.duration(160), Easing.OUT_CUBIC, ctx.now()); float t = switchPosition.update(ctx.now());
        // The knob is a 10-pixel square inset by 2. Travel is 28 - 10 - 4 = 14, so knobX runs from
        // x+2 at t=0 to x+16 at t=1, which ends 2 pixels inside the track.
        int track = on ? s.accent() : 0x665D6470; ctx.graphics().method_25294(x, y, x + w, y + h, track); int knob = h - 4; int travel = w - knob - 4; int knobX = x + 2 + Math.round(travel * t); ctx.graphics().method_25294(knobX, y + 2, knobX + knob, y + h - 2, enabled() ? 0xFFFFFFFF : s.disabled());
        if (focused() && enabled()) ctx.graphics().method_25294(bounds().x(), bounds().bottom() - 1, bounds().right(), bounds().bottom(), s.accent());
    }
    @Override protected boolean focusable() { return true; }
    /**
     * Buttons other than 0 pass through. Button 0 is consumed even when disabled, where toggle
     * changes nothing.
     */
    @Override protected InputResult onMouseDown(double x, double y, int button, int modifiers, boolean doubled) { if (button != 0) return InputResult.PASS; toggle(); return InputResult.CONSUME; }
    @Override protected boolean onKeyPressed(class_11908 event) { if (event.comp_4795() != GLFW.GLFW_KEY_SPACE && event.comp_4795() != GLFW.GLFW_KEY_ENTER) return false; toggle(); return true; }
    private void toggle() {
        if (enabled()) value.set(!Boolean.TRUE.equals(value.get()));
    }
}
