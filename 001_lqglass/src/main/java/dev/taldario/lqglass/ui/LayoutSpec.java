/*
 * Holds the sizing and placement inputs for one component: width and height lengths, margin,
 * padding, minimum and maximum sizes, grow and shrink factors, and a position. Each setter stores
 * its value, runs the dirty callback, and returns this for chaining. UiComponent passes its
 * invalidateLayout as that callback, so any change marks the component and its ancestors for
 * relayout. The public constructor uses a no-op callback.
 */
package dev.taldario.lqglass.ui;

public final class LayoutSpec
{
    private final Runnable dirty;
    private Length width = Length.AUTO;
    private Length height = Length.AUTO;
    private Insets margin = Insets.ZERO;
    private Insets padding = Insets.ZERO;

    private int minWidth;
    private int minHeight;
    /**
     * Integer.MAX_VALUE leaves the maximum effectively unbounded, so clampWidth and clampHeight
     * only apply the minimum until maxSize is called.
     */
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;
    private float grow;
    private float shrink = 1.0F;
    private int x;
    private int y;

    public LayoutSpec()
    {
        this(() -> {});
    }

    LayoutSpec(Runnable dirty)
    {
        this.dirty = dirty;
    }

    public Length width()
    {
        return this.width;
    }

    public LayoutSpec width(Length width)
    {
        // Null falls back to AUTO, so width() never returns null. height and the inset setters use
        // the same fallback.
        this.width = width == null ? Length.AUTO : width;
        this.dirty.run();
        return this;
    }

    public Length height()
    {
        return this.height;
    }

    public LayoutSpec height(Length height)
    {
        this.height = height == null ? Length.AUTO : height;
        this.dirty.run();
        return this;
    }

    /**
     * Goes through Length.px, so a negative size becomes 0 pixels.
     */
    public LayoutSpec size(int width, int height)
    {
        this.width = Length.px(width);
        this.height = Length.px(height);
        this.dirty.run();
        return this;
    }

    public Insets margin()
    {
        return this.margin;
    }

    public LayoutSpec margin(Insets margin)
    {
        this.margin = margin == null ? Insets.ZERO : margin;
        this.dirty.run();
        return this;
    }

    public Insets padding()
    {
        return this.padding;
    }

    public LayoutSpec padding(Insets padding)
    {
        this.padding = padding == null ? Insets.ZERO : padding;
        this.dirty.run();
        return this;
    }

    public int minWidth()
    {
        return this.minWidth;
    }

    public int minHeight()
    {
        return this.minHeight;
    }

    /**
     * Negative minimums are raised to 0. Nothing compares them with the maximums.
     */
    public LayoutSpec minSize(int width, int height)
    {
        this.minWidth = Math.max(0, width);
        this.minHeight = Math.max(0, height);
        this.dirty.run();
        return this;
    }

    public int maxWidth()
    {
        return this.maxWidth;
    }

    public int maxHeight()
    {
        return this.maxHeight;
    }

    public LayoutSpec maxSize(int width, int height)
    {
        // Negative maximums are raised to 0 as well.
        this.maxWidth = Math.max(0, width);
        this.maxHeight = Math.max(0, height);
        this.dirty.run();
        return this;
    }

    public float grow()
    {
        return this.grow;
    }

    public LayoutSpec grow(float grow)
    {
        this.grow = Math.max(0.0F, grow);
        this.dirty.run();
        return this;
    }

    public float shrink()
    {
        return this.shrink;
    }

    public LayoutSpec shrink(float shrink)
    {
        this.shrink = Math.max(0.0F, shrink);
        this.dirty.run();
        return this;
    }

    public int x()
    {
        return this.x;
    }

    public int y()
    {
        return this.y;
    }

    /**
     * Coordinates are stored as given. Negative values are allowed.
     */
    public LayoutSpec position(int x, int y)
    {
        this.x = x;
        this.y = y;
        this.dirty.run();
        return this;
    }

    /**
     * The minimum is applied last, so it wins over a smaller maximum. With min 50 and max 30, a
     * value of 100 becomes min(30, 100) = 30 and then max(50, 30) = 50.
     */
    public int clampWidth(int value)
    {
        return Math.max(this.minWidth, Math.min(this.maxWidth, value));
    }

    public int clampHeight(int value)
    {
        return Math.max(this.minHeight, Math.min(this.maxHeight, value));
    }
}
