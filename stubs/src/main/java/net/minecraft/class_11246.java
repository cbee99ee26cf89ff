// Stand-in for Minecraft's GuiRenderState (intermediary class_11246): what a frame of the GUI draws.
// Fills, texts and textured regions are kept as printable lines; other elements are kept whole and
// written out by class_11228.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class class_11246 {
    private final List<class_11244> elements = new ArrayList<>();
    private final List<String> draws = new ArrayList<>();

    public void method_70919(class_11244 element) {
        elements.add(element);
    }

    public void method_71060(Consumer<class_11244> visitor, class_11325 order) {
        // The order is ignored here and elements come as added; Minecraft's GuiRenderState visits
        // them by layer.
        new ArrayList<>(elements).forEach(visitor);
    }

    /** The frame's draws, one printable line each, in the order they were made. */
    public List<String> draws() {
        return draws;
    }

    public void clear() {
        elements.clear();
        draws.clear();
    }

    public enum class_11325 { field_60315 }
}
