/*
 * Wraps one child, clips it and shows a moving window onto it along the enabled axes. Layout
 * measures the child without limit on scrolling axes, sizes it at least as large as the viewport
 * and places it shifted by the rounded scroll offset. Wheel, thumb drag and scrollTo set target
 * offsets. When smooth is on, tick eases the shown offsets toward those targets and invalidates
 * layout so the child moves. Only the vertical axis gets a drawn, draggable bar.
 */
package dev.taldario.lqglass.ui.components;

import dev.taldario.lqglass.ui.InputResult;
import dev.taldario.lqglass.ui.UiBounds;
import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.UiContext;
import dev.taldario.lqglass.ui.UiSize;

public class ScrollContainer extends UiComponent {
    private final UiComponent content;
    private double scrollX;
    private double scrollY;
    /**
     * Offsets that input aims for; scrollX and scrollY are what layout uses, and in smooth mode
     * they trail these.
     */
    private double targetX;
    private double targetY;
    /**
     * Child size from the latest layout, which maxX and maxY are computed from.
     */
    private int contentWidth;
    private int contentHeight;
    private boolean horizontal;
    private boolean vertical = true;
    private boolean smooth = true;
    private int wheelStep = 22;
    private boolean draggingThumb;
    private double lastThumbY;

    public ScrollContainer(UiComponent content) {
        if (content == null) throw new IllegalArgumentException("content");
        this.content = content;
        add(content);
        clip(true);
    }

    public UiComponent content() {
        return content;
    }

    public ScrollContainer horizontal(boolean value) {
        horizontal = value;
        invalidateLayout();
        return this;
    }

    public ScrollContainer vertical(boolean value) {
        vertical = value;
        invalidateLayout();
        return this;
    }

    public ScrollContainer smooth(boolean value) {
        smooth = value;
        return this;
    }

    public ScrollContainer wheelStep(int value) {
        wheelStep = Math.max(1, value);
        return this;
    }

    public double scrollX() {
        return scrollX;
    }

    public double scrollY() {
        return scrollY;
    }

    /**
     * Clamped to the scrollable range from the latest layout; with smooth off, the shown offset
     * jumps at once instead of easing in tick.
     */
    public void scrollTo(double x, double y) {
        targetX = clamp(x, 0.0, maxX());
        targetY = clamp(y, 0.0, maxY());
        if (!smooth) {
            scrollX = targetX;
            scrollY = targetY;
        }
        invalidateLayout();
    }

    @Override
    protected UiSize measurePreferred(int maxWidth, int maxHeight) {
        // A scrolling axis measures the child with Integer.MAX_VALUE so it reports its natural
        // length; the result is capped to what the parent allows.
        UiSize size = content.measure(horizontal ? Integer.MAX_VALUE : maxWidth, vertical ? Integer.MAX_VALUE : maxHeight);
        return new UiSize(Math.min(maxWidth, size.width()), Math.min(maxHeight, size.height()));
    }

    @Override
    public void layout(UiBounds bounds) {
        super.layout(bounds);
        UiSize size = content.measure(horizontal ? Integer.MAX_VALUE : bounds.width(), vertical ? Integer.MAX_VALUE : bounds.height());
        // On a non-scrolling axis the child gets exactly the viewport size; on a scrolling one it
        // gets at least that, so short content still fills the view.
        contentWidth = horizontal ? Math.max(bounds.width(), size.width()) : bounds.width();
        contentHeight = vertical ? Math.max(bounds.height(), size.height()) : bounds.height();
        // Re-clamped after the new sizes so content that shrank does not leave the view past its
        // end.
        targetX = clamp(targetX, 0.0, maxX());
        targetY = clamp(targetY, 0.0, maxY());
        scrollX = clamp(scrollX, 0.0, maxX());
        scrollY = clamp(scrollY, 0.0, maxY());
        content.layout(new UiBounds(
                bounds.x() - (int) Math.round(scrollX),
                bounds.y() - (int) Math.round(scrollY),
                contentWidth,
                contentHeight));
    }

