/*
 * Sizing strategy for a container: measure reports a preferred size within limits, and layout
 * assigns child bounds.
 */
package dev.taldario.lqglass.ui.layout;

import dev.taldario.lqglass.ui.UiBounds;
import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.UiSize;

public interface Layout {
    UiSize measure(UiComponent parent, int maxWidth, int maxHeight);
    void layout(UiComponent parent, UiBounds bounds);
}
