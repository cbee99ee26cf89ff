/*
 * Keeps the ordered list of mounted HUD elements, each with a unique id, and one GlassRenderer
 * that they all share. It moves each element's layout in and out of LQGlass.hudLayouts(). Adding
 * saves the element's profile defaults, applies its stored layout and then mounts it; removing
 * captures the layout before unmounting. render sorts the elements by zOrder and starts a renderer
 * frame before drawing them.
 */
package dev.taldario.lqglass.hud;

import dev.taldario.lqglass.LQGlass;
import dev.taldario.lqglass.render.GlassRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public final class HudRegistry {
    private final List<GlassHudElement> elements = new ArrayList<>();
    /**
     * Read-only view returned by elements(). It reflects later adds, removes and sorts of the
     * backing list.
     */
    private final List<GlassHudElement> view = Collections.unmodifiableList(elements);
    private final GlassRenderer renderer = new GlassRenderer();

    public GlassHudElement add(GlassHudElement element) {
        if (element == null) throw new IllegalArgumentException("element");
        // Duplicates are rejected before any defaults are saved or any layout is applied, so a
        // failed add leaves the registry and the layout store unchanged.
        if (get(element.id()) != null) throw new IllegalArgumentException("Duplicate HUD id: " + element.id());
        element.rememberProfileDefaults();
        LQGlass.hudLayouts().apply(element);
        elements.add(element);
        element.mount();
        return element;
    }

    public boolean remove(class_2960 id) {
        for (int i = 0; i < elements.size(); i++) {
            GlassHudElement element = elements.get(i);
            if (element.id().equals(id)) {
                LQGlass.hudLayouts().capture(element);
                elements.remove(i);
                element.unmount();
                return true;
            }
        }
        return false;
    }

    public GlassHudElement get(class_2960 id) {
        for (GlassHudElement element : elements) {
            if (element.id().equals(id)) return element;
        }
        return null;
    }

    public List<GlassHudElement> elements() { return view; }
    public GlassRenderer renderer() { return renderer; }
    public String profile() { return LQGlass.hudLayouts().profile(); }

    public HudRegistry profile(String name) {
        if (name == null || name.isBlank()) throw new IllegalArgumentException("profile");
        if (name.equals(profile())) return this;
        // Capture runs before the profile name changes, so each element's current layout is saved
        // under the old profile.
        for (GlassHudElement element : elements) LQGlass.hudLayouts().capture(element);
        LQGlass.hudLayouts().profile(name);
        for (GlassHudElement element : elements) {
            element.restoreProfileDefaults();
            LQGlass.hudLayouts().apply(element);
        }
        return this;
    }

    public void render(class_332 graphics, class_9779 tickCounter) {
        if (elements.isEmpty()) return;
        // Sorting the backing list also reorders elements(). List.sort is stable, so elements with
        // equal zOrder keep their insertion order.
        if (elements.size() > 1) elements.sort(Comparator.comparingInt(GlassHudElement::zOrder));
        class_310 mc = class_310.method_1551();
        int mouseX = (int) Math.round(mc.field_1729.method_68879(mc.method_22683()));
        int mouseY = (int) Math.round(mc.field_1729.method_68883(mc.method_22683()));
        float delta = tickCounter.method_60637(false);
        // Passing false turns off the backdrop for HUD frames. This call also resets the
        // renderer's per-frame stats.
        renderer.beginFrame(false, mouseX, mouseY);
        for (GlassHudElement element : elements)
            element.render(graphics, renderer, LQGlass.theme(), mouseX, mouseY, delta);
    }

    public void tick() {
        for (GlassHudElement element : elements) element.tick();
    }

    public void invalidateRenderState() {
        renderer.invalidate();
        for (GlassHudElement element : elements) element.root().invalidateLayout();
    }

    public void clear() {
        // Unlike remove, clear unmounts elements without capturing their layouts.
        for (GlassHudElement element : elements) element.unmount();
        elements.clear();
        renderer.invalidate();
    }
}
