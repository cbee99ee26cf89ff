/*
 * A plain component that only adds taking its Layout at construction.
 */
package dev.taldario.lqglass.ui;

import dev.taldario.lqglass.ui.layout.Layout;

public class UiContainer extends UiComponent
{
    public UiContainer(Layout layout)
    {
        layout(layout);
    }
}
