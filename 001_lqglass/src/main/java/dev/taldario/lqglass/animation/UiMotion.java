package dev.taldario.lqglass.animation;

public final class UiMotion {
    private static volatile boolean reducedMotion;

    private UiMotion() {
    }

    public static boolean reducedMotion() {
        return reducedMotion;
    }

    public static void reducedMotion(boolean value) {
        reducedMotion = value;
    }

    /**
     * With reduced motion every duration is 0, which AnimFloat applies instantly. Negative input
     * clamps to 0.
     */
    public static int duration(int milliseconds) {
        return reducedMotion ? 0 : Math.max(0, milliseconds);
    }
}
