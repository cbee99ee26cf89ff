// Stand-in for Minecraft's NativeImage (intermediary class_1011); only its pixel formats.
package net.minecraft;

public final class class_1011 {
    private class_1011() {}

    public enum class_1012 {
        field_4997(4);

        private final int channels;

        class_1012(int channels) { this.channels = channels; }

        public int channels() { return channels; }
    }
}
