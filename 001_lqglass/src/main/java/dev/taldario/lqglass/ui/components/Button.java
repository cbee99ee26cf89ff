/*
 * A push button that shows a string, a string supplier or a supplied class_2561, and runs a
 * Runnable when activated. A left press marks it active. The release runs the action only when it
 * lands inside the bounds while the button is enabled. Enter, keypad Enter and Space run the
 * action directly. The caption is read from its supplier on every measure, draw and narration, so
 * a supplier can change what is shown without rebuilding the button.
 */
package dev.taldario.lqglass.ui.components;

import dev.taldario.lqglass.style.ComponentStyle;
import dev.taldario.lqglass.ui.InputResult;
import dev.taldario.lqglass.ui.Insets;
import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.UiContext;
import dev.taldario.lqglass.ui.UiSize;

import java.util.function.Supplier;

import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/** Standard clickable control. */
public class Button extends UiComponent {
    /**
     * Never null: a null label is replaced by a supplier of the empty string.
     */
    private Supplier<String> label;
    /**
     * When non-null this takes precedence over label in valueComponent; label(String) resets it to
     * null so the string shows again.
     */
    private Supplier<class_2561> component;
    /**
     * Never null, because null actions become a no-op, so callers can run it without checking.
     */
    private Runnable action;

    public Button(String label, Runnable action) {
        this(() -> label == null ? "" : label, action);
    }

    public Button(Supplier<String> label, Runnable action) {
        this.label = label == null ? () -> "" : label;
        this.action = action == null ? () -> {
        } : action;
    }

    public static Button fromComponent(class_2561 label, Runnable action) {
        // The empty string label is never shown, because component(...) sets a component and
        // valueComponent prefers it.
        return new Button("", action).component(label);
    }

    public Button label(String label) {
        this.component = null;
        this.label = () -> label == null ? "" : label;
        // The caption width feeds measurePreferred, so the layout has to be recomputed.
        invalidateLayout();
        return this;
    }

    public Button component(class_2561 label) {
        // Leaves the string label in place but hidden behind the component until label(String) is
        // called again.
        this.component = () -> label == null ? class_2561.method_43473() : label;
        invalidateLayout();
        return this;
    }

    public Button componentSupplier(Supplier<class_2561> label) {
        this.component = label == null ? () -> class_2561.method_43473() : label;
        invalidateLayout();
        return this;
    }

    public Button action(Runnable action) {
        this.action = action == null ? () -> {
        } : action;
        return this;
    }

    @Override
    public class_2561 narration() {
        var accessible = super.narration();
        // Falls back to the caption on screen when no accessible narration is set.
        return accessible == null ? valueComponent() : accessible;
    }

    @Override
    protected UiSize measurePreferred(int maxWidth, int maxHeight) {
        Insets p = style() != null ? style().padding() : Insets.xy(9, 6);
        // Width is the caption width plus horizontal padding; with padding totalling 18
        // horizontally, a 40-pixel caption measures 58.
        int width = class_310.method_1551().field_1772.method_27525(valueComponent()) + p.horizontal();
        return new UiSize(width, class_310.method_1551().field_1772.field_2000 + p.vertical());
    }

    @Override
    protected void draw(UiContext ctx) {
        ComponentStyle s = style() != null ? style() : ctx.theme().control();
        ctx.glass().surface(ctx.graphics(), bounds(), s.glass());
        // The pressed tint wins over hover, so at most one overlay is drawn, and a disabled button
        // gets neither.
        if (active() && enabled()) {
            ctx.graphics().method_25294(bounds().x(), bounds().y(), bounds().right(), bounds().bottom(), s.pressed());
        } else if (hovered() && enabled()) {
            ctx.graphics().method_25294(bounds().x(), bounds().y(), bounds().right(), bounds().bottom(), s.hover());
        }
        if (focused() && enabled()) {
            int accent = s.accent();
            // Focus is shown as one-pixel accent lines along the top and bottom edges.
            ctx.graphics().method_25294(bounds().x(), bounds().y(), bounds().right(), bounds().y() + 1, accent);
            ctx.graphics().method_25294(bounds().x(), bounds().bottom() - 1, bounds().right(), bounds().bottom(), accent);
        }
        int color = enabled() ? s.text() : s.disabled();
        // The x argument is the horizontal midpoint of the bounds; the y offset centres the font
        // line, e.g. height 21 and font height 9 give y + 6, clamped to 0 when the font is taller
        // than the bounds.
        ctx.graphics().method_27534(ctx.font(), valueComponent(), bounds().x() + bounds().width() / 2,
                bounds().y() + Math.max(0, (bounds().height() - ctx.font().field_2000) / 2), color);
    }

    @Override
    protected boolean focusable() {
        return true;
    }

    @Override
    protected InputResult onMouseDown(double x, double y, int button, int modifiers, boolean doubled) {
        // Only the left button sets the active flag that onMouseUp requires; other buttons PASS.
        if (button != 0) {
            return InputResult.PASS;
        }
        active(true);
        return InputResult.CAPTURE;
    }

    @Override
    protected boolean onMouseUp(double x, double y, int button, int modifiers) {
        if (button == 0 && active()) {
            active(false);
            // A release outside the bounds ends the press without running the action, yet the
            // release still counts as handled.
            if (bounds().contains(x, y) && enabled()) {
                action.run();
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onKeyPressed(class_11908 event) {
        if (event.comp_4795() != GLFW.GLFW_KEY_ENTER && event.comp_4795() != GLFW.GLFW_KEY_KP_ENTER && event.comp_4795() != GLFW.GLFW_KEY_SPACE) {
            return false;
        }
        // The key is consumed even when disabled; only the action is skipped.
        if (enabled()) {
            action.run();
        }
        return true;
    }

    private class_2561 valueComponent() {
        // A null from either supplier is replaced rather than passed on to drawing or measuring.
        if (component != null) {
            class_2561 value = component.get();
            return value == null ? class_2561.method_43473() : value;
        }
        String value = label.get();
        return class_2561.method_43470(value == null ? "" : value);
    }
}
