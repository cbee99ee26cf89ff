/*
 * Checks GlassScreen end to end through the ClientTest harness. The first test opens a padded
 * column of two buttons in a LayerStack, then sends keys, clicks and mouse moves, checking layout
 * after a resize, focus moves, narration, tooltips, toasts, a modal dialog that traps and restores
 * focus, and the debug overlay. Its clicked and narrated lists grow across the whole test, so each
 * assertion checks the full history so far. The second test renders two frames by hand into a
 * class_11246 and checks the second frame's overlay text against the GPU work prepared after the
 * first.
 */
package dev.taldario.lqglass.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.taldario.lqglass.ClientTest;
import dev.taldario.lqglass.LQGlass;
import dev.taldario.lqglass.render.minecraft.GlassGpu;
import dev.taldario.lqglass.ui.components.Button;
import dev.taldario.lqglass.ui.components.GlassDialog;
import dev.taldario.lqglass.ui.components.Label;
import dev.taldario.lqglass.ui.components.LayerStack;
import dev.taldario.lqglass.ui.layout.Layouts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11246;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;

class GlassScreenTest extends ClientTest {
    @Test
    void screenLaysOutRoutesInputAndShowsTooltipsToastsDialogsAndDebug() {
        List<String> clicked = new ArrayList<>();
        Button one = new Button("One", () -> clicked.add("one"));
        one.tooltip("The first");
        Button two = new Button("Two", () -> clicked.add("two"));
        // START alignment and padding 8 place the first button at 8, 8, as the bounds assertion
        // below shows; its size of 36 by 21 comes from the button itself.
        UiContainer column = new UiContainer(Layouts.column(4, Layouts.Align.START, Layouts.Justify.START));
        column.layoutSpec().padding(Insets.all(8));
        column.add(one);
        column.add(two);
        GlassScreen screen = open(LQGlass.createScreen("Test", new LayerStack(column)));
        List<String> narrated = new ArrayList<>();
        screen.onNarration(text -> narrated.add(text.getString()));

        assertTrue(texts().containsAll(List.of("One", "Two")));
        assertEquals(new UiBounds(8, 8, 36, 21), one.bounds());
        // method_25423 with 320 by 200 gives the screen a new size, and the frame that follows
        // lays the root out again to fill it.
        screen.method_25423(320, 200);
        frame();
        assertEquals(new UiBounds(0, 0, 320, 200), screen.root().bounds());

        send("key 258");
        assertSame(one, screen.input().focused());
        // The focused button is narrated by its tooltip, not by its label.
        assertEquals(List.of("The first"), narrated, "a tooltip is narrated");
        send("key 32");
        click(two);
        assertEquals(List.of("one", "two"), clicked);
        assertSame(two, screen.input().focused());

        // The mouse is moved in window pixels, so the test doubles the screen coordinates to reach
        // a point 2 units inside the first button, which brings up its tooltip.
        mc().field_1729.moveTo((one.bounds().x() + 2) * 2, (one.bounds().y() + 2) * 2);
        assertTrue(texts().contains("The first"));
        screen.toasts().show("Saved");
        assertTrue(texts().contains("Saved"));

        // A dialog traps focus; Esc cancels it, and focus comes back to where it was.
        List<String> dialog = new ArrayList<>();
        screen.showDialog(new GlassDialog(class_2561.method_43470("Delete?"), new Label("For good"),
                class_2561.method_43470("Delete"), () -> dialog.add("confirm"), () -> dialog.add("cancel")));
        assertTrue(texts().containsAll(List.of("Delete?", "For good", "Cancel", "Delete")));
        send("key 258", "key 258", "key 258");
        // There are four names for three tab presses: the dialog adds one as it opens, and the
        // tabs then cycle only between its two buttons.
        assertEquals(List.of("The first", "Two", "Cancel", "Delete", "Cancel", "Delete"), narrated);
        click(one);
        assertEquals(List.of("one", "two"), clicked, "the modal takes every press");
        send("key 256");
        assertEquals(List.of("cancel"), dialog);
        assertFalse(texts().contains("Delete?"));
        send("key 32");
        assertEquals("two", clicked.get(clicked.size() - 1), "focus is back on Two");

        // This dialog has no confirm label and no cancel action, and one tab followed by a space
        // fires its confirm action.
        GlassDialog confirm = screen.showDialog(new GlassDialog(class_2561.method_43470("Sure?"), new Label(""), null,
                () -> dialog.add("confirm"), null));
        frame();
        send("key 258", "key 32");
        assertEquals(List.of("cancel", "confirm"), dialog);
        // Once confirmed, the dialog is no longer among the children of the root's second child.
        assertFalse(screen.root().children().get(1).children().contains(confirm));

        screen.debug(true);
        assertTrue(texts().stream().anyMatch(t -> t.startsWith("surfaces ")));
    }

    @Test
    void debugOverlayShowsTheGpuWorkOfTheFrameBefore() {
        mc().field_1687 = new class_638();
        GlassScreen screen = open(LQGlass.createScreen("Test", new LayerStack(new Button("One", () -> {}))));
        screen.debug(true);
        class_11246 state = new class_11246();
        List<String> second = List.of();
        try {
            // The overlay drawn in the second frame reports what GlassGpu.prepare handled after
            // the first frame, so only the second frame's draws are kept.
            for (int frame = 0; frame < 2; frame++) {
                state.clear();
                class_332 graphics = new class_332(mc(), state);
                screen.method_25420(graphics, 0, 0, 0f);
                screen.method_25394(graphics, 0, 0, 0f);
                second = state.draws();
                GlassGpu.prepare(state);
            }
        } finally {
            // Closing GlassGpu in finally releases what prepare set up, even when a frame throws.
            GlassGpu.close();
        }
        assertTrue(second.containsAll(List.of("text 12 11 #FFEAF2FF \"LQGlass  FULL_GLASS  FULL_GLASS\"",
                "text 12 25 #FFB9C7DA \"surfaces 1  shader 1  fallback 0\"",
                "text 12 39 #FFB9C7DA \"blur 2  captures 1  targets 3\"")), second.toString());
    }
}
