// Stand-in for Minecraft's text Style (intermediary class_2583); only boldness is kept.
package net.minecraft;

public record class_2583(boolean bold) {
    public static final class_2583 EMPTY = new class_2583(false);

    public class_2583 method_10982(Boolean bold) {
        // A null argument gives false here; in Minecraft's Style a null leaves boldness unset, to
        // be inherited.
        return new class_2583(Boolean.TRUE.equals(bold));
    }
}
