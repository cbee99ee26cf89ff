/*
 * Shows part of a texture: the u, v offset and the region size pick a rectangle out of a texture
 * of the given full size. The region's size is the preferred size, and draw passes the component's
 * current width and height together with the region size, so a larger or smaller layout slot
 * stretches or shrinks the region to fit.
 */
package dev.taldario.lqglass.ui.components;

import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.UiContext;
import dev.taldario.lqglass.ui.UiSize;

import net.minecraft.class_10799;
import net.minecraft.class_2960;

/** Draws a region of a Minecraft texture scaled to the component bounds. */
public final class TextureImage extends UiComponent {
    private final class_2960 texture;
    private final int textureWidth;
    private final int textureHeight;
    private final int u;
    private final int v;
    private final int regionWidth;
    private final int regionHeight;

    public TextureImage(class_2960 texture, int width, int height) {
        // The short form uses the whole texture as the region, starting at 0, 0.
        this(texture, width, height, 0, 0, width, height);
    }

    public TextureImage(class_2960 texture, int textureWidth, int textureHeight, int u, int v, int regionWidth,
            int regionHeight) {
        if (texture == null) {
            throw new IllegalArgumentException("texture");
        }
        this.texture = texture;
        // Sizes are held at 1 or more and offsets at 0 or more before any drawing.
        this.textureWidth = Math.max(1, textureWidth);
        this.textureHeight = Math.max(1, textureHeight);
        this.u = Math.max(0, u);
        this.v = Math.max(0, v);
        this.regionWidth = Math.max(1, regionWidth);
        this.regionHeight = Math.max(1, regionHeight);
    }

    @Override
    protected UiSize measurePreferred(int maxWidth, int maxHeight) {
        return new UiSize(regionWidth, regionHeight);
    }

    @Override
    protected void draw(UiContext ctx) {
        // Passing the bounds size and the region size separately is what makes the region fill the
        // bounds at any layout size.
        ctx.graphics().method_25302(class_10799.field_56883, texture, bounds().x(), bounds().y(), u, v, bounds().width(),
                bounds().height(), regionWidth, regionHeight, textureWidth, textureHeight);
    }
}
