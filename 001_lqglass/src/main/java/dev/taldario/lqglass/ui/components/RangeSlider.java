/*
 * Edits a DoubleRange with two handles on one horizontal track that spans the fixed bounds min to
 * max. A left press turns x into a value, picks which handle to move for the rest of the gesture
 * and marks the slider active. Drags keep moving that handle until the release clears the flag.
 * Each move snaps the value to the step grid and clamps it so the moved handle never passes the
 * other one.
 */
package dev.taldario.lqglass.ui.components;

import dev.taldario.lqglass.state.DoubleRange;
import dev.taldario.lqglass.state.SettingValue;
import dev.taldario.lqglass.style.ComponentStyle;
import dev.taldario.lqglass.ui.InputResult;
import dev.taldario.lqglass.ui.Insets;
import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.UiContext;
import dev.taldario.lqglass.ui.UiSize;

import java.text.DecimalFormat;

import net.minecraft.class_310;

public final class RangeSlider extends UiComponent {
    /**
     * Prints at most two decimals and drops trailing zeros, so 2.50 shows as "2.5" and 3.0 as "3".
     */
    private static final DecimalFormat FORMAT = new DecimalFormat("0.##");
    private final SettingValue<DoubleRange> value;
    private final double min;
    private final double max;
    private final double step;
    private final String label;
    /**
     * Which handle the current gesture moves; it is set on press and read by every later set call
     * until the next press.
     */
    private boolean upper;

    public RangeSlider(String label, SettingValue<DoubleRange> value, double min, double max, double step) {
        if (value == null || !Double.isFinite(min) || !Double.isFinite(max) || max <= min)
            throw new IllegalArgumentException("range slider");
        this.label = label == null ? "" : label;
        this.value = value;
        this.min = min;
        this.max = max;
        // A negative step becomes 0, which turns snapping off.
        this.step = Math.max(0.0, step);
    }

    @Override
    protected UiSize measurePreferred(int maxWidth, int maxHeight) {
        Insets p = style() != null ? style().padding() : Insets.xy(9, 6);
        return new UiSize(170, class_310.method_1551().field_1772.field_2000 + 16 + p.vertical());
    }

    @Override
    protected void draw(UiContext ctx) {
        ComponentStyle s = style() != null ? style() : ctx.theme().control();
        ctx.glass().surface(ctx.graphics(), bounds(), s.glass());
        Insets p = s.padding();
        DoubleRange range = value.get();
        String right = FORMAT.format(range.min()) + " - " + FORMAT.format(range.max());
        int textY = bounds().y() + p.top();
        ctx.graphics().method_51433(ctx.font(), label, bounds().x() + p.left(), textY, enabled() ? s.text() : s.disabled(), false);
        ctx.graphics().method_51433(ctx.font(), right, bounds().right() - p.right() - ctx.font().method_1727(right), textY, enabled() ? s.secondaryText() : s.disabled(), false);
        int x1 = bounds().x() + p.left();
        int x2 = bounds().right() - p.right();
        int y = bounds().bottom() - p.bottom() - 5;
        // Handle x is the track width scaled by the clamped position: with a 100 px track starting
        // at x 10 and bounds 0–50, a min of 25 lands at x 60.
        int low = x1 + (int) Math.round((x2 - x1) * normalized(range.min()));
        int high = x1 + (int) Math.round((x2 - x1) * normalized(range.max()));
        ctx.graphics().method_25294(x1, y, x2, y + 3, 0x665D6470);
        ctx.graphics().method_25294(low, y, high, y + 3, s.accent());
        // The white handles are 5 px wide and reach 3 px above and below the 3 px track.
        ctx.graphics().method_25294(low - 2, y - 3, low + 3, y + 6, 0xFFFFFFFF);
        ctx.graphics().method_25294(high - 2, y - 3, high + 3, y + 6, 0xFFFFFFFF);
    }

    @Override
    protected boolean focusable() {
        return true;
    }

    @Override
    protected InputResult onMouseDown(double x, double y, int button, int modifiers, boolean doubled) {
        if (button != 0) return InputResult.PASS;
        double raw = valueAt(x);
        DoubleRange range = value.get();
        // The nearer handle is picked once per press; ties go to the lower one, unless the press is
        // past the upper one, as when both meet. With range 2–8, a press at 5 moves min.
        upper = Math.abs(raw - range.max()) < Math.abs(raw - range.min()) || raw > range.max();
        set(raw);
        // onMouseDrag and onMouseUp act only while this active flag is on.
        active(true);
        return InputResult.CAPTURE;
    }

    @Override
    protected boolean onMouseDrag(double x, double y, int button, double dx, double dy) {
        if (active() && button == 0) {
            set(valueAt(x));
            return true;
        }
        return false;
    }

    @Override
    protected boolean onMouseUp(double x, double y, int button, int modifiers) {
        if (active() && button == 0) {
            active(false);
            return true;
        }
        return false;
    }

    private void set(double raw) {
        DoubleRange current = value.get();
        double snapped = snap(raw);
        // Moving the upper handle below the lower one pins it to the lower value, and the reverse
        // holds for the lower handle: with range 2–8, dragging the upper handle to 1 gives 2–2.
        if (upper) value.set(new DoubleRange(current.min(), Math.max(current.min(), snapped)));
        else value.set(new DoubleRange(Math.min(current.max(), snapped), current.max()));
    }

    private double valueAt(double mouseX) {
        Insets p = style() != null ? style().padding() : Insets.xy(9, 6);
        int x1 = bounds().x() + p.left();
        int x2 = bounds().right() - p.right();
        // t is the clamped fraction along the track, so presses past either end give min or max; a
        // zero-width track yields min.
        double t = x2 == x1 ? 0.0 : Math.max(0.0, Math.min(1.0, (mouseX - x1) / (x2 - x1)));
        return min + t * (max - min);
    }

    private double snap(double value) {
        double out = Math.max(min, Math.min(max, value));
        // Snaps relative to min, not zero: with min 0 and step 0.5, 3.3 becomes 3.5. The second
        // clamp catches rounding past max; with max 1 and step 0.6, the value 1 rounds to 1.2 and
        // is cut back to 1.
        if (step > 0.0) out = min + Math.round((out - min) / step) * step;
        return Math.max(min, Math.min(max, out));
    }

    private double normalized(double value) {
        // Clamped so that a stored value outside min..max is drawn at the track end.
        return Math.max(0.0, Math.min(1.0, (value - min) / (max - min)));
    }
}
