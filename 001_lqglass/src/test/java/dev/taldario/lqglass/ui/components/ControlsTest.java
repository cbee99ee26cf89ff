/*
 * Tests the input controls one group at a time. Each test binds its controls to SettingValue
 * instances and opens them with the static screen helper, which ContainersTest also uses. It then
 * sends clicks, drags and keys at coordinates computed from the laid-out bounds and asserts the
 * values written back. Both mouse and keyboard paths are covered for each control, including
 * snapping, clamping at the ends, handles that stop at each other, popups that open and close, and
 * keys that cancel or clear.
 */
package dev.taldario.lqglass.ui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.taldario.lqglass.ClientTest;
import dev.taldario.lqglass.LQGlass;
import dev.taldario.lqglass.state.DoubleRange;
import dev.taldario.lqglass.state.SettingValue;
import dev.taldario.lqglass.ui.Insets;
import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.UiContainer;
import dev.taldario.lqglass.ui.layout.Layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ControlsTest extends ClientTest {
    /** Opens a screen with the controls in a column, laid out by a first frame. */
    static void screen(UiComponent... controls) {
        // Gap 6, START alignment and padding 10 put the first control at 10, 10, aligned to the
        // left.
        UiContainer column = new UiContainer(Layouts.column(6, Layouts.Align.START, Layouts.Justify.START));
        column.layoutSpec().padding(Insets.all(10));
        for (UiComponent control : controls) column.add(control);
        open(LQGlass.createScreen("Controls", column));
        // The first frame lays the column out, so bounds are valid once this returns.
        frame();
    }

    @Test
    void buttonsTogglesCheckboxesAndRadioRowsAnswerMouseAndKeys() {
        List<String> runs = new ArrayList<>();
        Button button = new Button("Go", () -> runs.add("go"));
        SettingValue<Boolean> sound = new SettingValue<>(false), music = new SettingValue<>(true);
        Toggle toggle = new Toggle("Sound", sound);
        Checkbox checkbox = new Checkbox("Music", music);
        SettingValue<String> size = new SettingValue<>("S");
        RadioGroup<String> radio = new RadioGroup<>(size, List.of("S", "M", "L"));
        screen(button, toggle, checkbox, radio);

        click(button);
        // Key 257 runs the focused button a second time.
        send("key 257");
        // A release away from the button cancels the click.
        send("press " + at(button, 0.5, 0.5), "release 600 300");
        // The click and the key each ran it once, and the cancelled press ran nothing.
        assertEquals(List.of("go", "go"), runs);
        button.enabled(false);
        // A disabled button ignores clicks.
        click(button);
        assertEquals(2, runs.size());

        click(toggle);
        assertTrue(sound.get());
        // Space flips the focused toggle back, and its narration reads the new state.
        send("key 32");
        assertFalse(sound.get());
        assertEquals("Sound: off", toggle.narration().getString());
        click(checkbox);
        assertFalse(music.get());
        // Key 257 also flips a focused checkbox.
        send("key 257");
        assertTrue(music.get());

        // Rows are 15 px from the top padding of 6: the third starts at 36.
        send("click " + (radio.bounds().x() + 10) + " " + (radio.bounds().y() + 40));
        assertEquals("L", size.get());
        assertTrue(texts().containsAll(List.of("S", "M", "L")));
    }

    @Test
    void slidersSnapAndTheRangeHandlesDoNotCross() {
        SettingValue<Double> volume = new SettingValue<>(0.0);
        Slider slider = new Slider("Volume", volume, 0, 10, 2.5);
        SettingValue<Integer> count = new SettingValue<>(5);
        IntSlider ints = new IntSlider("Count", count, 0, 100, 10);
        SettingValue<DoubleRange> range = new SettingValue<>(new DoubleRange(2, 8));
        RangeSlider ranges = new RangeSlider("Range", range, 0, 10, 1);
        screen(slider, ints, ranges);

        // The track runs 9 px in from each side: 40% along it snaps 4 to 5.
        int x1 = slider.bounds().x() + 9, width = slider.bounds().width() - 18, y = slider.bounds().y() + 20;
        send("click " + (x1 + width * 0.4) + " " + y);
        assertEquals(5.0, volume.get());
        // x1 + width is the end of the track, so the drag overshoots it by 50 px.
        send("press " + x1 + " " + y, "drag " + (x1 + width + 50) + " " + y + " 80 0", "release 0 0");
        assertEquals(10.0, volume.get(), "a drag past the end holds at max");
        // Key 263 takes one 2.5 step down from 10.
        send("key 263");
        assertEquals(7.5, volume.get());
        assertTrue(texts().contains("7.5"));

        int ix1 = ints.bounds().x() + 9, iw = ints.bounds().width() - 18;
        // 37% of the range 0 to 100 is 37, which snaps to the nearest step of 10, 40.
        send("click " + (ix1 + iw * 0.37) + " " + (ints.bounds().y() + 20));
        assertEquals(40, count.get());
        // Each 262 adds one step of 10, taking 40 to 60.
        send("key 262", "key 262");
        assertEquals(60, count.get());

        int rx1 = ranges.bounds().x() + 9, rw = ranges.bounds().width() - 18, ry = ranges.bounds().y() + 20;
        // The nearer handle moves: a press at 7 moves the upper one.
        send("click " + (rx1 + rw * 0.7) + " " + ry);
        assertEquals(new DoubleRange(2, 7), range.get());
        // Dragging the lower handle past the upper one stops at it.
        send("press " + (rx1 + rw * 0.2) + " " + ry, "drag " + (rx1 + rw * 0.95) + " " + ry + " 60 0", "release 0 0");
        assertEquals(new DoubleRange(7, 7), range.get());
        // Once the handles meet, a press to their right raises the upper one.
        send("click " + (rx1 + rw * 0.9) + " " + ry);
        assertEquals(new DoubleRange(7, 9), range.get());
    }

    @Test
    void dropdownAndMultiSelectPopupsPickAndClose() {
        SettingValue<String> mode = new SettingValue<>("Fast");
        Dropdown<String> dropdown = new Dropdown<>("Mode", mode, List.of("Fast", "Fancy", "Fabulous"));
        SettingValue<Set<String>> tags = new SettingValue<>(Set.of());
        MultiSelect<String> multi = new MultiSelect<>("Tags", tags, List.of("red", "green", "blue"));
        screen(dropdown, multi);

        click(dropdown);
        assertTrue(dropdown.open());
        assertTrue(texts().contains("Fabulous"));
        // Rows are 21 px tall, 2 px below the field.
        send("click " + (dropdown.bounds().x() + 5) + " " + (dropdown.bounds().bottom() + 2 + 2 * 21 + 5));
        assertEquals("Fabulous", mode.get());
        // Picking an option closes the popup.
        assertFalse(dropdown.open());
        // With the popup closed, 264 moves the selection and wraps past the last option.
        send("key 264");
        assertEquals("Fast", mode.get(), "down wraps to the first option");
        // Key 257 opens the popup and 256 closes it again.
        send("key 257", "key 256");
        assertFalse(dropdown.open());
        send("key 257");
        // The point 600, 300 lies outside both controls.
        send("click 600 300");
        assertFalse(dropdown.open(), "a click outside closes it");

        click(multi);
        int row = multi.bounds().bottom() + 2;
        // Rows 0 and 2 toggle red and blue, and the popup stays open between picks.
        send("click " + (multi.bounds().x() + 5) + " " + (row + 5), "click " + (multi.bounds().x() + 5) + " " + (row + 2 * 21 + 5));
        assertEquals(Set.of("red", "blue"), tags.get());
        // Picking a chosen row again removes it.
        send("click " + (multi.bounds().x() + 5) + " " + (row + 5));
        assertEquals(Set.of("blue"), tags.get());
        assertEquals("Tags: 1 selected", multi.narration().getString());
        // Key 256 closes the popup and hides its rows.
        send("key 256");
        assertFalse(texts().contains("green"));
    }

    @Test
    void keybindNumberAndColourFieldsEditTheirValues() {
        SettingValue<Integer> jump = new SettingValue<>(32);
        KeybindField keybind = new KeybindField("Jump", jump);
        SettingValue<Double> speed = new SettingValue<>(1.5);
        NumberField number = new NumberField(speed);
        SettingValue<Integer> color = new SettingValue<>(0xFFFFFFFF);
        ColorPicker picker = new ColorPicker("Tint", color);
        screen(keybind, number, picker);

        click(keybind);
        // The click puts the field into capture mode, which shows the prompt.
        assertTrue(texts().contains("press a key"));
        // The code of the next key is stored as the binding.
        send("key 71");
        assertEquals(71, jump.get());
        click(keybind);
        send("key 256");
        assertEquals(71, jump.get(), "Esc cancels");
        click(keybind);
        // Key 259 clears the binding to -1, which is shown as none.
        send("key 259");
        assertEquals(-1, jump.get(), "backspace clears");
        assertTrue(texts().contains("none"));

        click(number);
        // After these keys and the "-", the text is not yet a number, so the value keeps 1.5.
        send("key 65 2", "key 259", "type -");
        assertEquals(1.5, speed.get(), "a partial number leaves the value");
        // Typing 2.5 completes -2.5, which is written to speed; the x that follows leaves it
        // unchanged.
        send("type 2.5", "type x");
        assertEquals(-2.5, speed.get());
        assertTrue(texts().contains("-2.5"));
        speed.set(4.0);
        // The click outside takes focus away, and the tick lets the field show the new value.
        send("click 600 300", "tick");
        assertTrue(texts().contains("4.0"), "unfocused, the text follows the number");

        // Rows start 20 px down and are 6 apart: the alpha row is the fourth.
        int x1 = picker.bounds().x() + 9, w = picker.bounds().width() - 18;
        // x1 + w / 2 is halfway along the alpha row, so alpha becomes 0x80 and RGB is left as it
        // was.
        send("click " + (x1 + w / 2) + " " + (picker.bounds().y() + 20 + 18 + 1));
        assertEquals(0x80FFFFFF, color.get());
        // The press at y + 21 starts on the red row. The drag ends 20 px left of the track and on
        // a lower row, yet only red changes, clamping at 0.
        send("press " + x1 + " " + (picker.bounds().y() + 21), "drag " + (x1 - 20) + " " + (picker.bounds().y() + 30) + " -20 9", "release 0 0");
        assertEquals(0x8000FFFF, color.get(), "a drag stays on the row it started on");
        assertTrue(texts().contains("#8000FFFF"));
    }
}
