/*
 * A select control bound to a SettingValue<T> whose choices come from a fixed, non-empty list.
 * Clicking the control or pressing Enter or Space toggles a popup list drawn just below its
 * bounds. hitTest widens the hit area to that popup, so a click on a row reaches onMouseDown,
 * which stores the option and closes. Up and Down change the value directly, wrapping around,
 * whether or not the popup is open. Option text comes from componentFormatter when that yields
 * non-null, else from formatter.
 */
package dev.taldario.lqglass.ui.components;

import dev.taldario.lqglass.state.SettingValue;
import dev.taldario.lqglass.style.ComponentStyle;
import dev.taldario.lqglass.style.GlassPresets;
import dev.taldario.lqglass.ui.InputResult;
import dev.taldario.lqglass.ui.Insets;
import dev.taldario.lqglass.ui.UiBounds;
import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.UiContext;
import dev.taldario.lqglass.ui.UiSize;

import java.util.List;
import java.util.function.Function;

import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/**
 * Keyboard-navigable select menu with typed options.
 */
public class Dropdown<T> extends UiComponent {
    private final SettingValue<T> value;
    /**
     * Copied with List.copyOf, so later changes to the caller's list are not seen and null
     * elements are rejected.
     */
    private final List<T> options;
    private Function<T, String> formatter = String::valueOf;
    /**
     * Optional; per option it takes precedence over formatter unless it returns null.
     */
    private Function<T, class_2561> componentFormatter;
    private String label;
    private class_2561 componentLabel;
    private boolean open;
    /**
     * Row under the pointer, recomputed on each draw of the open popup; -1 when none, and reset by
     * close.
     */
    private int hoverIndex = -1;

    public Dropdown(String label, SettingValue<T> value, List<T> options) {
        if (value == null || options == null || options.isEmpty()) {
            throw new IllegalArgumentException("dropdown");
        }
        this.label = label == null ? "" : label;
        this.value = value;
        this.options = List.copyOf(options);
    }

    public Dropdown<T> formatter(Function<T, String> formatter) {
        this.formatter = formatter == null ? String::valueOf : formatter;
        invalidateLayout();
        return this;
    }

    public Dropdown<T> componentLabel(class_2561 label) {
        this.componentLabel = label;
        invalidateLayout();
        return this;
    }

    public Dropdown<T> componentFormatter(Function<T, class_2561> formatter) {
        this.componentFormatter = formatter;
        invalidateLayout();
        return this;
    }

    @Override
    public class_2561 narration() {
        var accessible = super.narration();
        // Narration joins label and current value, e.g. "Mode: Fast".
        return accessible == null
                ? class_2561.method_43470(labelText().getString() + ": " + componentText(value.get()).getString())
                : accessible;
    }

    public boolean open() {
        return open;
    }

    public void close() {
        open = false;
        hoverIndex = -1;
    }

    @Override
    protected UiSize measurePreferred(int maxWidth, int maxHeight) {
        Insets p = style() != null ? style().padding() : Insets.xy(9, 6);
        // Width is the larger of the label plus 80 and the widest option plus 28; e.g. label 40
        // and widest option 70 give max(120, 98) = 120 before padding.
        int width = class_310.method_1551().field_1772.method_27525(labelText()) + 80;
        for (T option : options) {
            width = Math.max(width, class_310.method_1551().field_1772.method_27525(componentText(option)) + 28);
        }
        return new UiSize(width + p.horizontal(), class_310.method_1551().field_1772.field_2000 + p.vertical());
    }

