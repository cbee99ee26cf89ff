package dev.taldario.lqglass.ui.components;

import dev.taldario.lqglass.ui.InputResult;
import dev.taldario.lqglass.ui.Insets;
import dev.taldario.lqglass.ui.Length;
import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.UiContainer;
import dev.taldario.lqglass.ui.UiContext;
import dev.taldario.lqglass.ui.layout.Layouts;

import net.minecraft.class_11908;
import net.minecraft.class_2561;

import org.lwjgl.glfw.GLFW;

/** Standard modal with title, custom body component, cancel and confirm actions. */
public final class GlassDialog extends UiContainer {
    /**
     * Never null: a null cancel argument becomes a no-op, so cancel() can always run it without a
     * check.
     */
    private final Runnable cancelAction;
    private Runnable dismissAction = () -> {};

    /** Creates a modal dialog with confirm and cancel actions. */
    public GlassDialog(class_2561 title, UiComponent body, class_2561 confirmLabel, Runnable confirmAction, Runnable cancelAction) {
        super(Layouts.stack(Layouts.Align.CENTER, Layouts.Align.CENTER));
        if (body == null) throw new IllegalArgumentException("body");
        // Keeps keyboard focus inside the dialog, even when it is added without showModal.
        focusScope(true);
        this.cancelAction = cancelAction == null ? () -> {} : cancelAction;
        GlassPanel panel = new GlassPanel(); panel.layout(Layouts.column(12)); panel.layoutSpec().width(Length.px(380)); panel.layoutSpec().padding(Insets.xy(18,16));
        panel.add(Label.from(title == null ? class_2561.method_43473() : title).scale(1.15f));
        panel.add(body);
        UiContainer actions = new UiContainer(Layouts.row(8, Layouts.Align.CENTER, Layouts.Justify.END));
        Button cancel = Button.fromComponent(class_2561.method_43470("Cancel"), this::cancel);
        // The caller's action runs before the dismiss callback, so the owner removes the dialog
        // only after confirming. A null confirmAction is checked at click time and skipped.
        Button confirm = Button.fromComponent(confirmLabel == null ? class_2561.method_43470("OK") : confirmLabel, () -> { if (confirmAction != null) confirmAction.run(); dismissAction.run(); });
        actions.add(cancel); actions.add(confirm); panel.add(actions); add(panel);
    }
    /** Registers an owner callback invoked after cancel or confirm. */
    public void onDismiss(Runnable action) { dismissAction = action == null ? () -> {} : action; }
    /** Runs the cancellation action and dismisses the dialog. */
    public void cancel() { cancelAction.run(); dismissAction.run(); }
    /**
     * Fills the dialog's whole bounds, not just the panel, so the backdrop covers everything
     * beneath it.
     */
    @Override protected void draw(UiContext ctx) { ctx.graphics().method_25294(bounds().x(), bounds().y(), bounds().right(), bounds().bottom(), 0xA8000000); }
    /**
     * Every press is consumed, including clicks outside the panel, so none reach the layers below.
     */
    @Override protected InputResult onMouseDown(double x,double y,int b,int m,boolean d) { return InputResult.CONSUME; }
    /**
     * Only Escape is handled. It takes the same path as the Cancel button, so both the
     * cancel and dismiss callbacks fire.
     */
    @Override protected boolean onKeyPressed(class_11908 event) { if (event.comp_4795() != GLFW.GLFW_KEY_ESCAPE) return false; cancel(); return true; }
}
