/*
 * Shows each option of a fixed list as a row with a square marker and stores the chosen one in a
 * SettingValue. Rows are stacked inside the padding, each one font line plus 6 px tall. The option
 * that equals the stored value gets an accent dot, and a left click on a row stores that row's
 * option.
 */
package dev.taldario.lqglass.ui.components;

import dev.taldario.lqglass.state.SettingValue;
import dev.taldario.lqglass.style.ComponentStyle;
import dev.taldario.lqglass.ui.InputResult;
import dev.taldario.lqglass.ui.Insets;
import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.UiContext;
import dev.taldario.lqglass.ui.UiSize;

import java.util.List;
import java.util.function.Function;

import net.minecraft.class_310;

public final class RadioGroup<T> extends UiComponent {
    private final SettingValue<T> value;
    private final List<T> options;
    private Function<T, String> formatter = String::valueOf;

    public RadioGroup(SettingValue<T> value, List<T> options) {
        if (value == null || options == null || options.isEmpty()) throw new IllegalArgumentException("radio group");
        this.value = value;
        // List.copyOf fixes the row order and throws on null elements, which draw relies on when
        // it calls option.equals.
        this.options = List.copyOf(options);
    }

    public RadioGroup<T> formatter(Function<T, String> formatter) {
        this.formatter = formatter == null ? String::valueOf : formatter;
        invalidateLayout();
        return this;
    }

    @Override
    protected UiSize measurePreferred(int maxWidth, int maxHeight) {
        Insets p = style() != null ? style().padding() : Insets.xy(9, 6);
        int row = class_310.method_1551().field_1772.field_2000 + 6;
        int width = 0;
        // Widest label plus 20 px: the 10 px marker starts at the left padding and the text begins
        // 15 px in, leaving 5 px spare at the right.
        for (T option : options) width = Math.max(width, class_310.method_1551().field_1772.method_1727(text(option)) + 20);
        return new UiSize(width + p.horizontal(), row * options.size() + p.vertical());
    }

    @Override
    protected void draw(UiContext ctx) {
        ComponentStyle s = style() != null ? style() : ctx.theme().control();
        ctx.glass().surface(ctx.graphics(), bounds(), s.glass());
        Insets p = s.padding();
        int row = rowHeight();
        for (int i = 0; i < options.size(); i++) {
            T option = options.get(i);
            int y = bounds().y() + p.top() + i * row;
            int cx = bounds().x() + p.left() + 5;
            int cy = y + row / 2;
            // Outer and inner squares form the marker frame; the 5 px dot from cx-2 to cx+3 is
            // filled only for the selected option.
            ctx.graphics().method_25294(cx - 5, cy - 5, cx + 5, cy + 5, 0x886D7480);
            ctx.graphics().method_25294(cx - 4, cy - 4, cx + 4, cy + 4, 0xCC15181F);
            if (option.equals(value.get())) ctx.graphics().method_25294(cx - 2, cy - 2, cx + 3, cy + 3, s.accent());
            ctx.graphics().method_51433(ctx.font(), text(option), cx + 10, y + Math.max(0, (row - ctx.font().field_2000) / 2), enabled() ? s.text() : s.disabled(), false);
        }
    }

    @Override
    protected boolean focusable() {
        return true;
    }

    @Override
    protected InputResult onMouseDown(double x, double y, int button, int modifiers, boolean doubled) {
        if (button != 0) return InputResult.PASS;
        Insets p = style() != null ? style().padding() : Insets.xy(9, 6);
        // Truncating the offset from the first row gives the row index: with 15 px rows, a press
        // 40 px below the top padding selects index 2. A press less than one row above the first
        // row truncates to index 0.
        int index = (int) ((y - bounds().y() - p.top()) / rowHeight());
        if (index >= 0 && index < options.size()) {
            value.set(options.get(index));
            return InputResult.CONSUME;
        }
        return InputResult.CONSUME;
    }

    private int rowHeight() {
        return class_310.method_1551().field_1772.field_2000 + 6;
    }

    private String text(T option) {
        // Null formatter output is drawn and measured as empty text.
        String text = formatter.apply(option);
        return text == null ? "" : text;
    }
}
