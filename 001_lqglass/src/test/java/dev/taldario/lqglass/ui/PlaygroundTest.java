/*
 * Drives the material playground screen through the ClientTest harness. It checks that picking a
 * preset from the material dropdown loads it into the preview panel and the controls, and that
 * each control retunes the preview. Controls are found by type and index in the screen tree, and
 * clicks go to coordinates computed from their bounds, so the tests depend on the screen's layout
 * order. The second test sweeps every popup row, every colour-picker row and the third row of
 * sliders to show that each click reaches only its own target.
 */
package dev.taldario.lqglass.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.taldario.lqglass.ClientTest;
import dev.taldario.lqglass.LQGlass;
import dev.taldario.lqglass.style.GlassPresets;
import dev.taldario.lqglass.ui.components.Button;
import dev.taldario.lqglass.ui.components.ColorPicker;
import dev.taldario.lqglass.ui.components.Dropdown;
import dev.taldario.lqglass.ui.components.GlassPanel;
import dev.taldario.lqglass.ui.components.Slider;
import dev.taldario.lqglass.ui.components.VirtualList;

import org.junit.jupiter.api.Test;

class PlaygroundTest extends ClientTest {
    /**
     * Finds a button by its narration text; orElseThrow fails the test if no button has that
     * label.
     */
    private static Button button(GlassScreen screen, String label) {
        return find(screen.root(), Button.class).stream().filter(b -> b.narration().getString().equals(label)).findFirst().orElseThrow();
    }

    @Test
    void materialsLoadIntoTheControlsWhichRetuneThePreview() {
        GlassScreen screen = open(LQGlass.createMaterialPlayground());
        assertTrue(texts().containsAll(java.util.List.of("Liquid glass lab", "AURORA  \u00b7  blur 42% / 58%   edge 15px", "SUBTLE")));
        Dropdown<?> material = find(screen.root(), Dropdown.class).get(0);
        // The preview is the second GlassPanel in tree order.
        GlassPanel preview = find(screen.root(), GlassPanel.class).get(1);
        Slider refraction = find(screen.root(), Slider.class).get(0);

        // The popup's rows lie over the sliders below the dropdown; the second is Frosted.
        click(material);
        frame();
        // x + 20 lies inside the popup, and y is the second row: 2 px below the field, past one 21
        // px row, then 10 px into it.
        send("click " + (material.bounds().x() + 20) + " " + (material.bounds().bottom() + 2 + 21 + 10));
        assertTrue(texts().contains("FROSTED  \u00b7  blur 90% / 45%   edge 10px"));
        assertEquals(GlassPresets.FROSTED.roughness(), preview.glass().roughness());
        assertTrue(texts().contains("0.04"), "the refraction slider shows the preset");

        // A click halfway along the refraction slider sets it to 0.5.
        click(refraction, 0.5, 0.8);
        assertEquals(0.5f, preview.glass().refraction());
        ColorPicker edge = find(screen.root(), ColorPicker.class).get(0);
        // x + 9 is the start of the track and y + 21 is the first row, so the click drives the red
        // channel to zero.
        send("click " + (edge.bounds().x() + 9) + " " + (edge.bounds().y() + 21));
        assertEquals(0x00, preview.glass().edgeLight() >> 16 & 0xFF, "red channel cleared");

        VirtualList<?> cards = find(screen.root(), VirtualList.class).get(0);
        // One scroll notch down, then a tick command, lets the list settle before texts are read.
        send("scroll " + at(cards, 0.5, 0.5) + " -1", "tick 20");
        assertTrue(texts().contains("CLEAR"));
        assertFalse(texts().contains("SUBTLE"));

        click(button(screen, "Reset controls"));
        assertTrue(texts().contains("AURORA  \u00b7  blur 42% / 58%   edge 15px"));
        // Reset restores the Aurora preset, whose refraction is 0.64.
        assertEquals(0.64f, preview.glass().refraction());
        click(button(screen, "Stats"));
        assertTrue(screen.debug());
        assertTrue(texts().stream().anyMatch(t -> t.startsWith("LQGlass  ")));
        click(button(screen, "Close"));
        // The Close button leaves no screen open.
        assertNull(mc().field_1755);
    }

    @Test
    void everyPopupEntryPickerRowAndThirdRowSliderAnswersItsOwnClick() {
        GlassScreen screen = open(LQGlass.createMaterialPlayground());
        frame();
        Dropdown<?> material = find(screen.root(), Dropdown.class).get(0);
        java.util.Set<String> previews = new java.util.HashSet<>();
        for (int row = 0; row < 12; row++) {
            click(material);
            frame();
            int y = material.bounds().bottom() + 2 + 21 * row + 10;
            // Every row must lie within the screen height, field_22790, or the click would miss
            // it.
            assertTrue(y < screen.field_22790, "popup row " + row + " is on screen");
            send("click " + (material.bounds().x() + 20) + " " + y);
            // Each pick records the preview caption, found by its " · blur " part; twelve distinct
            // captions mean twelve distinct rows.
            previews.add(texts().stream().filter(t -> t.contains("  \u00b7  blur ")).findFirst().orElseThrow());
        }
        assertEquals(12, previews.size(), "each popup row picks its own material");

        ColorPicker edge = find(screen.root(), ColorPicker.class).get(0);
        java.util.List<Slider> sliders = find(screen.root(), Slider.class);
        java.util.List<Double> tuned = sliders.stream().map(s -> s.value().get()).toList();
        // From the top, the picker rows are red, green, blue and alpha; these are the shifts of
        // those bytes in the ARGB int.
        int[] shifts = {16, 8, 0, 24};
        for (int row = 0; row < 4; row++) {
            // Each click hits the start of one row's track, 6 px below the row before, and zeroes
            // that channel while no slider moves.
            send("click " + (edge.bounds().x() + 9) + " " + (edge.bounds().y() + 21 + 6 * row));
            assertEquals(0, edge.value().get() >>> shifts[row] & 0xFF, "picker row " + row);
            assertEquals(tuned, sliders.stream().map(s -> s.value().get()).toList());
        }
        assertTrue(edge.bounds().bottom() <= screen.field_22790);

        // These are the expected midpoints of sliders 5 to 7, and the delta of one fiftieth allows
        // for snapping.
        java.util.List<Double> middles = java.util.List.of(0.5, 12.0, 180.0);
        for (int column = 0; column < 3; column++) {
            click(sliders.get(5 + column), 0.5, 0.8);
            assertEquals(middles.get(column), sliders.get(5 + column).value().get(), middles.get(column) / 50);
            // All four channels were zeroed, so the picker stays at 0 only if no slider click
            // reached it.
            assertEquals(0, edge.value().get(), "the picker under the third row is untouched");
        }
    }
}
