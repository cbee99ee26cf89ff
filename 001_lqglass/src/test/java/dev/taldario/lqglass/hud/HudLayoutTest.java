/*
 * Checks HudLayoutStore through LQGlass. Saving writes keys built from the element id with dots,
 * and profiles keep separate layouts. A fresh store reads every profile and the active one back.
 * Reset clears only the active profile, and unreadable values leave an element's current settings
 * in place.
 */
package dev.taldario.lqglass.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.taldario.lqglass.ClientTest;
import dev.taldario.lqglass.LQGlass;
import dev.taldario.lqglass.ui.components.Label;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

class HudLayoutTest extends ClientTest {
    private static final class_2960 CLOCK = class_2960.method_60655("test", "hud/clock");

    @Test
    void layoutsAreSavedLoadedResetAndKeptPerProfile() throws Exception {
        GlassHudElement clock = LQGlass.hud().add(LQGlass.createHudElement(CLOCK, new Label("12:00"), 60, 10));
        clock.placement().anchor(Anchor.CENTER).offset(7, 8).scale(1.5f);
        LQGlass.saveHudLayout();
        Path file = GAME_DIR.resolve("config/lqglass-hud.properties");
        // The id test:hud/clock becomes the key prefix test.hud.clock, followed by the property
        // name.
        assertTrue(Files.readString(file).contains("test.hud.clock.anchor=CENTER"));

        // Switching to a profile with nothing saved restores the element's defaults.
        LQGlass.hud().profile("pvp");
        assertEquals(Anchor.TOP_LEFT, clock.placement().anchor());
        clock.placement().offset(1, 2);
        clock.locked(true);
        // Returning to default restores what was saved there: CENTER, offset 7, and unlocked.
        LQGlass.hud().profile("default");
        assertEquals(Anchor.CENTER, clock.placement().anchor());
        assertEquals(7, clock.placement().offsetX());
        assertEquals(false, clock.locked());
        LQGlass.hud().profile("pvp");
        assertEquals(2, clock.placement().offsetY());
        assertTrue(clock.locked());
        // A profile name containing a dot is refused.
        assertThrows(IllegalArgumentException.class, () -> LQGlass.hud().profile("no.dots"));
        LQGlass.saveHudLayout();

        // A fresh store reads both profiles and the active one back.
        HudLayoutStore store = new HudLayoutStore(file);
        assertEquals("pvp", store.profile());
        assertEquals(Set.of("default", "pvp"), store.profiles());
        // The copy starts at 1 by 1, so a width of 60 after apply must come from the file.
        GlassHudElement copy = new GlassHudElement(CLOCK, new Label(""), 1, 1);
        store.apply(copy);
        assertEquals(2, copy.placement().offsetY());
        assertEquals(60, copy.width());
        store.profile("default").apply(copy);
        assertEquals(1.5f, copy.placement().scale());

        // Reset removes only the active profile's keys, and bad values fall back.
        store.reset(CLOCK);
        GlassHudElement fresh = new GlassHudElement(CLOCK, new Label(""), 5, 5);
        store.apply(fresh);
        assertEquals(Anchor.TOP_LEFT, fresh.placement().anchor());
        store.profile("pvp").apply(fresh);
        assertEquals(2, fresh.placement().offsetY());
        // The file is replaced with an offset that is not a number, an anchor that names no
        // constant and a profile name with a dot. After load the store falls back to default, and
        // the element keeps offset 9 and its default anchor.
        Files.writeString(file, "test.hud.clock.offsetX=abc\ntest.hud.clock.anchor=middle\nmeta.activeProfile=bad.name\n");
        store.load();
        assertEquals("default", store.profile());
        GlassHudElement bad = new GlassHudElement(CLOCK, new Label(""), 5, 5);
        bad.placement().offset(9, 9);
        store.apply(bad);
        assertEquals(9, bad.placement().offsetX());
        assertEquals(Anchor.TOP_LEFT, bad.placement().anchor());
    }
}
