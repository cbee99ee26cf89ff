/*
 * A toggle bound to a SettingValue<Boolean>: a left click, Space or Enter flips the stored value,
 * and drawing reads the value back each frame. A null stored value is treated as unchecked in
 * narration and drawing, and flipping it stores true. A class_2561 set through componentLabel
 * replaces the string label for drawing, measuring and narration. The value is flipped only while
 * enabled, but the click or key is still consumed when disabled.
 */
package dev.taldario.lqglass.ui.components;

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

/** Bound boolean toggle. */
public class Checkbox extends UiComponent {
    /**
     * Required; the constructor rejects null.
     */
    private final SettingValue<Boolean> value;
    private String label;
    /**
     * Overrides label when non-null; passing null to componentLabel restores the string label.
     */
    private class_2561 componentLabel;

    public Checkbox(String label, SettingValue<Boolean> value) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        this.label = label == null ? "" : label;
        this.value = value;
    }

    public SettingValue<Boolean> value() {
        return value;
    }

    public Checkbox componentLabel(class_2561 label) {
        this.componentLabel = label;
        invalidateLayout();
        return this;
    }

    @Override
    public class_2561 narration() {
        var accessible = super.narration();
        // Narration is the label text plus the state, e.g. "Sound: checked".
        return accessible == null
                ? class_2561.method_43470(labelText().getString()
                + (Boolean.TRUE.equals(value.get()) ? ": checked" : ": unchecked")) : accessible;
    }

    @Override
    protected UiSize measurePreferred(int maxWidth, int maxHeight) {
        Insets p = style() != null ? style().padding() : Insets.xy(9, 6);
        // The extra 20 covers the 12-pixel box and the 8-pixel gap that draw leaves before the
        // text.
        int width = class_310.method_1551().field_1772.method_27525(labelText()) + 20 + p.horizontal();
        // Height is at least 14 so the 12-pixel box fits even with a small font line.
        return new UiSize(width, Math.max(14, class_310.method_1551().field_1772.field_2000) + p.vertical());
    }

    @Override
    protected void draw(UiContext ctx) {
        ComponentStyle s = style() != null ? style() : ctx.theme().control();
        ctx.glass().surface(ctx.graphics(), bounds(), s.glass());
        if (hovered() && enabled()) {
            ctx.graphics().method_25294(bounds().x(), bounds().y(), bounds().right(), bounds().bottom(), s.hover());
        }
        Insets p = s.padding();
        // The box sits at the left padding and is centred vertically; e.g. height 24 gives y + 6.
        int size = 12, x = bounds().x() + p.left(), y = bounds().y() + (bounds().height() - size) / 2;
        int border = Boolean.TRUE.equals(value.get()) ? s.accent() : 0x886D7480;
        ctx.graphics().method_25294(x, y, x + size, y + size, border);
        // The inner fill is inset one pixel, leaving the state-coloured border visible.
        ctx.graphics().method_25294(x + 1, y + 1, x + size - 1, y + size - 1, 0xCC15181F);
        if (Boolean.TRUE.equals(value.get())) {
            // Two white bars form the check mark, drawn only when the value is true.
            ctx.graphics().method_25294(x + 3, y + 5, x + 5, y + 9, 0xffffffff);
            ctx.graphics().method_25294(x + 5, y + 7, x + 10, y + 9, 0xffffffff);
        }
        // Text starts after the box and an 8-pixel gap, matching the 20 reserved in
        // measurePreferred.
        ctx.graphics().method_51439(ctx.font(), labelText(), x + size + 8,
                bounds().y() + Math.max(0, (bounds().height() - ctx.font().field_2000) / 2),
                enabled() ? s.text() : s.disabled(), false);
    }

    @Override
    protected boolean focusable() {
        return true;
    }

    @Override
    protected InputResult onMouseDown(double x, double y, int button, int modifiers, boolean doubled) {
        if (button != 0) {
            return InputResult.PASS;
        }
        // Toggles on press rather than release and returns CONSUME without setting active, so no
        // release handling is needed.
        toggle();
        return InputResult.CONSUME;
    }

    @Override
    protected boolean onKeyPressed(class_11908 event) {
        if (event.comp_4795() != GLFW.GLFW_KEY_SPACE && event.comp_4795() != GLFW.GLFW_KEY_ENTER) {
            return false;
        }
        toggle();
        return true;
    }

    private class_2561 labelText() {
        return componentLabel == null ? class_2561.method_43470(label) : componentLabel;
    }

    private void toggle() {
        if (enabled()) {
            // A null value counts as false, so the first toggle of an unset value stores true.
            value.set(!Boolean.TRUE.equals(value.get()));
        }
    }
}
