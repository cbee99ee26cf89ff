// Stand-in for Minecraft's TextRenderer (intermediary class_327): a fixed-width font, 6 px a code
// point and 9 px a line.
package net.minecraft;

public final class class_327 {
    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * 6;
    }

    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }

    /** The longest start of text that fits in width. */
    public String method_27523(String text, int width) {
        int end = 0;
        while (end < text.length()) {
            int next = text.offsetByCodePoints(end, 1);
            if (method_1727(text.substring(0, next)) > width) break;
            end = next;
        }
        return text.substring(0, end);
    }

    /** Height of the text word-wrapped to width. */
    public int method_44378(class_2561 text, int width) {
        return wrap(text.getString(), width).length * field_2000;
    }

    String[] wrap(String text, int width) {
        java.util.List<String> lines = new java.util.ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ", -1)) {
            String joined = line.length() == 0 ? word : line + " " + word;
            // A word wider than width stays whole on its own line here; Minecraft's TextRenderer
            // also splits such a word.
            if (line.length() > 0 && method_1727(joined) > width) {
                lines.add(line.toString());
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(joined);
            }
        }
        lines.add(line.toString());
        return lines.toArray(String[]::new);
    }
}
