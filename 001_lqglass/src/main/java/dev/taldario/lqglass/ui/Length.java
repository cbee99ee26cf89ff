/*
 * An immutable size value made of a unit and a float. The constructor rejects a null unit and a
 * NaN or infinite value, and the factory methods raise negative values to 0.
 */
package dev.taldario.lqglass.ui;

public record Length(Length.Unit unit, float value)
{
    public enum Unit
    {
        AUTO,
        PIXELS,
        PERCENT,
        FILL
    }

    /**
     * UiComponent.resolve never reads the value for AUTO or FILL; only the unit matters.
     */
    public static final Length AUTO = new Length(Unit.AUTO, 0.0F);
    public static final Length FILL = new Length(Unit.FILL, 1.0F);

    public Length
    {
        if (unit == null)
        {
            throw new IllegalArgumentException("unit");
        }

        if (!Float.isFinite(value))
        {
            throw new IllegalArgumentException("value");
        }
    }

    public static Length px(float value)
    {
        return new Length(Unit.PIXELS, Math.max(0.0F, value));
    }

    /**
     * The value is a fraction, not a whole percentage: resolve rounds available * value, so
     * percent(0.5) of 200 gives 100.
     */
    public static Length percent(float value)
    {
        return new Length(Unit.PERCENT, Math.max(0.0F, value));
    }

    public static Length fill()
    {
        return FILL;
    }
}
