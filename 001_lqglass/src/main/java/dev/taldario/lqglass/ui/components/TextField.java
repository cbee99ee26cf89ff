/*
 * A single-line text editor whose content lives in a SettingValue<String>, while the caret, the
 * selection anchor and the horizontal scroll are kept here as char indices into that string. Every
 * edit builds a new string and offers it to value.set, and the caret moves only when set accepts
 * it; maxLength caps the length. draw first calls ensureCursorVisible to move scroll so the caret
 * fits, and cursorAt later reads that same scroll to turn a mouse x into an index. Keys, typed
 * characters and mouse events all edit through the same helpers.
 */
package dev.taldario.lqglass.ui.components;

import dev.taldario.lqglass.state.SettingValue;
import dev.taldario.lqglass.style.ComponentStyle;
import dev.taldario.lqglass.ui.InputResult;
import dev.taldario.lqglass.ui.Insets;
import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.UiContext;
import dev.taldario.lqglass.ui.UiSize;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_310;
import net.minecraft.class_327;

import org.lwjgl.glfw.GLFW;

/** Keyboard-editable text component backed by a SettingValue. */
public class TextField extends UiComponent {
    private final SettingValue<String> value;
    private String placeholder = "";
    /**
     * The selection runs from the smaller to the larger of cursor and anchor; when they are equal
     * there is no selection.
     */
    private int cursor;
    private int anchor;
    /**
     * Index of the first character drawn; draw updates it, and mouse hit-testing uses the value
     * from the last draw.
     */
    private int scroll;
    private int maxLength = 1024;

