/*
 * Lets the user pick any subset of a fixed option list through a header row that opens a popup
 * list just below it. The header shows the label, how many options are selected and an arrow, and
 * the popup draws one row per option with an accent bar on selected ones. Header clicks, Enter and
 * Space flip the open flag. A click on a popup row toggles that option and writes a fresh set back
 * to the SettingValue, while Escape or a click outside closes the popup.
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

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

public final class MultiSelect<T> extends UiComponent {
    private final SettingValue<Set<T>> value;
    private final List<T> options;
    /**
     * Fallback text for options when componentFormatter is unset or returns null; the setter turns
     * null back into String::valueOf.
     */
    private Function<T, String> formatter = String::valueOf;
    /**
     * Optional; when set and non-null for an option, it takes precedence over formatter for that
     * popup row.
     */
    private Function<T, class_2561> componentFormatter;
    private final String label;
    /**
     * When set, replaces the plain label in both the header and the fallback narration.
     */
    private class_2561 componentLabel;
    /**
     * True while the popup is shown; it also widens hitTest to the popup area so row clicks reach
     * onMouseDown.
     */
    private boolean open;

    public MultiSelect(String label, SettingValue<Set<T>> value, List<T> options) {
        // An empty option list is rejected so the popup always has at least one row.
        if (value == null || options == null || options.isEmpty()) throw new IllegalArgumentException("multi select");
        this.label = label == null ? "" : label;
        this.value = value;
        // List.copyOf keeps the row order fixed against later changes to the caller's list, and it
        // throws on null elements.
        this.options = List.copyOf(options);
    }

    public MultiSelect<T> formatter(Function<T, String> formatter) {
        this.formatter = formatter == null ? String::valueOf : formatter;
        invalidateLayout();
        return this;
    }

    public MultiSelect<T> componentLabel(class_2561 label) {
        this.componentLabel = label;
        invalidateLayout();
        return this;
    }

    public MultiSelect<T> componentFormatter(Function<T, class_2561> formatter) {
        this.componentFormatter = formatter;
        invalidateLayout();
        return this;
    }

    @Override
    public class_2561 narration() {
        class_2561 accessible = super.narration();
        // Falls back to a spoken summary such as "Layers: 2 selected" only when the base component
        // has no narration of its own.
        return accessible == null ? class_2561.method_43470(labelText().getString() + ": " + current().size() + " selected") : accessible;
    }

    @Override
    protected UiSize measurePreferred(int maxWidth, int maxHeight) {
        Insets p = style() != null ? style().padding() : Insets.xy(9, 6);
        // Width is fixed at 170; height is one font line plus vertical padding, the same formula
        // rowHeight uses, so each popup row is as tall as the header.
        return new UiSize(170, class_310.method_1551().field_1772.field_2000 + p.vertical());
    }

    @Override
    protected void draw(UiContext ctx) {
        ComponentStyle s = style() != null ? style() : ctx.theme().control();
        ctx.glass().surface(ctx.graphics(), bounds(), s.glass());
        Insets p = s.padding();
        // Centers one text line vertically; max(0, …) keeps the text from rising above the top
        // when the box is shorter than the font.
        int y = bounds().y() + Math.max(0, (bounds().height() - ctx.font().field_2000) / 2);
        ctx.graphics().method_51439(ctx.font(), labelText(), bounds().x() + p.left(), y, enabled() ? s.text() : s.disabled(), false);
        String count = Integer.toString(current().size());
        // Right-aligns the count while leaving 11 px at the right so it does not overlap the arrow
        // drawn at right minus 7.
        ctx.graphics().method_51433(ctx.font(), count, bounds().right() - p.right() - ctx.font().method_1727(count) - 11, y, enabled() ? s.secondaryText() : s.disabled(), false);
        ctx.graphics().method_51433(ctx.font(), open ? "\u25b2" : "\u25bc", bounds().right() - p.right() - 7, y, enabled() ? s.secondaryText() : s.disabled(), false);
        if (!open) return;
        UiBounds popup = popup();
        ctx.graphics().method_71048();
        ctx.glass().surface(ctx.graphics(), popup, GlassPresets.STRONG);
        int row = rowHeight();
        for (int i = 0; i < options.size(); i++) {
            T option = options.get(i);
            int oy = popup.y() + i * row;
            // A 2 px accent bar at the popup's left edge marks each selected option.
            if (current().contains(option)) ctx.graphics().method_25294(popup.x() + 1, oy, popup.x() + 3, oy + row, s.accent());
            ctx.graphics().method_51439(ctx.font(), componentText(option), popup.x() + p.left(), oy + (row - ctx.font().field_2000) / 2, s.text(), false);
        }
    }

    @Override
    protected boolean hitTest(double x, double y) {
        // The popup lies outside bounds(), so the open check keeps clicks below a closed header
        // from landing here.
        return bounds().contains(x, y) || (open && popup().contains(x, y));
    }

    @Override
    protected boolean focusable() {
        return true;
    }

    @Override
    protected InputResult onMouseDown(double x, double y, int button, int modifiers, boolean doubled) {
        if (button != 0) return InputResult.PASS;
        if (bounds().contains(x, y)) {
            open = !open;
            return InputResult.CONSUME;
        }
        int index = optionAt(x, y);
        if (open && index >= 0) {
            // Builds a new set instead of changing the stored one; add returns false when the
            // option is already present, which turns the call into a removal. With options A, B, C
            // and selection {A}, clicking B gives {A, B}, and clicking A then gives {B}. The popup
            // stays open for further toggles.
            LinkedHashSet<T> next = new LinkedHashSet<>(current());
            T option = options.get(index);
            if (!next.add(option)) next.remove(option);
            // Set.copyOf stores an unmodifiable copy, so the insertion order kept by the
            // LinkedHashSet is not carried into the stored value.
            value.set(Set.copyOf(next));
            return InputResult.CONSUME;
        }
        return InputResult.PASS;
    }

    @Override
    protected boolean onKeyPressed(class_11908 event) {
        // Escape is handled only while open; when closed it returns false, leaving the key to
        // other handlers.
        if (event.comp_4795() == GLFW.GLFW_KEY_ESCAPE && open) {
            open = false;
            return true;
        }
        if (event.comp_4795() == GLFW.GLFW_KEY_ENTER || event.comp_4795() == GLFW.GLFW_KEY_SPACE) {
            open = !open;
            return true;
        }
        return false;
    }

    @Override
    protected void onClickOutside(double x, double y) {
        open = false;
    }

    /**
     * Treats a null stored set as empty so draw, narration and toggling never see null.
     */
    private Set<T> current() {
        Set<T> set = value.get();
        return set == null ? Set.of() : set;
    }

    private int optionAt(double x, double y) {
        UiBounds popup = popup();
        if (!popup.contains(x, y)) return -1;
        // Truncating division turns a y offset into a row: with 21 px rows, a press 50 px below
        // the popup top gives row 2.
        int index = (int) ((y - popup.y()) / rowHeight());
        return index >= 0 && index < options.size() ? index : -1;
    }

    private UiBounds popup() {
        // The popup starts 2 px below the header, shares its x and width, and is exactly one row
        // per option tall.
        return new UiBounds(bounds().x(), bounds().bottom() + 2, bounds().width(), rowHeight() * options.size());
    }

    private int rowHeight() {
        Insets p = style() != null ? style().padding() : Insets.xy(9, 6);
        return class_310.method_1551().field_1772.field_2000 + p.vertical();
    }

    private class_2561 labelText() {
        return componentLabel == null ? class_2561.method_43470(label) : componentLabel;
    }

    private class_2561 componentText(T option) {
        // componentFormatter wins when it returns non-null; otherwise the string formatter is
        // used, and a null string becomes empty text.
        if (componentFormatter != null) {
            class_2561 value = componentFormatter.apply(option);
            if (value != null) return value;
        }
        String value = formatter.apply(option);
        return class_2561.method_43470(value == null ? "" : value);
    }
}
