/*
 * Checks the HUD registry and the placement maths. Elements are added once per id, drawn in
 * z-order, hidden by a visibility supplier, and removed without losing their layout. HudPlacement
 * turns an anchor, a percentage and an offset into a box.
 */
package dev.taldario.lqglass.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.taldario.lqglass.ClientTest;
import dev.taldario.lqglass.LQGlass;
import dev.taldario.lqglass.LQGlassClient;
import dev.taldario.lqglass.ui.UiBounds;
import dev.taldario.lqglass.ui.components.Label;

import java.util.List;

import net.minecraft.class_2960;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HudTest extends ClientTest {
    private static final class_2960 CLOCK = class_2960.method_60655("test", "hud/clock");
    private static final class_2960 FPS = class_2960.method_60655("test", "fps");

    /**
     * Initialises the client once for the class, so frame() shows what the HUD draws.
     */
    @BeforeAll
    static void start() {
        new LQGlassClient().onInitializeClient();
    }

    private static GlassHudElement element(class_2960 id, String text) {
        return LQGlass.createHudElement(id, new Label(text), 60, 10);
    }

    @Test
    void elementsAreAddedPlacedOrderedHiddenAndDrawnThroughTheHudLayer() {
        GlassHudElement clock = LQGlass.hud().add(element(CLOCK, "12:00"));
        GlassHudElement fps = LQGlass.hud().add(element(FPS, "60 fps"));
        // A second element whose id is already present is refused.
        assertThrows(IllegalArgumentException.class, () -> LQGlass.hud().add(element(CLOCK, "again")));
        assertSame(clock, LQGlass.hud().get(CLOCK));

        clock.placement().anchor(Anchor.BOTTOM_RIGHT).offset(-4, -2).scale(2f);
        // fps gets a lower z-order than the clock, so it must draw first even though it was added
        // second.
        fps.zOrder(-1);
        List<String> frame = frame();
        // Lowest z-order draws first; the clock sits 4 px in from the bottom right, twice as big.
        assertTrue(frame.indexOf(frame.stream().filter(l -> l.contains("60 fps")).findFirst().orElseThrow())
                < frame.indexOf(frame.stream().filter(l -> l.contains("12:00")).findFirst().orElseThrow()));
        assertTrue(frame.contains("text 1156 698 #FFF5F7FA \"12:00\""), frame.toString());

        boolean[] shown = {false};
        // The supplier is checked on each frame: flipping shown alone changes what texts()
        // returns.
        fps.visibleWhen(() -> shown[0]);
        assertFalse(texts().contains("60 fps"));
        shown[0] = true;
        assertTrue(texts().contains("60 fps"));

        fps.placement().offset(3, 4);
        // remove returns true when it takes the element out and false once it is gone.
        assertTrue(LQGlass.hud().remove(FPS));
        assertFalse(LQGlass.hud().remove(FPS));
        assertNull(LQGlass.hud().get(FPS));
        assertFalse(texts().contains("60 fps"));
        // Removing keeps the layout, so adding the id again brings it back.
        assertEquals(4, LQGlass.hud().add(element(FPS, "60 fps")).placement().offsetY());
    }

    @Test
    void placementBoundsFollowTheAnchorPercentAndOffset() {
        HudPlacement p = new HudPlacement();
        assertEquals(new UiBounds(0, 0, 20, 10), p.bounds(200, 100, 20, 10));
        // CENTER places the box at (200 − 20) / 2 = 90 and (100 − 10) / 2 = 45.
        assertEquals(new UiBounds(90, 45, 20, 10), p.anchor(Anchor.CENTER).bounds(200, 100, 20, 10));
        assertEquals(new UiBounds(180, 90, 20, 10), p.anchor(Anchor.BOTTOM_RIGHT).bounds(200, 100, 20, 10));
        assertEquals(new UiBounds(180, 0, 20, 10), p.anchor(Anchor.TOP_RIGHT).bounds(200, 100, 20, 10));
        assertEquals(new UiBounds(90, 90, 20, 10), p.anchor(Anchor.BOTTOM_CENTER).bounds(200, 100, 20, 10));
        p.anchor(null).percent(0.25f, 2f).offset(5, -5).scale(100f);
        assertEquals(Anchor.TOP_LEFT, p.anchor());
        assertEquals(1f, p.percentY());
        // A null anchor falls back to TOP_LEFT, percentY is capped at 1 and the scale at 8. That
        // gives x = 0.25 × 200 + 5 = 55, y = 1 × 100 − 5 = 95, and a size of 20 × 8 by 10 × 8. The
        // box is not pulled back onto the screen.
        assertEquals(new UiBounds(55, 95, 160, 80), p.bounds(200, 100, 20, 10));
        // A NaN rotation is refused with an exception.
        assertThrows(IllegalArgumentException.class, () -> p.rotation(Float.NaN));
    }
}
