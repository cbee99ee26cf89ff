// Stand-in for Minecraft's CharInput (intermediary class_11905): one typed code point.
package net.minecraft;

public record class_11905(int codepoint, int modifiers) {
    /** Printable: not a control character, as the game's chat filter allows. */
    public boolean method_74227() {
        // The section sign, 167, passes here; Minecraft's check also rejects it.
        return codepoint >= 32 && codepoint != 127 && Character.isValidCodePoint(codepoint);
    }

    public String method_74226() {
        return Character.toString(codepoint);
    }
}
