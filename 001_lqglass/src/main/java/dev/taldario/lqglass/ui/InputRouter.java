/*
 * Routes pointer, scroll, key and character input through a UiComponent tree and keeps track of
 * one focused component and at most one mouse-captured component. Pointer events start at the
 * captured component or the topmost hit and bubble up parent links until a handler accepts them.
 * Key and character events bubble up from the focused component. Focus is limited to the active
 * scope, which is the root's focusScopeRoot() or else the root itself, and syncFocusScope saves
 * and restores focus as that scope changes. Every focus change goes through focus(), which toggles
 * the components' focused flags and sends any narration to the sink.
 */
package dev.taldario.lqglass.ui;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_2561;

import org.lwjgl.glfw.GLFW;

public final class InputRouter
{
    private final UiComponent root;
    private UiComponent focused;
    /**
     * Set when a mouse-down handler returns CAPTURE. While it is set, mouseUp and mouseDrag target
     * it instead of hit testing, and mouseUp clears it.
     */
    private UiComponent captured;
    /**
     * The scope seen at the last sync. syncFocusScope compares it with activeScope() to detect
     * that a scope was entered or left.
     */
    private UiComponent currentScope;
    /**
     * Focus remembered for each scope that was left, keyed by identity. Returning to that scope
     * consumes the entry and restores the focus.
     */
    private final Map<UiComponent, UiComponent> savedFocus = new IdentityHashMap<>();
    /**
     * A no-op default, so focus() can always call the sink without a null check.
     */
    private Consumer<class_2561> narrationSink = component -> {};

    /**
     * The scope is set the same way activeScope() computes it, so the first sync does not treat
     * the starting scope as a change. Focus starts out null.
     */
    public InputRouter(UiComponent root)
    {
        this.root = root;
        UiComponent scope = root.focusScopeRoot();
        this.currentScope = scope == null ? root : scope;
    }

    public UiComponent focused()
    {
        return focused;
    }

    /**
     * Passing null resets the sink to a no-op. The method returns this so calls can be chained.
     */
    public InputRouter onNarration(Consumer<class_2561> narrationSink)
    {
        this.narrationSink = narrationSink == null ? component -> {} : narrationSink;
        return this;
    }

    /**
     * The first handler up the parent chain that returns anything other than PASS wins. Syncing
     * before and after dispatch lets focus follow scopes that a handler opens or closes.
     */
    public boolean mouseDown(double x, double y, int button, int modifiers, boolean doubled)
    {
        syncFocusScope();
        // A focused component's popup reaches past its bounds, over later siblings that would
        // otherwise be hit first, so a press there goes to the popup.
        UiComponent target = this.focused != null && !this.focused.bounds().contains(x, y) && this.focused.hitTest(x, y)
            ? this.focused
            : root.findTop(x, y);

        // A target of null, meaning a press on empty space, also counts as outside, because
        // isInside returns false for null.
        if (this.focused != null && target != this.focused && !isInside(target, this.focused))
        {
            this.focused.onClickOutside(x, y);
        }

        for (UiComponent component = target; component != null; component = component.parent())
        {
            InputResult result = component.onMouseDown(x, y, button, modifiers, doubled);

            if (result == InputResult.PASS)
            {
                continue;
            }

            // Focus goes to the handler itself or to its nearest focusable ancestor. For example,
            // a plain label inside a focusable row moves focus to the row. If neither is
            // focusable, focus is cleared.
            focus(nearestFocusable(component));

            if (result == InputResult.CAPTURE)
            {
                this.captured = component;
            }

            syncFocusScope();
            return true;
        }

        // A press that no component in the chain handles clears focus.
        focus(null);
        syncFocusScope();
        return false;
    }

    public boolean mouseUp(double x, double y, int button, int modifiers)
    {
        // Capture is dropped before dispatch, so it lasts exactly one press-to-release, even if no
        // handler accepts the release.
        UiComponent target = this.captured != null ? this.captured : root.findTop(x, y);
        this.captured = null;

        for (UiComponent component = target; component != null; component = component.parent())
        {
            if (component.onMouseUp(x, y, button, modifiers))
            {
                syncFocusScope();
                return true;
            }
        }

        syncFocusScope();
        return false;
    }

