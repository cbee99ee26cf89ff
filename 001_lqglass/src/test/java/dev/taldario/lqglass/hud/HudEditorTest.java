/*
 * Drives the HUD editor screen with press, drag, release, scroll, key and click commands. After
 * each change it checks both the element and the properties file that saved() reads back. The
 * clock starts at offset 10, 10 with a 40 by 20 box, which decides where the later presses land.
 */
package dev.taldario.lqglass.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.taldario.lqglass.ClientTest;
import dev.taldario.lqglass.LQGlass;
import dev.taldario.lqglass.ui.components.Label;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

class HudEditorTest extends ClientTest {
    private static Properties saved() throws Exception {
        Properties p = new Properties();
        try (var in = Files.newInputStream(GAME_DIR.resolve("config/lqglass-hud.properties"))) {
            p.load(in);
        }
        return p;
    }

    @Test
    void editorMovesResizesScalesResetsLocksAndSavesEachChange() throws Exception {
        GlassHudElement clock = LQGlass.hud().add(LQGlass.createHudElement(class_2960.method_60655("test", "clock"),
                new Label("12:00"), 40, 20));
        clock.placement().offset(10, 10);
        HudEditorScreen editor = open(LQGlass.createHudEditor());
        assertFalse(texts().contains("test:clock"));

        // Drag: 17 px right snaps to a multiple of 4 from the start offset.
        send("press 20 20", "drag 27 22 7 2", "release 27 22");
        assertSame(clock, editor.selected());
        assertEquals(16, clock.placement().offsetX());
        assertEquals(12, clock.placement().offsetY());
        assertEquals("16", saved().getProperty("test.clock.offsetX"));
        assertTrue(texts().contains("test:clock"), "the selected element is named");

        // Corner resize: the bottom-right 7 px start a resize.
        send("press 54 30", "drag 62 30 8 0", "release 62 30");
        assertEquals(48, clock.width());
        assertEquals("48", saved().getProperty("test.clock.width"));

        send("scroll 20 20 2");
        assertEquals(1.1f, clock.placement().scale(), 1e-6);
        // Only the first three characters are compared, so extra float digits in the saved text do
        // not matter.
        assertEquals("1.1", saved().getProperty("test.clock.scale").substring(0, 3));

        send("key 82");
        assertEquals(0, clock.placement().offsetX());
        assertEquals("0", saved().getProperty("test.clock.offsetX"));
        assertEquals("48", saved().getProperty("test.clock.width"), "reset keeps the size");

        send("key 76");
        assertTrue(clock.locked());
        assertEquals("true", saved().getProperty("test.clock.locked"));
        // The press at 5, 5 is aimed at the reset element; the lock must keep its offset at 0.
        send("press 5 5", "drag 40 40 35 35", "release 40 40");
        assertEquals(0, clock.placement().offsetX(), "a locked element does not move");

        // A click far from the element clears the selection, and key 256 then leaves field_1755
        // null.
        send("click 600 300");
        assertNull(editor.selected());
        send("key 256");
        assertNull(mc().field_1755);
    }
}
