/*
 * Holds where and how large a HUD element sits on screen, and turns that into UiBounds. Each
 * setter clamps or rejects its input and returns this, so calls can be chained. bounds scales the
 * size first, then adds the anchor position, a screen-percentage shift and a pixel offset. reset
 * restores the same values the fields start with.
 */
package dev.taldario.lqglass.hud;

import dev.taldario.lqglass.ui.UiBounds;

public final class HudPlacement {
    private Anchor anchor = Anchor.TOP_LEFT;
    private float percentX;
    private float percentY;
    private int offsetX;
    private int offsetY;
    private float scale = 1.0f;
    private float rotation;

    public Anchor anchor() { return anchor; }
    public HudPlacement anchor(Anchor anchor) {
        // A null anchor falls back to TOP_LEFT instead of being stored, so bounds never calls
        // through a null anchor.
        this.anchor = anchor == null ? Anchor.TOP_LEFT : anchor;
        return this;
    }

    public float percentX() { return percentX; }
    public float percentY() { return percentY; }
    public HudPlacement percent(float x, float y) {
        percentX = clampPercent(x);
        percentY = clampPercent(y);
        return this;
    }

    public int offsetX() { return offsetX; }
    public int offsetY() { return offsetY; }
    public HudPlacement offset(int x, int y) {
        offsetX = x;
        offsetY = y;
        return this;
    }

    public float scale() { return scale; }
    public HudPlacement scale(float scale) {
        if (!Float.isFinite(scale)) throw new IllegalArgumentException("scale");
        // NaN would pass through Math.min and Math.max unchanged, so non-finite input is rejected
        // before the clamp to 0.1..8. For example, 12 becomes 8.
        this.scale = Math.max(0.1f, Math.min(8.0f, scale));
        return this;
    }

    public float rotation() { return rotation; }
    public HudPlacement rotation(float degrees) {
        if (!Float.isFinite(degrees)) throw new IllegalArgumentException("rotation");
        this.rotation = degrees;
        return this;
    }

    public UiBounds bounds(int screenWidth, int screenHeight, int width, int height) {
        // The anchor receives the scaled size. For example, width 100 at scale 1.5 gives w 150,
        // and percentX 0.1 on a 1920-wide screen adds 192 pixels to x.
        int w = Math.max(0, Math.round(width * scale));
        int h = Math.max(0, Math.round(height * scale));
        int x = anchor.x(screenWidth, w) + Math.round(screenWidth * percentX) + offsetX;
        int y = anchor.y(screenHeight, h) + Math.round(screenHeight * percentY) + offsetY;
        return new UiBounds(x, y, w, h);
    }

    public void reset() {
        anchor = Anchor.TOP_LEFT;
        percentX = 0.0f;
        percentY = 0.0f;
        offsetX = 0;
        offsetY = 0;
        scale = 1.0f;
        rotation = 0.0f;
    }

    private float clampPercent(float value) {
        if (!Float.isFinite(value)) throw new IllegalArgumentException("percent");
        return Math.max(-1.0f, Math.min(1.0f, value));
    }
}