    public boolean mouseDrag(double x, double y, int button, double dx, double dy)
    {
        // Unlike mouseUp, a drag leaves the capture in place, so every drag event of one press
        // reaches the same component.
        UiComponent target = this.captured != null ? this.captured : root.findTop(x, y);

        for (UiComponent component = target; component != null; component = component.parent())
        {
            if (component.onMouseDrag(x, y, button, dx, dy))
            {
                return true;
            }
        }

        return false;
    }

    public boolean scroll(double x, double y, double horizontal, double vertical)
    {
        // Scroll ignores both capture and focus and always goes to the topmost component under the
        // pointer.
        UiComponent target = root.findTop(x, y);

        for (UiComponent component = target; component != null; component = component.parent())
        {
            if (component.onScroll(x, y, horizontal, vertical))
            {
                return true;
            }
        }

        return false;
    }

    public boolean keyPressed(class_11908 event)
    {
        syncFocusScope();

        // Tab cycles focus and is always consumed, before the focused chain sees it. Shift
        // reverses the direction.
        if (event.comp_4795() == GLFW.GLFW_KEY_TAB)
        {
            focusNext((event.comp_4797() & GLFW.GLFW_MOD_SHIFT) != 0);
            return true;
        }

        // With nothing focused, this loop does nothing and only the arrow fallback below can act.
        for (UiComponent component = this.focused; component != null; component = component.parent())
        {
            if (component.onKeyPressed(event))
            {
                syncFocusScope();
                return true;
            }
        }

        // An unhandled arrow key gives a unit step on the x or y axis, and drives spatial focus
        // movement.
        int dx = event.comp_4795() == GLFW.GLFW_KEY_LEFT ? -1 : event.comp_4795() == GLFW.GLFW_KEY_RIGHT ? 1 : 0;
        int dy = event.comp_4795() == GLFW.GLFW_KEY_UP ? -1 : event.comp_4795() == GLFW.GLFW_KEY_DOWN ? 1 : 0;
        // Keys that are neither Tab nor arrows, and that the focused chain did not take, return
        // false so the caller can handle them.
        return dx != 0 || dy != 0 ? moveFocus(dx, dy) : false;
    }

    public boolean keyReleased(class_11908 event)
    {
        for (UiComponent component = this.focused; component != null; component = component.parent())
        {
            if (component.onKeyReleased(event))
            {
                return true;
            }
        }

        return false;
    }

