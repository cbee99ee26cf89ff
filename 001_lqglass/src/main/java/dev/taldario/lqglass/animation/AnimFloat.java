package dev.taldario.lqglass.animation;

/**
 * Time-based float tween. Times are milliseconds supplied by the caller, and no clock is read
 * here.
 */
public final class AnimFloat {
    private float from;
    private float value;
    private float target;
    private long start;
    private int duration;
    private Easing easing = Easing.OUT_CUBIC;

    public AnimFloat(float value) { from = value; this.value = value; target = value; }
    public float value() { return value; }
    public float target() { return target; }

    public void snap(float value) {
        from = value;
        this.value = value;
        target = value;
        duration = 0;
    }

    public void animate(float target, int durationMs, Easing easing, long now) {
        // Advances to the current value first, so retargeting mid-animation continues from where
        // it is instead of jumping back.
        update(now);
        from = value;
        this.target = target;
        duration = Math.max(0, durationMs);
        this.easing = easing == null ? Easing.LINEAR : easing;
        start = now;
        if (duration == 0) value = target;
    }

    public float update(long now) {
        // Once exactly at the target, or with no duration, the value stays fixed and easing is
        // skipped.
        if (value == target || duration <= 0) return value;
        float t = Math.max(0f, Math.min(1f, (float) (now - start) / duration));
        value = from + (target - from) * easing.apply(t);
        // Lands exactly on the target at the end, so easing rounding leaves no residue.
        if (t >= 1f) value = target;
        return value;
    }
}
