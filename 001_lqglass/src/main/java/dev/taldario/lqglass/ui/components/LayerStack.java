package dev.taldario.lqglass.ui.components;

import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.UiContainer;
import dev.taldario.lqglass.ui.layout.Layouts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11908;

import org.lwjgl.glfw.GLFW;

/** Root content layer plus independent popup and modal overlay layers. */
public final class LayerStack extends UiContainer {
    /**
     * Popups and modals live here, added after the base so they always follow root content in
     * child order.
     */
    private final UiContainer overlays = new UiContainer(Layouts.stack(Layouts.Align.STRETCH, Layouts.Align.STRETCH)) {
        // Only the overlays themselves take pointer input, so the content below stays reachable.
        @Override protected boolean hitTest(double x, double y) { return false; }
    };
    /**
     * Insertion order, so the last entry is the newest modal. showModal's contains check prevents
     * duplicates.
     */
    private final List<UiComponent> modals = new ArrayList<>();
    /**
     * The root is wrapped in its own container, so overlays is always the second child regardless
     * of the root.
     */
    public LayerStack(UiComponent root) { super(Layouts.stack(Layouts.Align.STRETCH, Layouts.Align.STRETCH)); if (root == null) throw new IllegalArgumentException("root"); UiContainer base=new UiContainer(Layouts.stack(Layouts.Align.STRETCH, Layouts.Align.STRETCH)); base.add(root); add(base); add(overlays); }
    public LayerStack show(UiComponent overlay) { overlays.add(overlay); return this; }
    /** Shows a modal overlay and traps keyboard focus within it. */
    public LayerStack showModal(UiComponent modal) { if (modal == null) throw new IllegalArgumentException("modal"); modal.focusScope(true); if (!modals.contains(modal)) modals.add(modal); show(modal); return this; }
    /** Shows a dialog and dismisses it automatically after confirm or cancel. */
    public GlassDialog showDialog(GlassDialog dialog) { if (dialog == null) throw new IllegalArgumentException("dialog"); dialog.onDismiss(() -> dismiss(dialog)); showModal(dialog); return dialog; }
    /**
     * Works for popups and modals alike. It releases the focus trap and drops the overlay from the
     * modal list.
     */
    public LayerStack dismiss(UiComponent overlay) { overlays.remove(overlay); if (overlay != null) { overlay.focusScope(false); modals.remove(overlay); } return this; }
    /** Removes the newest modal, or the newest popup when no modal exists. */
    public void dismissTop() { if (!modals.isEmpty()) dismiss(modals.get(modals.size()-1)); else { var kids=overlays.children(); if(!kids.isEmpty()) dismiss(kids.get(kids.size()-1)); } }
    /**
     * Releases the focus trap on every modal before emptying both lists.
     */
    public void clearOverlays() { for (var modal : modals) modal.focusScope(false); modals.clear(); overlays.clear(); }
    /**
     * Escape only dismisses when a modal is open. Popups alone are not closed by it.
     */
    @Override protected boolean onKeyPressed(class_11908 event){ if(event.comp_4795()==GLFW.GLFW_KEY_ESCAPE && !modals.isEmpty()){ dismissTop(); return true; } return false; }
}
