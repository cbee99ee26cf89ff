/*
 * Immutable per-side spacing with factories for uniform and per-axis values; the sums are what
 * UiBounds.inset subtracts from a box's size.
 */
package dev.taldario.lqglass.ui;

/**
 * Space around a box, in pixels on each side.
 */
public record Insets(int left, int top, int right, int bottom)
{
    public static final Insets ZERO = new Insets(0, 0, 0, 0);

    public static Insets all(int value)
    {
        return new Insets(value, value, value, value);
    }

    /**
     * Horizontal goes to left and right, vertical to top and bottom.
     */
    public static Insets xy(int horizontal, int vertical)
    {
        return new Insets(horizontal, vertical, horizontal, vertical);
    }

    /**
     * Width the insets take, for example 18 for Insets.xy(9, 6); sides are not validated, so
     * negative values reduce the sum.
     */
    public int horizontal()
    {
        return this.left + this.right;
    }

    public int vertical()
    {
        return this.top + this.bottom;
    }
}
