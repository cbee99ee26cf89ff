/*
 * The base node of the UI tree. Each component owns an ordered child list, a parent link, bounds
 * assigned during layout, a LayoutSpec, and flags for visibility, enablement, clipping, mounting,
 * layout dirtiness, hover, focus and activity. Sizing happens in measure() and placement in
 * layout(UiBounds), either through an attached Layout or through the measurePreferred hook. render
 * draws a node before its children in list order, while findTop hit-tests children in reverse, so
 * later children sit on top. Adding a child to a mounted parent mounts it, and removing it
 * unmounts it.
 */
package dev.taldario.lqglass.ui;

import dev.taldario.lqglass.style.ComponentStyle;
import dev.taldario.lqglass.ui.layout.Layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_2561;

public class UiComponent
{
    private final List<UiComponent> children = new ArrayList<>();
    /**
     * A read-only view of the live list, so callers see changes but cannot edit the list through
     * it.
     */
    private final List<UiComponent> childView = Collections.unmodifiableList(this.children);
    /**
     * Every setter on the spec calls invalidateLayout on this component.
     */
    private final LayoutSpec layoutSpec = new LayoutSpec(this::invalidateLayout);

    private UiComponent parent;
    private UiBounds bounds = new UiBounds(0, 0, 0, 0);
    private Layout layout;
    private ComponentStyle style;
    private String tooltip;
    private String accessibilityLabel;
    private class_2561 accessibleName;
    private boolean focusScope;

    private boolean visible = true;
    private boolean enabled = true;
    private boolean clip;
    private boolean mounted;
    /**
     * Starts out true, so a new component reports that it needs layout.
     */
    private boolean layoutDirty = true;
    private boolean hovered;
    private boolean focused;
    private boolean active;

    public UiBounds bounds()
    {
        return this.bounds;
    }

    public LayoutSpec layoutSpec()
    {
        return this.layoutSpec;
    }

    public UiComponent parent()
    {
        return this.parent;
    }

    public List<UiComponent> children()
    {
        return this.childView;
    }

    public int visibleChildCount()
    {
        int count = 0;

        for (UiComponent child : this.children)
        {
            if (child.visible)
            {
                ++count;
            }
        }

        return count;
    }

    /**
     * Reparents the child: it is first removed from its old parent, which unmounts it if mounted.
     * Adding a child this component already holds moves it to the end of the list, which puts it
     * on top for drawing and hit testing.
     */
    public UiComponent add(UiComponent child)
    {
        if (child == null || child == this)
        {
            throw new IllegalArgumentException("child");
        }

        if (child.parent != null)
        {
            child.parent.remove(child);
        }

        this.children.add(child);
        child.parent = this;

        if (this.mounted)
        {
            child.mount();
        }

        invalidateLayout();
        return this;
    }

    /**
     * A component that is not a child is ignored, and no layout is invalidated.
     */
    public UiComponent remove(UiComponent child)
    {
        if (this.children.remove(child))
        {
            if (child.mounted)
            {
                child.unmount();
            }

            child.parent = null;
            invalidateLayout();
        }

        return this;
    }

    /**
     * Each child is unmounted and detached before the list is emptied.
     */
    public void clear()
    {
        for (UiComponent child : this.children)
        {
            if (child.mounted)
            {
                child.unmount();
            }

            child.parent = null;
        }

        this.children.clear();
        invalidateLayout();
    }

    public UiComponent layout(Layout layout)
    {
        this.layout = layout;
        invalidateLayout();
        return this;
    }

    public Layout layout()
    {
        return this.layout;
    }

    public UiComponent style(ComponentStyle style)
    {
        this.style = style;
        return this;
    }

    public ComponentStyle style()
    {
        return this.style;
    }

    public UiComponent tooltip(String tooltip)
    {
        this.tooltip = tooltip;
        return this;
    }

    public String tooltip()
    {
        return this.tooltip;
    }

    /**
     * Keeps the String and class_2561 forms of the label in step. null clears both.
     */
    public UiComponent accessibilityLabel(String label)
    {
        this.accessibilityLabel = label;
        this.accessibleName = label == null ? null : class_2561.method_43470(label);
        return this;
    }

    public UiComponent componentAccessibilityLabel(class_2561 label)
    {
        this.accessibleName = label;
        this.accessibilityLabel = label == null ? null : label.getString();
        return this;
    }

    public String accessibilityLabel()
    {
        return this.accessibilityLabel;
    }