    @Override
    protected void draw(UiContext ctx) {
        ComponentStyle s = style() != null ? style() : ctx.theme().control();
        ctx.glass().surface(ctx.graphics(), bounds(), s.glass());
        if (hovered() && enabled()) {
            ctx.graphics().method_25294(bounds().x(), bounds().y(), bounds().right(), bounds().bottom(), s.hover());
        }
        Insets p = s.padding();
        int textY = bounds().y() + Math.max(0, (bounds().height() - ctx.font().field_2000) / 2);
        ctx.graphics().method_51439(ctx.font(), labelText(), bounds().x() + p.left(), textY,
                enabled() ? s.text() : s.disabled(), false);
        class_2561 current = componentText(value.get());
        // The current value is right-aligned 10 pixels short of the padding, leaving room for the
        // arrow drawn at right minus padding minus 7.
        int x = bounds().right() - p.right() - ctx.font().method_27525(current) - 10;
        ctx.graphics().method_51439(ctx.font(), current, x, textY, enabled() ? s.secondaryText() : s.disabled(), false);
        ctx.graphics().method_51433(ctx.font(), open ? "▲" : "▼", bounds().right() - p.right() - 7, textY,
                enabled() ? s.secondaryText() : s.disabled(), false);
        if (!open) {
            return;
        }
        int row = rowHeight();
        // The popup starts 2 pixels below the control, one rowHeight per option; hitTest and
        // optionAt use the same geometry.
        UiBounds popup = new UiBounds(bounds().x(), bounds().bottom() + 2, bounds().width(), row * options.size());
        ctx.graphics().method_71048();
        ctx.glass().surface(ctx.graphics(), popup, GlassPresets.STRONG);
        // Hover is taken from the context's mouse position each frame, not from input events.
        hoverIndex = optionAt(ctx.mouseX(), ctx.mouseY());
        for (int index = 0; index < options.size(); index++) {
            int oy = popup.y() + index * row;
            if (index == hoverIndex) {
                ctx.graphics().method_25294(popup.x() + 1, oy, popup.right() - 1, oy + row, s.hover());
            }
            // The selected option gets a 2-pixel accent strip; equals is called on the option, so
            // a null stored value matches no row.
            if (options.get(index).equals(value.get())) {
                ctx.graphics().method_25294(popup.x() + 1, oy, popup.x() + 3, oy + row, s.accent());
            }
            class_2561 option = componentText(options.get(index));
            ctx.graphics().method_51439(ctx.font(), option, popup.x() + p.left(), oy + (row - ctx.font().field_2000) / 2,
                    s.text(), false);
        }
    }

    @Override
    protected boolean hitTest(double x, double y) {
        if (bounds().contains(x, y)) {
            return true;
        }
        if (!open) {
            return false;
        }
        // With the bottom at 100, row height 21 and three options, the popup accepts y from 102 up
        // to, but not including, 165.
        return x >= bounds().x() && x < bounds().right() && y >= bounds().bottom() + 2
                && y < bounds().bottom() + 2 + rowHeight() * options.size();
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
        if (bounds().contains(x, y)) {
            // A click on the control only opens or closes the popup; choosing takes a second click
            // on a row.
            open = !open;
            return InputResult.CONSUME;
        }
        int index = optionAt(x, y);
        if (open && index >= 0) {
            value.set(options.get(index));
            close();
            return InputResult.CONSUME;
        }
        // Other clicks pass on; closing on outside clicks is left to onClickOutside.
        return InputResult.PASS;
    }

    @Override
    protected boolean onKeyPressed(class_11908 event) {
        // Escape closes the popup
        if (event.comp_4795() == GLFW.GLFW_KEY_ESCAPE && open) {
            close();
            return true;
        }
        // Enter or Space toggles the popup
        if (event.comp_4795() == GLFW.GLFW_KEY_ENTER || event.comp_4795() == GLFW.GLFW_KEY_SPACE) {
            open = !open;
            return true;
        }
        // Up or Down cycles through the options
        if (event.comp_4795() == GLFW.GLFW_KEY_UP || event.comp_4795() == GLFW.GLFW_KEY_DOWN) {
            // A value not in the list starts from 0, so Down then selects index 1 and Up selects
            // the last option.
            int index = options.indexOf(value.get());
            if (index < 0) {
                index = 0;
            }
            index += event.comp_4795() == GLFW.GLFW_KEY_DOWN ? 1 : -1;
            // Wraps at both ends, e.g. with three options Up from 0 gives 2 and Down from 2 gives
            // 0.
            if (index < 0) {
                index = options.size() - 1;
            }
            if (index >= options.size()) {
                index = 0;
            }
            value.set(options.get(index));
            return true;
        }
        return false;
    }

    @Override
    protected void onClickOutside(double x, double y) {
        close();
    }

    private int optionAt(double x, double y) {
        if (!open || x < bounds().x() || x >= bounds().right()) {
            return -1;
        }
        int top = bounds().bottom() + 2;
        if (y < top) {
            return -1;
        }
        // The row is the floored offset from the popup top, e.g. top 102, row height 21 and y 130
        // give 1; rows past the end give -1.
        int index = (int) ((y - top) / rowHeight());
        return index >= 0 && index < options.size() ? index : -1;
    }

    private int rowHeight() {
        Insets p = style() != null ? style().padding() : Insets.xy(9, 6);
        // Row height equals the control's measured height: one font line plus vertical padding.
        return class_310.method_1551().field_1772.field_2000 + p.vertical();
    }

    private class_2561 labelText() {
        return componentLabel == null ? class_2561.method_43470(label) : componentLabel;
    }

    private class_2561 componentText(T option) {
        if (componentFormatter != null) {
            class_2561 value = componentFormatter.apply(option);
            if (value != null) {
                return value;
            }
        }
        // The String formatter is the fallback, and a null result becomes an empty string.
        String value = formatter.apply(option);
        return class_2561.method_43470(value == null ? "" : value);
    }
}
