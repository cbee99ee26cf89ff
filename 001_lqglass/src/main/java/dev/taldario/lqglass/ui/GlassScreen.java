/*
 * Hosts a UiComponent tree and a toast stack inside the class_437 it extends, and owns one
 * GlassRenderer and one InputRouter bound to the root. Mounting and unmounting follow the base
 * class lifecycle callbacks, and ticks go to the root, then the toasts. Each frame lays out the
 * tree only when the size has changed or the tree reports dirty layout. Drawing goes root, toasts,
 * optional debug overlay, then tooltip, so each sits above the one before. Input events reach the
 * router first and fall through to the base class only when the router declines them.
 */
package dev.taldario.lqglass.ui;

import dev.taldario.lqglass.render.GlassRenderer;
import dev.taldario.lqglass.style.LiquidGlassTheme;
import dev.taldario.lqglass.ui.components.GlassDialog;
import dev.taldario.lqglass.ui.components.LayerStack;
import dev.taldario.lqglass.ui.components.ToastStack;

import java.util.function.Consumer;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class GlassScreen extends class_437 {
    private final UiComponent root;
    private final LiquidGlassTheme theme;
    private final GlassRenderer renderer = new GlassRenderer();
    private final InputRouter input;
    private final ToastStack toasts = new ToastStack();
    /**
     * -1 matches no real size, so the first render always runs a layout.
     */
    private int laidOutWidth = -1;
    private int laidOutHeight = -1;
    private boolean debug;

    /**
     * A null root is rejected, while a null theme falls back to the dark one.
     */
    public GlassScreen(final class_2561 title, final UiComponent root, final LiquidGlassTheme theme) {
        super(title);
        if (root == null) throw new IllegalArgumentException("root");
        this.root = root;
        this.theme = theme == null ? LiquidGlassTheme.dark() : theme;
        this.input = new InputRouter(root);
    }

    public UiComponent root() {
        return root;
    }

    public GlassRenderer renderer() {
        return renderer;
    }

    public InputRouter input() {
        return input;
    }

    public GlassScreen onNarration(final Consumer<class_2561> narrationSink) {
        this.input.onNarration(narrationSink);
        return this;
    }

    public ToastStack toasts() {
        return toasts;
    }

    /**
     * Uses the first LayerStack that findLayerStack finds and throws if the tree holds none.
     */
    public GlassDialog showDialog(final GlassDialog dialog) {
        final LayerStack stack = findLayerStack(root);
        if (stack == null) throw new IllegalStateException("Screen tree has no LayerStack");
        return stack.showDialog(dialog);
    }

    public GlassScreen debug(final boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean debug() {
        return debug;
    }

    @Override
    protected void method_25426() {
        // The root and toasts are mounted, then the root is marked dirty, so the next render lays
        // it out even when the size is unchanged.
        root.mount();
        toasts.mount();
        root.invalidateLayout();
    }

    @Override
    public void method_25432() {
        // Clears the router before unmounting, then unmounts toasts before root, the reverse of
        // mount order.
        input.clear();
        toasts.unmount();
        root.unmount();
    }

    @Override
    public void method_25393() {
        root.tick();
        toasts.tick();
    }

    @Override
    public void method_25420(
        final class_332 graphics,
        final int mouseX,
        final int mouseY,
        final float partialTick
    ) {
        renderer.beginFrame(true, mouseX, mouseY);
        // The top byte of backgroundDim acts as its alpha; when it is zero the fill is skipped, so
        // 0x00FFFFFF draws nothing.
        if (theme.backgroundDim() >>> 24 != 0) {
            graphics.method_25294(0, 0, field_22789, field_22790, theme.backgroundDim());
        }
    }

    @Override
    public void method_25394(
        final class_332 graphics,
        final int mouseX,
        final int mouseY,
        final float partialTick
    ) {
        // Layout runs on a size change, say a resize from 854 to 427 wide, or when the root
        // reports dirty layout; otherwise the previous bounds are kept.
        if (laidOutWidth != field_22789 || laidOutHeight != field_22790 || root.layoutDirty()) {
            root.layout(new UiBounds(0, 0, field_22789, field_22790));
            laidOutWidth = field_22789;
            laidOutHeight = field_22790;
        }
        // A new context each frame carries that frame's pointer, tick fraction and the value of
        // class_156.method_658().
        final var context = new UiContext(
            graphics, renderer, theme, mouseX, mouseY, partialTick, class_156.method_658()
        );
        root.render(context);
        // Toasts are laid out over the full screen every frame and drawn after the root, so they
        // appear above it.
        toasts.layout(new UiBounds(0, 0, field_22789, field_22790));
        toasts.render(context);
        if (debug) {
            graphics.method_71048();
            DebugOverlay.render(graphics, root, input, renderer);
        }
        // Drawn last, so the tooltip covers the tree, the toasts and the overlay.
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    public boolean method_25402(final class_11909 event, final boolean doubleClick) {
        // The router sees the press first, and the base class only gets it when the router returns
        // false; the other input overrides below follow the same rule.
        return input.mouseDown(event.comp_4798(), event.comp_4799(), event.method_74245(), event.comp_4797(), doubleClick)
            || super.method_25402(event, doubleClick);
    }

    @Override
    public boolean method_25406(final class_11909 event) {
        return input.mouseUp(event.comp_4798(), event.comp_4799(), event.method_74245(), event.comp_4797())
            || super.method_25406(event);
    }

    @Override
    public boolean method_25403(final class_11909 event, final double dx, final double dy) {
        return input.mouseDrag(event.comp_4798(), event.comp_4799(), event.method_74245(), dx, dy)
            || super.method_25403(event, dx, dy);
    }

    @Override
    public boolean method_25401(final double x, final double y, final double scrollX, final double scrollY) {
        return input.scroll(x, y, scrollX, scrollY) || super.method_25401(x, y, scrollX, scrollY);
    }

    @Override
    public boolean method_25404(final class_11908 event) {
        return input.keyPressed(event) || super.method_25404(event);
    }

    @Override
    public boolean method_16803(final class_11908 event) {
        return input.keyReleased(event) || super.method_16803(event);
    }

    @Override
    public boolean method_25400(final class_11905 event) {
        return input.charTyped(event) || super.method_25400(event);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Pre-order depth-first search: a component is checked before its children, and earlier
     * children before later ones, so the first match in that order wins.
     */
    private LayerStack findLayerStack(final UiComponent component) {
        if (component instanceof LayerStack stack) return stack;
        for (final var child : component.children()) {
            final LayerStack nested = findLayerStack(child);
            if (nested != null) return nested;
        }
        return null;
    }

    private void renderTooltip(final class_332 graphics, final int mouseX, final int mouseY) {
        final UiComponent hit = root.findTop(mouseX, mouseY);
        if (hit == null || hit.tooltip() == null || hit.tooltip().isBlank()) return;
        final String text = hit.tooltip();
        // Text 100 wide gives w 116. With the pointer at x 300 on a 320-wide screen, x = min(320 -
        // 116 - 4, 310) = 200, and Math.max(4, x) then stops the box going past the left edge.
        final int w = field_22793.method_1727(text) + 16;
        final int h = field_22793.field_2000 + 12;
        final int x = Math.min(field_22789 - w - 4, mouseX + 10);
        final int y = Math.min(field_22790 - h - 4, mouseY + 10);
        graphics.method_71048();
        final var b = new UiBounds(Math.max(4, x), Math.max(4, y), w, h);
        renderer.surface(graphics, b, theme.tooltip().glass());
        graphics.method_51433(field_22793, text, b.x() + 8, b.y() + 6, theme.tooltip().text(), false);
    }
}
