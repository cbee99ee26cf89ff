/*
 * Tests InputRouter on hand-built trees of Box components whose bounds are set directly, so no
 * layout pass runs. Each Box appends its events to the shared log, which lets the tests assert the
 * exact order in which the router delivers presses, drags, releases and outside clicks. One test
 * covers hit testing, bubbling, capture and focus on press. The other covers tab cycling, arrow
 * movement by position, focus scopes that trap and then restore focus, and narration.
 */
package dev.taldario.lqglass.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11908;

import org.junit.jupiter.api.Test;

class InputRouterTest {
    /**
     * Every Box of a test writes to this log, and a test clears it when it needs a fresh sequence.
     */
    private final List<String> log = new ArrayList<>();

    /** A box at x, y that logs its events and answers presses with the given result. */
    private class Box extends UiComponent {
        final String name;
        final InputResult press;
        final boolean focusable;

        Box(String name, int x, int y, InputResult press, boolean focusable) {
            this.name = name;
            this.press = press;
            this.focusable = focusable;
            // The bounds are set directly, so hit tests work with no layout pass.
            layout(new UiBounds(x, y, 20, 20));
            accessibilityLabel(name);
        }

        @Override protected boolean focusable() { return focusable; }
        @Override protected InputResult onMouseDown(double x, double y, int b, int m, boolean d) { log.add(name + " down"); return press; }
        /**
         * A release counts as handled unless this box passes its presses.
         */
        @Override protected boolean onMouseUp(double x, double y, int b, int m) { log.add(name + " up"); return press != InputResult.PASS; }
        @Override protected boolean onMouseDrag(double x, double y, int b, double dx, double dy) { log.add(name + " drag"); return true; }
        @Override protected void onClickOutside(double x, double y) { log.add(name + " outside"); }
        /**
         * Only key code 65 is handled: log.add returns true, so the && makes the result depend on
         * the code alone.
         */
        @Override protected boolean onKeyPressed(class_11908 e) { return e.comp_4795() == 65 && log.add(name + " key"); }
    }

    /**
     * The tab tests use modifiers 1 to move focus backwards.
     */
    private static class_11908 key(int code, int modifiers) {
        return new class_11908(code, 0, modifiers);
    }

    @Test
    void pressesBubbleCaptureUntilReleaseAndTellTheOldFocusOfOutsideClicks() {
        UiComponent root = new UiComponent();
        root.layout(new UiBounds(0, 0, 200, 100));
        Box parent = new Box("parent", 0, 0, InputResult.CAPTURE, true);
        parent.layout(new UiBounds(0, 0, 50, 50));
        Box child = new Box("child", 10, 10, InputResult.PASS, false);
        parent.add(child);
        Box other = new Box("other", 100, 0, InputResult.CONSUME, true);
        root.add(parent);
        root.add(other);
        InputRouter router = new InputRouter(root);

        // The press at 15, 15 lands on child first. Child passes, so the press bubbles to parent,
        // whose CAPTURE gives it focus and keeps the later drag and release.
        assertTrue(router.mouseDown(15, 15, 0, 0, false));
        assertEquals(List.of("child down", "parent down"), log);
        assertSame(parent, router.focused());
        // The drag and release at 150, 90 lie outside parent, yet they still reach it through the
        // capture.
        assertTrue(router.mouseDrag(150, 90, 0, 5, 5));
        assertTrue(router.mouseUp(150, 90, 0, 0));
        assertEquals(List.of("child down", "parent down", "parent drag", "parent up"), log.subList(0, 4));
        log.clear();

        assertTrue(router.mouseDown(105, 5, 0, 0, false));
        // The old focus hears of the outside click before the new target gets its press.
        assertEquals(List.of("parent outside", "other down"), log);
        assertSame(other, router.focused());
        assertTrue(router.keyPressed(key(65, 0)));
        assertFalse(router.keyPressed(key(66, 0)));
        // The point 190, 90 hits only the root, which handles nothing, so the press goes unhandled
        // and focus is dropped.
        assertFalse(router.mouseDown(190, 90, 0, 0, false));
        assertNull(router.focused());
    }

    @Test
    void tabCyclesBothWaysArrowsMoveSpatiallyAndScopesRestoreFocus() {
        UiComponent root = new UiComponent();
        Box a = new Box("a", 0, 0, InputResult.CONSUME, true);
        Box b = new Box("b", 100, 0, InputResult.CONSUME, true);
        Box c = new Box("c", 0, 100, InputResult.CONSUME, true);
        root.add(a);
        root.add(b);
        root.add(c);
        List<String> narration = new ArrayList<>();
        InputRouter router = new InputRouter(root).onNarration(t -> narration.add(t.getString()));

        // With no focus yet, tab walks a, b, c in the order they were added, and the fourth press
        // wraps to a.
        router.keyPressed(key(258, 0));
        router.keyPressed(key(258, 0));
        router.keyPressed(key(258, 0));
        router.keyPressed(key(258, 0));
        assertSame(a, router.focused(), "forward wraps");
        router.keyPressed(key(258, 1));
        assertSame(c, router.focused(), "shift goes back and wraps");
        assertEquals(List.of("a", "b", "c", "a", "c"), narration);
        // Up from c at 0, 100 finds a straight above it, and right from a then finds b at 100, 0.
        assertTrue(router.keyPressed(key(265, 0)));
        assertSame(a, router.focused(), "up");
        assertTrue(router.keyPressed(key(262, 0)));
        assertSame(b, router.focused(), "right");
        // An arrow key with no component in that direction is reported as unhandled.
        assertFalse(router.keyPressed(key(262, 0)), "nothing further right");

        UiComponent modal = new UiComponent().focusScope(true);
        Box ok = new Box("ok", 50, 50, InputResult.CONSUME, true);
        Box no = new Box("no", 80, 50, InputResult.CONSUME, true);
        modal.add(ok);
        modal.add(no);
        root.add(modal);
        // Once a focus scope is in the tree, tab moves only among its members: first no, then ok.
        router.keyPressed(key(258, 0));
        assertSame(no, router.focused(), "focus is trapped in the scope");
        router.keyPressed(key(258, 0));
        assertSame(ok, router.focused());
        root.remove(modal);
        // No component handles key 999, yet the press lets the router notice that the scope has
        // gone and return focus to where it was when the scope was entered.
        router.keyPressed(key(999, 0));
        assertSame(b, router.focused(), "leaving the scope restores the saved focus");
        narration.clear();
        router.keyPressed(key(999, 0));
        // A further key press leaves focus as it is and narrates nothing.
        assertTrue(narration.isEmpty());
        // clear drops focus, so the next tab starts again from the first component.
        router.clear();
        router.keyPressed(key(258, 0));
        assertEquals(List.of("a"), narration);
    }
}
