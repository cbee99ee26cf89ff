// Stand-in for Minecraft's Text (intermediary class_2561): a literal string with a style.
package net.minecraft;

import java.util.function.UnaryOperator;

public final class class_2561 {
    private final String text;
    private final class_2583 style;

    private class_2561(String text, class_2583 style) {
        this.text = text;
        this.style = style;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text, class_2583.EMPTY);
    }

    public static class_2561 method_43473() {
        return method_43470("");
    }

    /** The same text with its style changed. */
    public class_2561 method_27694(UnaryOperator<class_2583> change) {
        // Returns a new text here; Minecraft's MutableText.styled changes this text's style and
        // returns it.
        return new class_2561(text, change.apply(style));
    }

    public class_2583 style() {
        return style;
    }

    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
