/*
 * Two easing curves: LINEAR returns t unchanged and OUT_CUBIC returns 1 − (1 − t)³, so t = 0.5
 * gives 0.875.
 */
package dev.taldario.lqglass.animation;

/**
 * Maps linear progress t in 0..1 to eased progress.
 */
public enum Easing {
    LINEAR {
        @Override public float apply(float t) { return t; }
    },
    OUT_CUBIC {
        @Override public float apply(float t) { float u = 1f - t; return 1f - u * u * u; }
    };

    public abstract float apply(float t);
}
