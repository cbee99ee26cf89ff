package dev.taldario.lqglass.hud;

import dev.taldario.lqglass.LQGlass;
import dev.taldario.lqglass.render.GlassRenderer;
import dev.taldario.lqglass.ui.UiBounds;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Editor screen for HUD elements: drag to move, bottom-right corner to resize, vertical scroll to
 * scale, and keys to reset or lock. Each finished change is captured and saved immediately.
 */
public final class HudEditorScreen extends class_437 {
    private final HudRegistry registry;
    private final HudLayoutStore layouts;
    private GlassHudElement selected;
    private int dragStartX;
    private int dragStartY;
    private int startOffsetX;
    private int startOffsetY;
    private int startWidth;
    private int startHeight;
    private boolean resizing;
    private int grid = 4;

    public HudEditorScreen(HudRegistry registry, HudLayoutStore layouts) {
        super(class_2561.method_43470("HUD Editor"));
        if (registry == null || layouts == null) throw new IllegalArgumentException("hud editor");
        this.registry = registry;
        this.layouts = layouts;
    }

    public GlassHudElement selected() { return selected; }

    public HudEditorScreen grid(int value) {
        grid = Math.max(1, value);
        return this;
    }

    public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) {
        graphics.method_25294(0, 0, field_22789, field_22790, 0x55000000);
    }

    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        GlassRenderer renderer = registry.renderer();
        renderer.beginFrame(false, mouseX, mouseY);
        for (GlassHudElement element : registry.elements()) {
            element.render(graphics, renderer, LQGlass.theme(), mouseX, mouseY, delta);
            UiBounds b = element.placement().bounds(field_22789, field_22790, element.width(), element.height());
            int color = element == selected ? 0xFF7CA8FF : 0x88FFFFFF;
            outline(graphics, b, color);
            if (element == selected) {
                // Small square on the selected element's corner marking where a press starts a
                // resize.
                graphics.method_25294(b.right() - 4, b.bottom() - 4, b.right() + 1, b.bottom() + 1, 0xFF7CA8FF);
                graphics.method_51433(field_22793, element.id().toString(), b.x(), Math.max(2, b.y() - field_22793.field_2000 - 2), 0xFFFFFFFF, true);
            }
        }
        // Centre guide lines are drawn only while an element is selected.
        if (selected != null) {
            int cx = field_22789 / 2;
            int cy = field_22790 / 2;
            graphics.method_25294(cx, 0, cx + 1, field_22790, 0x447CA8FF);
            graphics.method_25294(0, cy, field_22789, cy + 1, 0x447CA8FF);
        }
        graphics.method_51433(field_22793, "drag move  |  corner resize  |  wheel scale  |  r reset  |  l lock", 8,
            field_22790 - field_22793.field_2000 - 8, 0xCCFFFFFF, true);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubled) {
        // Only button 0 is handled here; other buttons go to the default handling.
        if (event.method_74245() != 0) return super.method_25402(event, doubled);
        selected = find(event.comp_4798(), event.comp_4799());
        // Pressing empty space clears the selection. A locked element is selected but not prepared
        // for dragging. The press counts as handled whenever something was hit.
        if (selected == null || selected.locked()) return selected != null;
        UiBounds b = selected.placement().bounds(field_22789, field_22790, selected.width(), selected.height());
        // a press near the bottom-right corner resizes instead of moving
        resizing = event.comp_4798() >= b.right() - 7 && event.comp_4799() >= b.bottom() - 7;
        // The start pointer, offset and size are recorded so each drag step works from totals
        // rather than summed deltas, and snapping cannot drift.
        dragStartX = (int) Math.round(event.comp_4798());
        dragStartY = (int) Math.round(event.comp_4799());
        startOffsetX = selected.placement().offsetX();
        startOffsetY = selected.placement().offsetY();
        startWidth = selected.width();
        startHeight = selected.height();
        return true;
    }

    @Override
    public boolean method_25403(class_11909 event, double dx, double dy) {
        if (selected == null || selected.locked() || event.method_74245() != 0) return super.method_25403(event, dx, dy);
        int mx = (int) Math.round(event.comp_4798());
        int my = (int) Math.round(event.comp_4799());
        if (resizing) {
            float scale = selected.placement().scale();
            // Pointer movement is divided by scale because width is in unscaled units. A 20 px
            // drag at scale 2 adds 10. The result is snapped, then held at no less than 8.
            int w = startWidth + Math.round((mx - dragStartX) / scale);
            int h = startHeight + Math.round((my - dragStartY) / scale);
            selected.size(Math.max(8, snap(w)), Math.max(8, snap(h)));
        } else {
            // New offset = start offset + total pointer delta, snapped. For example, with grid 4,
            // start 10 and delta 7, 17 snaps to 16.
            selected.placement().offset(snap(startOffsetX + mx - dragStartX), snap(startOffsetY + my - dragStartY));
        }
        return true;
    }

    @Override
    public boolean method_25406(class_11909 event) {
        // Any button-0 release with a selection saves, even if nothing moved or the element is
        // locked.
        if (selected != null && event.method_74245() == 0) {
            resizing = false;
            layouts.capture(selected);
            layouts.save();
            return true;
        }
        return super.method_25406(event);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        if (selected == null || selected.locked()) return super.method_25401(mouseX, mouseY, horizontal, vertical);
        float scale = selected.placement().scale();
        // Scale changes by 0.05 per unit of vertical scroll.
        selected.placement().scale(scale + (float) vertical * 0.05f);
        layouts.capture(selected);
        layouts.save();
        return true;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // Escape closes the editor whether or not anything is selected.
        if (event.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        if (selected == null) return super.method_25404(event);
        if (event.comp_4795() == GLFW.GLFW_KEY_R) {
            // Stored keys are removed, placement returns to its reset values, and the element is
            // captured again. The file therefore holds those values, while the current size and
            // lock are kept.
            layouts.reset(selected.id());
            selected.placement().reset();
            layouts.capture(selected);
            layouts.save();
            return true;
        }
        if (event.comp_4795() == GLFW.GLFW_KEY_L) {
            selected.locked(!selected.locked());
            layouts.capture(selected);
            layouts.save();
            return true;
        }
        return super.method_25404(event);
    }

    private GlassHudElement find(double x, double y) {
        // topmost (last drawn) element first
        for (int i = registry.elements().size() - 1; i >= 0; i--) {
            GlassHudElement element = registry.elements().get(i);
            // Hidden elements cannot be picked.
            if (!element.visible()) continue;
            UiBounds b = element.placement().bounds(field_22789, field_22790, element.width(), element.height());
            if (b.contains(x, y)) return element;
        }
        return null;
    }

    /**
     * Rounds to the nearest multiple of grid, with halves rounding up. With grid 4, 5 becomes 4, 6
     * becomes 8, and -6 becomes -4.
     */
    private int snap(int value) { return Math.round(value / (float) grid) * grid; }

    private void outline(class_332 g, UiBounds b, int color) {
        // Four 1-pixel strips drawn just inside the bounds.
        g.method_25294(b.x(), b.y(), b.right(), b.y() + 1, color);
        g.method_25294(b.x(), b.bottom() - 1, b.right(), b.bottom(), color);
        g.method_25294(b.x(), b.y(), b.x() + 1, b.bottom(), color);
        g.method_25294(b.right() - 1, b.y(), b.right(), b.bottom(), color);
    }
}
