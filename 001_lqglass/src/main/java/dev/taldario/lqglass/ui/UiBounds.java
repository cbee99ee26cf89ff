/*
 * An integer screen rectangle used for layout and hit testing, with right and bottom derived from
 * origin plus size.
 */
package dev.taldario.lqglass.ui;

/**
 * A box on screen. Right and bottom are exclusive edges.
 */
public record UiBounds(int x, int y, int width, int height)
{
    public int right()
    {
        return this.x + this.width;
    }

    public int bottom()
    {
        return this.y + this.height;
    }

    /**
     * Inclusive at the left and top edges, exclusive at the right and bottom.
     */
    public boolean contains(double x, double y)
    {
        // Takes doubles so mouse coordinates need no rounding; a box with width or height 0
        // contains no point.
        return x >= this.x && y >= this.y && x < right() && y < bottom();
    }

    /**
     * Shrinks the box by the insets, never below zero size.
     */
    public UiBounds inset(Insets insets)
    {
        // The origin moves by left and top; a 40×20 box inset by Insets.all(25) gives width 40 −
        // 50 and height 20 − 50, and both are clamped to 0.
        return new UiBounds(this.x + insets.left(), this.y + insets.top(),
            Math.max(0, this.width - insets.horizontal()), Math.max(0, this.height - insets.vertical()));
    }
}
