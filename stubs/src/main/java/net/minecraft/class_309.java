// Stand-in for Minecraft's Keyboard (intermediary class_309), with an in-memory clipboard.
package net.minecraft;

public final class class_309 {
    private String clipboard = "";

    public void method_1455(String text) {
        clipboard = text == null ? "" : text;
    }

    public String method_1460() {
        return clipboard;
    }
}
