package dev.taldario.lqglass.ui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.taldario.lqglass.ClientTest;
import dev.taldario.lqglass.state.SettingValue;

import org.junit.jupiter.api.Test;

class TextFieldTest extends ClientTest {
    private static final int SHIFT = 1, CONTROL = 2;

    private final SettingValue<String> value = new SettingValue<>("");
    private final TextField field = new TextField(value);

    private void focus() {
        ControlsTest.screen(field);
        click(field, 0.9, 0.5);
    }

    @Test
    void typingReplacesTheSelectionWithinMaxLengthAndDeletesByCodePoint() {
        value.set("hello world");
        field.maxLength(12);
        focus();
        assertEquals(11, field.cursor());
        send("key 263 " + SHIFT, "key 263 " + SHIFT);
        assertEquals("ld", field.selectedText());
        send("type LD!!!");
        assertEquals("hello worLD!", value.get(), "cut to the room left");
        send("key 259", "key 268", "key 261");
        assertEquals("ello worLD", value.get());

        value.set("a\uD83D\uDE00b");
        send("key 269", "key 263", "key 259");
        assertEquals("ab", value.get(), "a surrogate pair goes as one");
        send("key 261");
        assertEquals("a", value.get());
        send("type \u0001");
        assertEquals("a", value.get(), "control characters are not typed");
    }

    @Test
    void wordMovesShiftSelectionClipboardAndDoubleClick() {
        value.set("one two three");
        focus();
        send("key 263 " + CONTROL);
        assertEquals(8, field.cursor());
        send("key 263 " + (CONTROL | SHIFT));
        assertEquals("two ", field.selectedText());
        send("key 67 " + CONTROL);
        assertEquals("two ", mc().field_1774.method_1460());
        send("key 88 " + CONTROL);
        assertEquals("one three", value.get());
        send("key 86 " + CONTROL);
        assertEquals("one two three", value.get());
        send("key 65 " + CONTROL);
        assertEquals(value.get(), field.selectedText());

        // A double click selects the word under the pointer: 6 px a character from the padding.
        int x = field.bounds().x() + 9 + 5 * 6;
        int y = field.bounds().y() + 5;
        send("click " + x + " " + y, "click " + x + " " + y);
        assertEquals("two", field.selectedText());
    }
}
