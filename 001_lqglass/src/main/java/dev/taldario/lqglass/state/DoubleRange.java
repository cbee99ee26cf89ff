/*
 * Holds finite bounds, rejecting NaN or infinity and swapping reversed ones so min never exceeds
 * max.
 */
package dev.taldario.lqglass.state;

public record DoubleRange(double min, double max) {
    public DoubleRange {
        if (!Double.isFinite(min) || !Double.isFinite(max)) throw new IllegalArgumentException("range");
        if (min > max) { double swap = min; min = max; max = swap; }
    }
}