    @Override
    public void tick() {
        super.tick();
        if (!smooth) return;
        double oldX = scrollX;
        double oldY = scrollY;
        // Covers 35% of the remaining distance per tick: going from 0 toward 100 it shows 35, then
        // 57.75, then about 72.5, and snaps once within 0.05.
        scrollX += (targetX - scrollX) * 0.35;
        scrollY += (targetY - scrollY) * 0.35;
        if (Math.abs(targetX - scrollX) < 0.05) scrollX = targetX;
        if (Math.abs(targetY - scrollY) < 0.05) scrollY = targetY;
        if (oldX != scrollX || oldY != scrollY) invalidateLayout();
    }

    @Override
    protected void draw(UiContext ctx) {
        if (!vertical || maxY() <= 0.0) return;
        int trackX = bounds().right() - 3;
        int trackH = bounds().height();
        // Thumb length is the visible share of the content, at least 12 px: a 100 px view of 400
        // px content gives a 25 px thumb with 75 px of travel; at scrollY 150 of a 300 max, it
        // sits 38 px down.
        int thumbH = Math.max(12, Math.round(trackH * ((float) bounds().height() / contentHeight)));
        int travel = Math.max(1, trackH - thumbH);
        int y = bounds().y() + Math.round(travel * (float) (scrollY / Math.max(1.0, maxY())));
        ctx.graphics().method_25294(trackX, bounds().y(), trackX + 2, bounds().bottom(), 0x225D6470);
        ctx.graphics().method_25294(trackX, y, trackX + 2, y + thumbH, hovered() ? 0xAAFFFFFF : 0x66FFFFFF);
    }

    @Override
    protected boolean onScroll(double x, double y, double horizontalAmount, double verticalAmount) {
        if (vertical && maxY() > 0.0 && verticalAmount != 0.0) {
            // Positive wheel amounts lower the target, scrolling toward the top; vertical wins
            // when both axes could move.
            scrollTo(targetX, targetY - verticalAmount * wheelStep);
            return true;
        }
        if (horizontal && maxX() > 0.0 && horizontalAmount != 0.0) {
            scrollTo(targetX - horizontalAmount * wheelStep, targetY);
            return true;
        }
        return false;
    }

    @Override
    protected InputResult onMouseDown(double x, double y, int button, int modifiers, boolean doubled) {
        if (button != 0 || !vertical || maxY() <= 0.0) return InputResult.PASS;
        // A press anywhere in the rightmost 6 px strip starts a drag, on the thumb or not; other
        // presses pass.
        if (x < bounds().right() - 6) return InputResult.PASS;
        draggingThumb = true;
        lastThumbY = y;
        active(true);
        return InputResult.CAPTURE;
    }

    @Override
    protected boolean onMouseDrag(double x, double y, int button, double dx, double dy) {
        if (!draggingThumb || button != 0) return false;
        int trackH = bounds().height();
        int thumbH = Math.max(12, Math.round(trackH * ((float) bounds().height() / contentHeight)));
        int travel = Math.max(1, trackH - thumbH);
        // Scales mouse movement by maxY over travel so that crossing the whole travel scrolls the
        // whole range; with 75 px of travel and maxY 300, each pixel moves 4 units.
        double next = targetY + (y - lastThumbY) * maxY() / travel;
        lastThumbY = y;
        scrollTo(targetX, next);
        return true;
    }

    @Override
    protected boolean onMouseUp(double x, double y, int button, int modifiers) {
        if (draggingThumb && button == 0) {
            draggingThumb = false;
            active(false);
            return true;
        }
        return false;
    }

    private double maxX() {
        // Never negative; 0 means this axis cannot scroll.
        return Math.max(0, contentWidth - bounds().width());
    }

    private double maxY() {
        return Math.max(0, contentHeight - bounds().height());
    }

    private double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
