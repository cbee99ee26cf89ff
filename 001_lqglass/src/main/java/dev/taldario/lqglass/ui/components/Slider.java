/*
 * A horizontal value picker bound to a SettingValue<Double> that holds a number between min and
 * max. Mouse presses and drags map the pointer's x position along the padded track to a value, and
 * the Left and Right keys nudge it; both paths pass through snap, which clamps to the range and
 * rounds to the step. draw reads the current value on every frame, putting the label and the
 * formatted number on one row and the track, fill and thumb below, so changes made elsewhere to
 * the SettingValue appear on the next frame.
 */
package dev.taldario.lqglass.ui.components;

import dev.taldario.lqglass.state.SettingValue;
import dev.taldario.lqglass.style.ComponentStyle;
import dev.taldario.lqglass.ui.InputResult;
import dev.taldario.lqglass.ui.Insets;
import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.UiContext;
import dev.taldario.lqglass.ui.UiSize;

import java.text.DecimalFormat;

import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

public class Slider extends UiComponent {
    /**
     * Keeps at most two fraction digits and drops trailing zeros, so 2.0 shows as "2", 0.5 as
     * "0.5" and 1.234 as "1.23".
     */
    private static final DecimalFormat FORMAT = new DecimalFormat("0.##");
    private final SettingValue<Double> value;
    private final double min;
    private final double max;
    /**
     * Zero means continuous; a negative step passed in is raised to zero by the constructor.
     */
    private final double step;
    private String label;
    private class_2561 componentLabel;

    public Slider(String label, SettingValue<Double> value, double min, double max, double step) {
        // Requiring max > min keeps the divisor in normalized positive and gives setFromMouse a
        // non-empty range to map onto.
        if (value == null || !Double.isFinite(min) || !Double.isFinite(max) || max <= min) {
            throw new IllegalArgumentException("slider");
        }
        this.label = label == null ? "" : label;
        this.value = value;
        this.min = min;
        this.max = max;
        this.step = Math.max(0.0D, step);
    }

    public SettingValue<Double> value() {
        return value;
    }

    public Slider componentLabel(class_2561 label) {
        this.componentLabel = label;
        invalidateLayout();
        return this;
    }

    @Override
    public class_2561 narration() {
        // A narration set on the component wins; otherwise it is built as "label: value" with the
        // same formatting draw uses.
        class_2561 accessible = super.narration();
        return accessible == null
                ? class_2561.method_43470(labelText().getString() + ": " + FORMAT.format(value.get()))
                : accessible;
    }

    @Override
    protected UiSize measurePreferred(int maxWidth, int maxHeight) {
        // Without a style, the padding falls back to 9 horizontal and 6 vertical, matching
        // setFromMouse.
        Insets padding = style() != null ? style().padding() : Insets.xy(9, 6);
        // The height leaves room for one text line plus 16 pixels for the track and thumb below
        // it.
        return new UiSize(150, class_310.method_1551().field_1772.field_2000 + 16 + padding.vertical());
    }

    @Override
    protected void draw(UiContext ctx) {
        ComponentStyle s = style() != null ? style() : ctx.theme().control();
        ctx.glass().surface(ctx.graphics(), bounds(), s.glass());
        if (hovered() && enabled()) {
            ctx.graphics().method_25294(bounds().x(), bounds().y(), bounds().right(), bounds().bottom(), s.hover());
        }

        Insets padding = s.padding();
        String right = FORMAT.format(value.get());
        int textY = bounds().y() + padding.top();
        ctx.graphics().method_51439(ctx.font(), labelText(), bounds().x() + padding.left(), textY,
                enabled() ? s.text() : s.disabled(), false);
        // The value text is right-aligned by starting it its own width left of the inner right
        // edge.
        ctx.graphics().method_51433(ctx.font(), right,
                bounds().right() - padding.right() - ctx.font().method_1727(right), textY,
                enabled() ? s.secondaryText() : s.disabled(), false);

        int x1 = bounds().x() + padding.left();
        int x2 = bounds().right() - padding.right();
        // The track sits 5 pixels above the bottom padding and is 3 pixels tall.
        int y = bounds().bottom() - padding.bottom() - 5;
        ctx.graphics().method_25294(x1, y, x2, y + 3, 0x665D6470);
        double t = normalized(value.get());
        // For example, with x1 = 10, x2 = 110 and t = 0.25, the fill ends at 35, which is also
        // where the thumb is centred.
        int fill = x1 + (int) Math.round((x2 - x1) * t);
        ctx.graphics().method_25294(x1, y, fill, y + 3, s.accent());
        // The thumb spans 2 pixels left to 3 pixels right of the fill end and reaches 3 pixels
        // above and below the track.
        ctx.graphics().method_25294(fill - 2, y - 3, fill + 3, y + 6, enabled() ? 0xFFFFFFFF : s.disabled());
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
        // The value jumps to the click position at once; CAPTURE and active let the later drag and
        // release events update and end the interaction.
        setFromMouse(x);
        active(true);
        return InputResult.CAPTURE;
    }

    @Override
    protected boolean onMouseDrag(double x, double y, int button, double dx, double dy) {
        // Drags only act after a left press on this slider set active.
        if (!active() || button != 0) {
            return false;
        }
        setFromMouse(x);
        return true;
    }

    @Override
    protected boolean onMouseUp(double x, double y, int button, int modifiers) {
        if (!active() || button != 0) {
            return false;
        }
        active(false);
        return true;
    }

    @Override
    protected boolean onKeyPressed(class_11908 event) {
        if (event.comp_4795() != GLFW.GLFW_KEY_LEFT && event.comp_4795() != GLFW.GLFW_KEY_RIGHT) {
            return false;
        }
        // With no step, a key press moves by one hundredth of the range: min 0 and max 50 give 0.5
        // per press.
        double amount = step > 0.0D ? step : (max - min) / 100.0D;
        value.set(snap(value.get() + (event.comp_4795() == GLFW.GLFW_KEY_RIGHT ? amount : -amount)));
        return true;
    }

    private void setFromMouse(double mouseX) {
        ComponentStyle s = style();
        Insets padding = s != null ? s.padding() : Insets.xy(9, 6);
        int x1 = bounds().x() + padding.left();
        int x2 = bounds().right() - padding.right();
        // A zero-width track maps every click to t = 0, which is min.
        double t = x2 == x1 ? 0.0D : (mouseX - x1) / (double) (x2 - x1);
        value.set(snap(min + Math.max(0.0D, Math.min(1.0D, t)) * (max - min)));
    }

    private double snap(double value) {
        // The value is clamped before rounding so that the step grid always starts counting from
        // min.
        double out = Math.max(min, Math.min(max, value));
        if (step > 0.0D) {
            out = min + Math.round((out - min) / step) * step;
        }
        // Rounding can overshoot max when the range is not a multiple of the step: with min 0, max
        // 1 and step 0.4, a value of 1 rounds to 3 steps, which is 1.2, and is clamped back to 1.
        return Math.max(min, Math.min(max, out));
    }

    private double normalized(double value) {
        // Values outside the range, set elsewhere, are held to 0..1 so the fill never leaves the
        // track.
        return Math.max(0.0D, Math.min(1.0D, (value - min) / (max - min)));
    }

    private class_2561 labelText() {
        // A label set through componentLabel takes precedence over the plain string given to the
        // constructor.
        return componentLabel == null ? class_2561.method_43470(label) : componentLabel;
    }
}