    public boolean charTyped(class_11905 event)
    {
        for (UiComponent component = this.focused; component != null; component = component.parent())
        {
            if (component.onCharTyped(event))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Releases capture and focus through focus(), so the old component gets its focus-lost
     * callback. Saved per-scope focus is kept.
     */
    public void clear()
    {
        this.captured = null;
        focus(null);
    }

    /**
     * Wraps around the scope's tab order. With 3 entries, forward from index 2 goes to 0 and
     * backwards from 0 goes to 2. If the focused component is not in the list (index -1), forward
     * picks the first entry and backwards picks the last.
     */
    private void focusNext(boolean backwards)
    {
        List<UiComponent> focusable = focusableInScope();

        if (focusable.isEmpty())
        {
            focus(null);
            return;
        }

        int current = focusable.indexOf(this.focused);

        if (backwards)
        {
            current = current <= 0 ? focusable.size() - 1 : current - 1;
        }
        else
        {
            current = current < 0 || current == focusable.size() - 1 ? 0 : current + 1;
        }

        focus(focusable.get(current));
    }

    /**
     * Picks the nearest focusable component whose centre lies in the arrow's direction from the
     * focused component's centre. If nothing in scope is focused yet, the first entry is focused
     * and the key counts as handled.
     */
    private boolean moveFocus(int dx, int dy)
    {
        List<UiComponent> focusable = focusableInScope();

        if (focusable.isEmpty())
        {
            return false;
        }

        if (!focusable.contains(this.focused))
        {
            focus(focusable.get(0));
            return true;
        }

        UiBounds from = this.focused.bounds();
        double cx = from.x() + from.width() * 0.5D;
        double cy = from.y() + from.height() * 0.5D;
        UiComponent best = null;
        double bestScore = Double.MAX_VALUE;

        for (UiComponent candidate : focusable)
        {
            if (candidate == this.focused)
            {
                continue;
            }

            UiBounds bounds = candidate.bounds();
            double ox = bounds.x() + bounds.width() * 0.5D - cx;
            double oy = bounds.y() + bounds.height() * 0.5D - cy;
            // The offset along the arrow's axis, signed by its direction. Only candidates strictly
            // ahead, with a value greater than 0, are kept.
            double primary = dx != 0 ? ox * dx : oy * dy;

            if (primary <= 0.0D)
            {
                continue;
            }

            double cross = dx != 0 ? Math.abs(oy) : Math.abs(ox);
            // Sideways offset costs 2.5 times as much. Moving right, a candidate 40 right and
            // level scores 1600, while one 20 right and 20 down scores 400 + 1000 = 1400 and wins.
            double score = primary * primary + cross * cross * 2.5D;

            if (score < bestScore)
            {
                bestScore = score;
                best = candidate;
            }
        }

        // When no candidate lies ahead, the method returns false, so keyPressed reports the key as
        // unhandled.
        if (best == null)
        {
            return false;
        }

        focus(best);
        return true;
    }

    private List<UiComponent> focusableInScope()
    {
        UiComponent scope = activeScope();
        List<UiComponent> focusable = new ArrayList<>();
        scope.collectFocusable(focusable);
        return focusable;
    }

    /**
     * focusScopeRoot searches the root first and then its visible children from last to first, so
     * a scope added later, for example an overlay, wins over an earlier one.
     */
    private UiComponent activeScope()
    {
        UiComponent scope = root.focusScopeRoot();
        return scope == null ? root : scope;
    }

    /**
     * Handles three cases. If the scope changed, focus is saved for the old scope and restored for
     * the new one, or else moves to the new scope's first focusable entry. A non-root scope with
     * nothing focused gets its first focusable entry. A focus that has fallen outside the scope is
     * moved into it, or cleared at the root.
     */
    private void syncFocusScope()
    {
        UiComponent scope = activeScope();

        if (scope != this.currentScope)
        {
            if (this.focused != null && this.focused.isDescendantOf(this.currentScope))
            {
                this.savedFocus.put(this.currentScope, this.focused);
            }

            this.currentScope = scope;
            UiComponent previous = this.savedFocus.remove(scope);

            // The saved component may have been removed from the scope since it was saved, so it
            // is checked again before reuse.
            if (previous != null && previous.isDescendantOf(scope))
            {
                focus(previous);
            }
            else
            {
                focus(firstFocusable(scope));
            }

            return;
        }

        if (scope != this.root && this.focused == null)
        {
            focus(firstFocusable(scope));
            return;
        }

        if (this.focused != null && !this.focused.isDescendantOf(scope))
        {
            if (scope != this.root)
            {
                focus(firstFocusable(scope));
            }
            else
            {
                focus(null);
            }
        }
    }

    private UiComponent firstFocusable(UiComponent scope)
    {
        List<UiComponent> focusable = new ArrayList<>();
        scope.collectFocusable(focusable);
        return focusable.isEmpty() ? null : focusable.get(0);
    }

    /**
     * Setting the same component again does nothing, so narration is not repeated. The old
     * component is unfocused before the new one is focused, so its onFocusChanged(false) runs
     * first.
     */
    private void focus(UiComponent next)
    {
        if (this.focused == next)
        {
            return;
        }

        if (this.focused != null)
        {
            this.focused.focused(false);
        }

        this.focused = next;

        if (this.focused != null)
        {
            this.focused.focused(true);
            class_2561 narration = this.focused.narration();

            if (narration != null)
            {
                this.narrationSink.accept(narration);
            }
        }
    }

    /**
     * Only focusable() is checked here, not the enabled flag, so this can return a disabled
     * component.
     */
    private UiComponent nearestFocusable(UiComponent component)
    {
        for (UiComponent candidate = component; candidate != null; candidate = candidate.parent())
        {
            if (candidate.focusable())
            {
                return candidate;
            }
        }

        return null;
    }

    /**
     * A null child, such as a press that hit nothing, is never inside.
     */
    private boolean isInside(UiComponent child, UiComponent ancestor)
    {
        return child != null && child.isDescendantOf(ancestor);
    }
}
