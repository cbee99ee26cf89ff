/*
 * An immutable width and height pair, with ZERO for the empty size.
 */
package dev.taldario.lqglass.ui;

public record UiSize(int width, int height)
{
    public static final UiSize ZERO = new UiSize(0, 0);
}
