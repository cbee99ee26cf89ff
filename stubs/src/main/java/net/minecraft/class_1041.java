// Stand-in for Minecraft's Window (intermediary class_1041): a size in pixels and a GUI scale.
package net.minecraft;

public record class_1041(int width, int height, int scale) {
    public float method_4495() {
        return scale;
    }

    public int method_4486() {
        // Rounds down here; Minecraft's Window rounds a scaled size that does not divide evenly
        // up.
        return width / scale;
    }

    public int method_4502() {
        return height / scale;
    }
}
