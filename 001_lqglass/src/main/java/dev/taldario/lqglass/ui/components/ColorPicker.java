/*
 * An ARGB colour editor bound to a SettingValue<Integer>: a label and the hex value on top, then
 * four thin slider rows for red, green, blue and alpha. A left press on a row records that row in
 * channel and sets its byte from the pointer x. Drags keep updating the same channel until the
 * release resets it to -1. Each update rewrites one byte of the stored int and writes the whole
 * colour back, and a null stored value reads as 0xffffffff.
 */
package dev.taldario.lqglass.ui.components;

import dev.taldario.lqglass.state.SettingValue;
import dev.taldario.lqglass.style.ComponentStyle;
import dev.taldario.lqglass.ui.InputResult;
import dev.taldario.lqglass.ui.Insets;
import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.UiContext;
import dev.taldario.lqglass.ui.UiSize;

import net.minecraft.class_310;

/**
 * Color editor: four channel sliders with a hex readout.
 */
public final class ColorPicker extends UiComponent {
    private final SettingValue<Integer> value;
    private final String label;
    /**
     * Index into the shifts table of the row being dragged, or -1 when no drag is in progress.
     */
    private int channel = -1;

    public ColorPicker(String label, SettingValue<Integer> value) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        this.label = label == null ? "" : label;
        this.value = value;
    }

    public SettingValue<Integer> value() {
        return value;
    }

    @Override
    protected UiSize measurePreferred(int maxWidth, int maxHeight) {
        Insets p = style() != null ? style().padding() : Insets.xy(9, 6);
        // Fixed 180 wide; the 32 extra pixels below the text line leave room for the slider rows.
        return new UiSize(180, class_310.method_1551().field_1772.field_2000 + 32 + p.vertical());
    }

    @Override
    protected void draw(UiContext ctx) {
        ComponentStyle s = style() != null ? style() : ctx.theme().control();
        ctx.glass().surface(ctx.graphics(), bounds(), s.glass());
        Insets p = s.padding();
        int color = color();
        int textY = bounds().y() + p.top();
        ctx.graphics().method_51433(ctx.font(), label, bounds().x() + p.left(), textY,
                enabled() ? s.text() : s.disabled(), false);
        // %08X prints all eight hex digits, e.g. 0xFF336699 gives #FF336699, right-aligned against
        // the padding.
        String hex = String.format("#%08X", color);
        ctx.graphics().method_51433(ctx.font(), hex, bounds().right() - p.right() - ctx.font().method_1727(hex), textY,
                enabled() ? s.secondaryText() : s.disabled(), false);
        int x1 = bounds().x() + p.left(), x2 = bounds().right() - p.right();
        // Sliders start 5 pixels below the text line; channelAt computes its rows from the same
        // offset.
        int startY = textY + ctx.font().field_2000 + 5;
        // Channel order: red, green, blue, alpha
        int[] shifts = {16, 8, 0, 24};
        int[] bases = {0xffff5555, 0xff55ff55, 0xff5599ff, 0xffffffff};
        for (int index = 0; index < 4; index++) {
            int y = startY + index * 6;
            // Shift then mask extracts one byte, e.g. green of 0xFF336699 is (0xFF336699 >>> 8) &
            // 0xff = 0x66.
            int amount = (color >>> shifts[index]) & 0xff;
            ctx.graphics().method_25294(x1, y, x2, y + 3, 0x335D6470);
            // The fill end is proportional to the byte: a 162-pixel track with amount 128 gives
            // round(162 * 128 / 255f) = 81 pixels.
            int fill = x1 + Math.round((x2 - x1) * amount / 255f);
            ctx.graphics().method_25294(x1, y, fill, y + 3, bases[index]);
            // The 3-pixel knob extends one pixel beyond the track on each side.
            ctx.graphics().method_25294(fill - 1, y - 1, fill + 2, y + 4, 0xffffffff);
        }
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
        channel = channelAt(y);
        // Presses between or outside the rows pass through and leave channel at -1, so drag and
        // release then do nothing.
        if (channel < 0) {
            return InputResult.PASS;
        }
        setChannel(channel, x);
        active(true);
        return InputResult.CAPTURE;
    }

    @Override
    protected boolean onMouseDrag(double x, double y, int button, double dx, double dy) {
        // A drag keeps editing the channel chosen on press, even if the pointer crosses onto
        // another row.
        if (active() && channel >= 0 && button == 0) {
            setChannel(channel, x);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onMouseUp(double x, double y, int button, int modifiers) {
        if (active() && button == 0) {
            active(false);
            channel = -1;
            return true;
        }
        return false;
    }

    private int color() {
        Integer color = value.get();
        return color == null ? 0xffffffff : color;
    }

    private int channelAt(double y) {
        Insets p = style() != null ? style().padding() : Insets.xy(9, 6);
        int start = bounds().y() + p.top() + class_310.method_1551().field_1772.field_2000 + 5;
        for (int row = 0; row < 4; row++) {
            int cy = start + row * 6;
            // Each row accepts y from 2 above to 5 below its top; adjacent bands share two pixels,
            // which go to the upper row because the first match returns.
            if (y >= cy - 2 && y <= cy + 5) {
                return row;
            }
        }
        return -1;
    }

    private void setChannel(int channel, double x) {
        Insets p = style() != null ? style().padding() : Insets.xy(9, 6);
        int x1 = bounds().x() + p.left(), x2 = bounds().right() - p.right();
        // The pointer maps to a fraction clamped to 0..1, then to 0..255; e.g. x1 10, x2 170, x 90
        // gives 0.5 and 128 after rounding, while equal ends give 0 instead of dividing by zero.
        int amount = x2 == x1 ? 0 : (int) Math.round(
                Math.max(0, Math.min(1, (x - x1) / (x2 - x1))) * 255);
        int[] shifts = {16, 8, 0, 24};
        int shift = shifts[channel];
        int color = color();
        // Clears the channel byte and ORs the new one in; for alpha the shifted values reach the
        // sign bit, which the mask and OR treat as plain bits.
        color = (color & ~(0xff << shift)) | (amount << shift);
        value.set(color);
    }
}
