package dev.taldario.lqglass.hud;

import dev.taldario.lqglass.render.GlassRenderer;
import dev.taldario.lqglass.style.LiquidGlassTheme;
import dev.taldario.lqglass.ui.UiBounds;
import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.UiContext;

import java.util.function.BooleanSupplier;

import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * A HUD widget whose root is laid out in its own width x height space at the origin. Placement
 * then moves, scales and rotates it on screen.
 */
public final class GlassHudElement {
    private final class_2960 id;
    private final UiComponent root;
    private final HudPlacement placement;
    private int width;
    private int height;
    private int zOrder;
    private boolean locked;
    private BooleanSupplier visible = () -> true;
    private PlacementSnapshot defaults;

    public GlassHudElement(class_2960 id, UiComponent root, int width, int height) {
        if (id == null || root == null) throw new IllegalArgumentException("id/root");
        this.id = id;
        this.root = root;
        // Sizes are clamped to at least 1 so layout never gets empty bounds.
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        this.placement = new HudPlacement();
    }

    public class_2960 id() { return id; }
    public UiComponent root() { return root; }
    public HudPlacement placement() { return placement; }
    public int width() { return width; }
    public int height() { return height; }

    public GlassHudElement size(int width, int height) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        // Marks the root layout dirty, so the next render lays it out again at the new size.
        root.invalidateLayout();
        return this;
    }

    public int zOrder() { return zOrder; }
    public GlassHudElement zOrder(int value) { zOrder = value; return this; }
    public boolean locked() { return locked; }
    public GlassHudElement locked(boolean value) { locked = value; return this; }
    public GlassHudElement visibleWhen(BooleanSupplier value) { visible = value == null ? () -> true : value; return this; }
    boolean visible() { return visible.getAsBoolean(); }

    /**
     * Snapshots the current placement, size and lock. restoreProfileDefaults() does nothing until
     * this has run.
     */
    void rememberProfileDefaults() {
        defaults = new PlacementSnapshot(
            placement.anchor(), placement.percentX(), placement.percentY(), placement.offsetX(), placement.offsetY(),
            placement.scale(), placement.rotation(), width, height, locked
        );
    }

    void restoreProfileDefaults() {
        if (defaults == null) return;
        placement.anchor(defaults.anchor).percent(defaults.percentX, defaults.percentY)
            .offset(defaults.offsetX, defaults.offsetY).scale(defaults.scale).rotation(defaults.rotation);
        // Goes through size() so the clamp and the layout invalidation also apply on restore.
        size(defaults.width, defaults.height);
        locked = defaults.locked;
    }

    private record PlacementSnapshot(Anchor anchor, float percentX, float percentY, int offsetX, int offsetY,
        float scale, float rotation, int width, int height, boolean locked) {
    }

    void render(class_332 graphics, GlassRenderer renderer, LiquidGlassTheme theme, int mouseX, int mouseY, float delta) {
        if (!visible()) return;
        UiBounds screen = placement.bounds(graphics.method_51421(), graphics.method_51443(), width, height);
        float scale = placement.scale();
        // Maps the mouse into the element's unscaled space. For example, mouse x 130, element x
        // 100 and scale 2 give local x 15.
        int localMouseX = Math.round((mouseX - screen.x()) / scale);
        int localMouseY = Math.round((mouseY - screen.y()) / scale);
        // Layout uses local bounds at the origin; the pose transform below positions the result on
        // screen.
        if (root.layoutDirty()) root.layout(new UiBounds(0, 0, width, height));
        Matrix3x2fStack pose = graphics.method_51448();
        // Push and pop are paired so this element's transform does not leak into later drawing.
        pose.pushMatrix();
        pose.translate(screen.x(), screen.y());
        pose.scale(scale, scale);
        float rotation = placement.rotation();
        if (rotation != 0f) {
            // rotate around the element's center
            pose.translate(width / 2f, height / 2f);
            pose.rotate((float) Math.toRadians(rotation));
            pose.translate(-width / 2f, -height / 2f);
        }
        root.render(new UiContext(graphics, renderer, theme, localMouseX, localMouseY, delta, class_156.method_658()));
        pose.popMatrix();
    }

    /**
     * Hidden elements are not ticked.
     */
    void tick() { if (visible()) root.tick(); }
    void mount() { root.mount(); }
    void unmount() { root.unmount(); }
}