    /**
     * An explicit accessible name wins. Otherwise a non-blank tooltip is wrapped as narration, and
     * if there is neither, null is returned and InputRouter narrates nothing.
     */
    public class_2561 narration()
    {
        if (this.accessibleName != null)
        {
            return this.accessibleName;
        }

        return this.tooltip == null || this.tooltip.isBlank() ? null : class_2561.method_43470(this.tooltip);
    }

    /**
     * Layout is only invalidated on an actual change.
     */
    public UiComponent visible(boolean visible)
    {
        if (this.visible != visible)
        {
            this.visible = visible;
            invalidateLayout();
        }

        return this;
    }

    public boolean visible()
    {
        return this.visible;
    }

    /**
     * Disabling also clears active. Re-enabling does not restore it.
     */
    public UiComponent enabled(boolean enabled)
    {
        this.enabled = enabled;

        if (!enabled)
        {
            this.active = false;
        }

        return this;
    }

    public boolean enabled()
    {
        return this.enabled;
    }

    public UiComponent clip(boolean clip)
    {
        this.clip = clip;
        return this;
    }

    public boolean clip()
    {
        return this.clip;
    }

    public UiComponent focusScope(boolean focusScope)
    {
        this.focusScope = focusScope;
        return this;
    }

    public boolean focusScope()
    {
        return this.focusScope;
    }

    public boolean hovered()
    {
        return this.hovered;
    }

    public boolean focused()
    {
        return this.focused;
    }

    public boolean active()
    {
        return this.active;
    }

    public void active(boolean active)
    {
        this.active = active;
    }

