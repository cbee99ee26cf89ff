/*
 * Nine anchors, each holding a 0/1/2 code per axis; x and y both pass their code to place, which
 * turns it into the element's leading edge.
 */
package dev.taldario.lqglass.hud;

/**
 * The screen point a HUD element is placed from. HudLayoutStore stores the constant's name.
 */
public enum Anchor {
    TOP_LEFT(0, 0), TOP_CENTER(1, 0), TOP_RIGHT(2, 0),
    CENTER_LEFT(0, 1), CENTER(1, 1), CENTER_RIGHT(2, 1),
    BOTTOM_LEFT(0, 2), BOTTOM_CENTER(1, 2), BOTTOM_RIGHT(2, 2);

    /** 0 start, 1 centre, 2 end, on each axis. */
    private final int horizontal;
    private final int vertical;

    Anchor(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    /** The element's left edge at this anchor. */
    public int x(int screenWidth, int width) { return place(horizontal, screenWidth, width); }

    /** The element's top edge at this anchor. */
    public int y(int screenHeight, int height) { return place(vertical, screenHeight, height); }

    /**
     * Start gives 0, centre gives (screen − size) / 2 with integer division, and end gives screen
     * − size, so a 20 px element on a 200 px screen lands at 0, 90 or 180.
     */
    private static int place(int where, int screen, int size) {
        return where == 0 ? 0 : where == 1 ? (screen - size) / 2 : screen - size;
    }
}