    public TextField(SettingValue<String> value) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        this.value = value;
        String text = text();
        // The caret starts after the last character, with nothing selected.
        cursor = text.length();
        anchor = cursor;
        clip(true);
    }

    public TextField placeholder(String placeholder) {
        this.placeholder = placeholder == null ? "" : placeholder;
        return this;
    }

    public TextField maxLength(int maxLength) {
        // Negative limits become 0, and text already longer than the new limit is cut at once.
        this.maxLength = Math.max(0, maxLength);
        trimToMax();
        return this;
    }

    public SettingValue<String> value() {
        return value;
    }

    public int cursor() {
        return cursor;
    }

    public boolean hasSelection() {
        return cursor != anchor;
    }

    public String selectedText() {
        if (!hasSelection()) {
            return "";
        }
        int from = Math.min(cursor, anchor);
        int to = Math.max(cursor, anchor);
        return text().substring(from, to);
    }

    @Override
    protected UiSize measurePreferred(int maxWidth, int maxHeight) {
        Insets padding = style() != null ? style().padding() : Insets.xy(9, 6);
        // The preferred height is one text line plus the vertical padding, and the preferred width
        // is 140.
        return new UiSize(140, class_310.method_1551().field_1772.field_2000 + padding.vertical());
    }

    @Override
    protected void draw(UiContext ctx) {
        ComponentStyle s = style() != null ? style() : ctx.theme().control();
        ctx.glass().surface(ctx.graphics(), bounds(), s.glass());
        // A focused field shows a 1-pixel accent line along its bottom edge instead of the hover
        // tint.
        if (focused()) {
            ctx.graphics().method_25294(bounds().x(), bounds().bottom() - 1, bounds().right(), bounds().bottom(), s.accent());
        } else if (hovered() && enabled()) {
            ctx.graphics().method_25294(bounds().x(), bounds().y(), bounds().right(), bounds().bottom(), s.hover());
        }

        Insets padding = s.padding();
        int left = bounds().x() + padding.left();
        int right = bounds().right() - padding.right();
        int y = bounds().y() + Math.max(0, (bounds().height() - ctx.font().field_2000) / 2);
        String text = text();
        // The scroll must be adjusted before the substring below, because it is clamped there to
        // the current text length.
        ensureCursorVisible(ctx.font(), Math.max(1, right - left));
        String visible = text.substring(scroll);
        int width = Math.max(1, right - left);
        visible = ctx.font().method_27523(visible, width);

        // The placeholder shows only while the field is empty and unfocused, and the early return
        // draws no caret.
        if (text.isEmpty() && !focused() && !placeholder.isEmpty()) {
            ctx.graphics().method_51433(ctx.font(), placeholder, left, y, s.secondaryText(), false);
            return;
        }

        if (hasSelection()) {
            // The highlight is clipped to the drawn part of the text: with scroll 5, selection
            // 2..8 and 10 visible characters, it runs from 5 to 8.
            int from = Math.max(scroll, Math.min(cursor, anchor));
            int to = Math.max(scroll, Math.max(cursor, anchor));
            int visibleEnd = scroll + visible.length();
            from = Math.min(from, visibleEnd);
            to = Math.min(to, visibleEnd);
            if (to > from) {
                int sx = left + ctx.font().method_1727(text.substring(scroll, from));
                int ex = left + ctx.font().method_1727(text.substring(scroll, to));
                ctx.graphics().method_25294(sx, y - 1, ex, y + ctx.font().field_2000 + 1, 0x665A8CFF);
            }
        }

        ctx.graphics().method_51433(ctx.font(), visible, left, y, enabled() ? s.text() : s.disabled(), false);
        // The caret blinks in 500 ms phases: now = 1200 gives 2, which is even, so it is drawn;
        // 1700 gives 3, so it is hidden.
        if (focused() && enabled() && (ctx.now() / 500L & 1L) == 0L) {
            // The caret is held within the drawn span so that the measured substring stays in
            // range.
            int shownCursor = Math.max(scroll, Math.min(cursor, scroll + visible.length()));
            int cx = left + ctx.font().method_1727(text.substring(scroll, shownCursor));
            ctx.graphics().method_25294(cx, y - 1, cx + 1, y + ctx.font().field_2000 + 1, s.accent());
        }
    }

    @Override
    protected boolean focusable() {
        return true;
    }

    @Override
    protected InputResult onMouseDown(double x, double y, int button, int modifiers, boolean doubled) {
        if (button != 0) {
            return InputResult.PASS;
        }
        cursor = cursorAt(x);
        // With Shift held, the anchor stays put and the click extends the existing selection.
        if ((modifiers & GLFW.GLFW_MOD_SHIFT) == 0) {
            anchor = cursor;
        }
        if (doubled) {
            // A double click replaces the caret position with a whole-word selection.
            selectWord(cursor);
        }
        active(true);
        return InputResult.CAPTURE;
    }

    @Override
    protected boolean onMouseDrag(double x, double y, int button, double dx, double dy) {
        if (!active() || button != 0) {
            return false;
        }
        // The anchor stays at the press position, so dragging grows the selection.
        cursor = cursorAt(x);
        return true;
    }

    @Override
    protected boolean onMouseUp(double x, double y, int button, int modifiers) {
        if (!active() || button != 0) {
            return false;
        }
        active(false);
        return true;
    }

    @Override
    protected boolean onCharTyped(class_11905 event) {
        if (!enabled() || !event.method_74227()) {
            return false;
        }
        // The value may have shrunk since the last edit, so indices are clamped before any
        // substring.
        clampCursor();
        insert(event.method_74226());
        return true;
    }

    @Override
    protected boolean onKeyPressed(class_11908 event) {
        if (!enabled()) {
            return false;
        }
        clampCursor();
        int key = event.comp_4795();
        boolean shift = (event.comp_4797() & GLFW.GLFW_MOD_SHIFT) != 0;
        // Ctrl and Super both count as the shortcut modifier.
        boolean control = (event.comp_4797() & (GLFW.GLFW_MOD_CONTROL
                | GLFW.GLFW_MOD_SUPER)) != 0;
        if (control && key == GLFW.GLFW_KEY_A) {
            // Select-all puts the anchor at 0 and the caret at the end.
            anchor = 0;
            cursor = text().length();
            return true;
        }
        if (control && key == GLFW.GLFW_KEY_C) {
            if (hasSelection()) {
                // Ctrl+C and Ctrl+X hand the selected text to method_1455; Ctrl+X then removes it,
                // and nothing happens without a selection.
                class_310.method_1551().field_1774.method_1455(selectedText());
            }
            return true;
        }
        if (control && key == GLFW.GLFW_KEY_X) {
            if (hasSelection()) {
                class_310.method_1551().field_1774.method_1455(selectedText());
                deleteSelection();
            }
            return true;
        }
        if (control && key == GLFW.GLFW_KEY_V) {
            // Whatever method_1460 returns is inserted as if typed, replacing any selection.
            insert(class_310.method_1551().field_1774.method_1460());
            return true;
        }
        if (key == GLFW.GLFW_KEY_BACKSPACE) {
            backspace();
            return true;
        }
        if (key == GLFW.GLFW_KEY_DELETE) {
            deleteForward();
            return true;
        }
        if (key == GLFW.GLFW_KEY_LEFT) {
            // Ctrl moves by words, and Shift keeps the anchor so the selection grows.
            moveCursor(control ? previousWord(cursor) : previous(cursor), shift);
            return true;
        }
        if (key == GLFW.GLFW_KEY_RIGHT) {
            moveCursor(control ? nextWord(cursor) : next(cursor), shift);
            return true;
        }
        if (key == GLFW.GLFW_KEY_HOME) {
            moveCursor(0, shift);
            return true;
        }
        if (key == GLFW.GLFW_KEY_END) {
            moveCursor(text().length(), shift);
            return true;
        }
        // Unhandled keys return false so other handlers can use them.
        return false;
    }

    private void insert(String insert) {
        if (insert == null || insert.isEmpty()) {
            return;
        }
        String text = text();
        int from = Math.min(cursor, anchor);
        int to = Math.max(cursor, anchor);
        // Room counts the selection as already freed: with maxLength 10, 8 characters of text and
        // 3 selected, room is 5, so pasting "abcdefg" inserts "abcde".
        int room = Math.max(0, maxLength - (text.length() - (to - from)));
        if (room == 0) {
            return;
        }
        if (insert.length() > room) {
            insert = insert.substring(0, room);
        }
        String next = text.substring(0, from) + insert + text.substring(to);
        // A refused value leaves both the text and the caret unchanged.
        if (!value.set(next)) {
            return;
        }
        cursor = from + insert.length();
        anchor = cursor;
    }

    private void backspace() {
        if (deleteSelection()) {
            return;
        }
        if (cursor <= 0) {
            return;
        }
        // Deleting back one code point removes a surrogate pair as a whole.
        int from = previous(cursor);
        // A refused change leaves the caret where it was.
        if (!replace(from, cursor, "")) {
            return;
        }
        cursor = from;
        anchor = cursor;
    }

    private void deleteForward() {
        if (deleteSelection()) {
            return;
        }
        if (cursor >= text().length()) {
            return;
        }
        // The caret index stays the same because the text after it shifts left into place.
        replace(cursor, next(cursor), "");
        anchor = cursor;
    }

    private boolean deleteSelection() {
        if (!hasSelection()) {
            return false;
        }
        int from = Math.min(cursor, anchor);
        int to = Math.max(cursor, anchor);
        // The selection is kept when the value refuses the change.
        if (!replace(from, to, "")) {
            return false;
        }
        cursor = from;
        anchor = from;
        return true;
    }

    private boolean replace(int from, int to, String replacement) {
        String text = text();
        // Returns whether the SettingValue accepted the new string.
        return value.set(text.substring(0, from) + replacement + text.substring(to));
    }

    private void moveCursor(int next, boolean keepSelection) {
        cursor = Math.max(0, Math.min(text().length(), next));
        if (!keepSelection) {
            anchor = cursor;
        }
    }

    private int cursorAt(double mouseX) {
        class_327 font = class_310.method_1551().field_1772;
        Insets padding = style() != null ? style().padding() : Insets.xy(9, 6);
        int left = bounds().x() + padding.left();
        // Clicks left of the text area count as position 0.
        double target = Math.max(0.0D, mouseX - left);
        String text = text();
        int index = scroll;
        int lastWidth = 0;
        while (index < text.length()) {
            int next = next(index);
            int width = font.method_1727(text.substring(scroll, next));
            // Each step compares the click with the midpoint between two neighbouring prefix
            // widths: with prefixes 0, 6 and 12 wide and a target of 8, it passes the first
            // midpoint (3), stops before the second (9), and returns index 1.
            if (target < (lastWidth + width) / 2.0D) {
                break;
            }
            lastWidth = width;
            index = next;
        }
        return index;
    }

    /**
     * The value may have been set elsewhere since the last edit, so the caret and anchor are held
     * within its length.
     */
    private void clampCursor() {
        cursor = Math.min(cursor, text().length());
        anchor = Math.min(anchor, text().length());
    }

    private void ensureCursorVisible(class_327 font, int width) {
        clampCursor();
        String text = text();
        // If the text has shrunk, the scroll is first held within its length.
        scroll = Math.min(scroll, text.length());
        if (cursor < scroll) {
            scroll = cursor;
        }
        // The scroll moves forward until the text from scroll to the caret fits the width.
        while (scroll < cursor && font.method_1727(text.substring(scroll, cursor)) > width) {
            scroll = next(scroll);
        }
        // It then steps back while the text still fits, so as much text before the caret as
        // possible stays shown.
        while (scroll > 0) {
            int previous = previous(scroll);
            if (font.method_1727(text.substring(previous, cursor)) > width) {
                break;
            }
            scroll = previous;
        }
    }

    private void selectWord(int at) {
        String text = text();
        if (text.isEmpty()) {
            anchor = 0;
            cursor = 0;
            return;
        }
        int p = Math.min(Math.max(0, at), text.length());
        int start = p;
        int end = p;
        // Both ends grow across non-whitespace; in "ab cd" a click at index 2, on the space,
        // selects "ab" because only the start can move back over the word.
        while (start > 0 && !Character.isWhitespace(text.charAt(start - 1))) {
            start--;
        }
        while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
            end++;
        }
        anchor = start;
        cursor = end;
    }

    private int previousWord(int at) {
        String text = text();
        int p = Math.max(0, at);
        // Skips whitespace before the caret, then the word before it, landing on that word's
        // start.
        while (p > 0 && Character.isWhitespace(text.charAt(p - 1))) {
            p--;
        }
        while (p > 0 && !Character.isWhitespace(text.charAt(p - 1))) {
            p--;
        }
        return p;
    }

    private int nextWord(int at) {
        String text = text();
        int p = Math.min(text.length(), at);
        // Skips the rest of the current word, then any whitespace, landing on the next word's
        // start: in "ab cd", from 0 it returns 3.
        while (p < text.length() && !Character.isWhitespace(text.charAt(p))) {
            p++;
        }
        while (p < text.length() && Character.isWhitespace(text.charAt(p))) {
            p++;
        }
        return p;
    }

    private int previous(int index) {
        if (index <= 0) {
            return 0;
        }
        // Steps by code points so the caret never lands inside a surrogate pair.
        return text().offsetByCodePoints(index, -1);
    }

    private int next(int index) {
        String text = text();
        if (index >= text.length()) {
            return text.length();
        }
        return text.offsetByCodePoints(index, 1);
    }

    private void trimToMax() {
        String text = text();
        if (text.length() <= maxLength) {
            return;
        }
        // The result of set is not checked; the caret and anchor are clamped to the cut length
        // either way.
        value.set(text.substring(0, maxLength));
        cursor = Math.min(cursor, maxLength);
        anchor = Math.min(anchor, maxLength);
    }

    private String text() {
        String text = value.get();
        // A null value is handled as empty text throughout.
        return text == null ? "" : text;
    }
}