    /**
     * Recursive: the result is true if this node or any descendant is dirty.
     */
    public boolean layoutDirty()
    {
        if (this.layoutDirty)
        {
            return true;
        }

        for (UiComponent child : this.children)
        {
            if (child.layoutDirty())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Marks this node and each ancestor, stopping at the first node that is already dirty.
     * layoutDirty() still finds dirty descendants by recursion.
     */
    public void invalidateLayout()
    {
        if (this.layoutDirty)
        {
            return;
        }

        this.layoutDirty = true;

        if (this.parent != null)
        {
            this.parent.invalidateLayout();
        }
    }

    /**
     * The natural size, from the Layout or from measurePreferred, is resolved against the spec's
     * Length and then clamped by the minimum and maximum. With width percent(0.5) and maxWidth
     * 200, the result is 100 before clamping.
     */
    public UiSize measure(int maxWidth, int maxHeight)
    {
        UiSize size = this.layout != null
            ? this.layout.measure(this, maxWidth, maxHeight)
            : measurePreferred(maxWidth, maxHeight);
        int width = this.layoutSpec.clampWidth(
            resolve(this.layoutSpec.width(), size.width(), maxWidth)
        );
        int height = this.layoutSpec.clampHeight(
            resolve(this.layoutSpec.height(), size.height(), maxHeight)
        );

        return new UiSize(width, height);
    }

    /**
     * Only this node's dirty flag is cleared here. Placing the children is left to the attached
     * Layout.
     */
    public void layout(UiBounds bounds)
    {
        this.bounds = bounds;
        this.layoutDirty = false;

        if (this.layout != null)
        {
            this.layout.layout(this, bounds);
        }
    }

    /**
     * A hidden node skips its whole subtree. Hover is updated only while the node renders, and
     * never for a disabled node.
     */
    public final void render(UiContext ctx)
    {
        if (!this.visible)
        {
            return;
        }

        this.hovered = this.enabled && this.bounds.contains(ctx.mouseX(), ctx.mouseY());

        // method_44379 gets the bounds' corners, and method_44380 runs after the children, so the
        // node and all its children are drawn between the two calls.
        if (this.clip)
        {
            ctx.graphics().method_44379(
                this.bounds.x(),
                this.bounds.y(),
                this.bounds.right(),
                this.bounds.bottom()
            );
            ctx.glass().stats().clip();
        }

        draw(ctx);

        for (UiComponent child : this.children)
        {
            child.render(ctx);
        }

        if (this.clip)
        {
            ctx.graphics().method_44380();
        }
    }

    /**
     * Only visible children are ticked. A hidden subtree gets no ticks.
     */
    public void tick()
    {
        for (UiComponent child : this.children)
        {
            if (child.visible)
            {
                child.tick();
            }
        }
    }

    /**
     * The parent's onMount runs before its children are mounted. unmount reverses this, running
     * the children first and then the parent's onUnmount.
     */
    public final void mount()
    {
        if (this.mounted)
        {
            return;
        }

        this.mounted = true;
        onMount();

        for (UiComponent child : this.children)
        {
            child.mount();
        }
    }

    public final void unmount()
    {
        if (!this.mounted)
        {
            return;
        }

        for (UiComponent child : this.children)
        {
            child.unmount();
        }

        onUnmount();
        this.mounted = false;
        // The focused and active flags are reset directly, without calling onFocusChanged.
        this.focused = false;
        this.active = false;
    }

    /**
     * Hidden or disabled subtrees never hit. A node without clip can return a child hit that lies
     * outside its own bounds, and children are tried from last to first, so the one drawn last
     * wins.
     */
    UiComponent findTop(double x, double y)
    {
        if (!this.visible || !this.enabled)
        {
            return null;
        }

        boolean inside = hitTest(x, y);

        if (this.clip && !inside)
        {
            return null;
        }

        for (int index = this.children.size() - 1; index >= 0; --index)
        {
            UiComponent hit = this.children.get(index).findTop(x, y);

            if (hit != null)
            {
                return hit;
            }
        }

        return inside ? this : null;
    }

    /**
     * onFocusChanged runs only when the flag actually changes.
     */
    void focused(boolean focused)
    {
        if (this.focused == focused)
        {
            return;
        }

        this.focused = focused;
        onFocusChanged(focused);
    }

    /**
     * Depth-first with the parent before its children, which sets the tab order. Hidden subtrees
     * are skipped.
     */
    void collectFocusable(List<UiComponent> out)
    {
        if (!this.visible)
        {
            return;
        }

        // A disabled component is left out of the list, but its children are still visited.
        if (this.enabled && focusable())
        {
            out.add(this);
        }

        for (UiComponent child : this.children)
        {
            child.collectFocusable(out);
        }
    }

    /**
     * Returns this node if it is flagged as a scope. Otherwise it searches visible children from
     * last to first and returns the first scope found. Hidden subtrees are skipped, and the
     * enabled flag is not checked.
     */
    UiComponent focusScopeRoot()
    {
        if (this.focusScope)
        {
            return this;
        }

        for (int index = this.children.size() - 1; index >= 0; --index)
        {
            UiComponent child = this.children.get(index);

            if (!child.visible)
            {
                continue;
            }

            UiComponent scope = child.focusScopeRoot();

            if (scope != null)
            {
                return scope;
            }
        }

        return null;
    }

    /**
     * The walk starts at this node, so a component counts as its own descendant. That lets
     * InputRouter treat a focused scope root as inside its scope.
     */
    boolean isDescendantOf(UiComponent ancestor)
    {
        for (UiComponent component = this; component != null; component = component.parent)
        {
            if (component == ancestor)
            {
                return true;
            }
        }

        return false;
    }

    protected UiSize measurePreferred(int maxWidth, int maxHeight)
    {
        return UiSize.ZERO;
    }

    protected void draw(UiContext ctx)
    {
    }

    protected void onMount()
    {
    }

    protected void onUnmount()
    {
    }

    protected boolean focusable()
    {
        return false;
    }

    /**
     * Subclasses can widen this beyond the bounds. InputRouter relies on that for a focused
     * component's popup.
     */
    protected boolean hitTest(double x, double y)
    {
        return this.bounds.contains(x, y);
    }

    protected void onFocusChanged(boolean focused)
    {
    }

    protected void onClickOutside(double x, double y)
    {
    }

    /**
     * PASS lets InputRouter carry the press on to the parent.
     */
    protected InputResult onMouseDown(double x, double y, int button, int modifiers, boolean doubled)
    {
        return InputResult.PASS;
    }

    protected boolean onMouseUp(double x, double y, int button, int modifiers)
    {
        return false;
    }

    protected boolean onMouseDrag(double x, double y, int button, double dx, double dy)
    {
        return false;
    }

    protected boolean onScroll(double x, double y, double horizontal, double vertical)
    {
        return false;
    }

    protected boolean onKeyPressed(class_11908 event)
    {
        return false;
    }

    protected boolean onKeyReleased(class_11908 event)
    {
        return false;
    }

    protected boolean onCharTyped(class_11905 event)
    {
        return false;
    }

    /**
     * FILL and PERCENT have nothing to resolve against when the available space is unbounded
     * (Integer.MAX_VALUE), so they fall back to the natural size. PIXELS is rounded from the
     * stored float, for example 150.4 becomes 150.
     */
    private int resolve(Length length, int natural, int available)
    {
        if (available == Integer.MAX_VALUE
            && (length.unit() == Length.Unit.FILL || length.unit() == Length.Unit.PERCENT))
        {
            return natural;
        }

        return switch (length.unit())
        {
            case AUTO -> natural;
            case PIXELS -> Math.round(length.value());
            case PERCENT -> Math.round(available * length.value());
            case FILL -> available;
        };
    }
}
