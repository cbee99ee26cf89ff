/*
 * Shows a long list by building row components through rowFactory only for the items near the
 * viewport, plus overscan rows on each side. Scrolling only sets targetY. tick eases scrollY
 * toward it and invalidates layout. layout then clamps both values, works out the visible index
 * range, rebuilds the rows only when that range changes, and places each row at index times
 * rowHeight minus the scroll offset.
 */
package dev.taldario.lqglass.ui.components;

import dev.taldario.lqglass.ui.UiBounds;
import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.UiSize;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.class_11908;
import org.lwjgl.glfw.GLFW;

public final class VirtualList<T> extends UiComponent {
    private List<T> items = List.of();
    private final BiFunction<T, Integer, UiComponent> rowFactory;
    private final List<UiComponent> rows = new ArrayList<>();
    /**
     * firstIndex and lastIndex bound the built rows as a half-open range. A value of -1 forces a
     * rebuild on the next layout.
     */
    private int rowHeight; private int preferredWidth = 180; private int firstIndex = -1, lastIndex = -1; private double scrollY, targetY; private int overscan = 1;
    public VirtualList(List<T> items, int rowHeight, BiFunction<T, Integer, UiComponent> rowFactory) { if (rowFactory == null) throw new IllegalArgumentException("rowFactory"); this.rowFactory = rowFactory; rowHeight(rowHeight); items(items); clip(true); }
    /**
     * Resetting the range makes the next layout rebuild the rows even when the visible range is
     * unchanged, so they show the new items.
     */
    public VirtualList<T> items(List<T> items) { this.items = items == null ? List.of() : List.copyOf(items); firstIndex = -1; lastIndex = -1; invalidateLayout(); return this; }
    public List<T> items() { return items; }
    /**
     * Kept at least 1 because layout divides scrollY by rowHeight.
     */
    public VirtualList<T> rowHeight(int height) { this.rowHeight = Math.max(1, height); this.firstIndex = -1; invalidateLayout(); return this; }
    public VirtualList<T> preferredWidth(int width) { this.preferredWidth = Math.max(1, width); invalidateLayout(); return this; }
    public VirtualList<T> overscan(int rows) { this.overscan = Math.max(0, Math.min(8, rows)); firstIndex = -1; invalidateLayout(); return this; }
    public double scrollY() { return scrollY; }
    public void scrollTo(double y) { targetY = clamp(y, 0, maxScroll()); invalidateLayout(); }
    /**
     * Scrolls only as far as needed, judged against the current scrollY. With rowHeight 20,
     * viewport 100, scrollY 0 and index 7, the row's top is 140 and its bottom 160 is past 100, so
     * the target becomes 60.
     */
    public void scrollToIndex(int index) { if (items.isEmpty()) return; int row = Math.max(0, Math.min(items.size() - 1, index)); int top = row * rowHeight; if (top < scrollY) scrollTo(top); else if (top + rowHeight > scrollY + bounds().height()) scrollTo(top + rowHeight - bounds().height()); }
    public int renderedRowCount() { return rows.size(); }
    /**
     * Height is the full list height, computed as long, then capped at maxHeight.
     */
    @Override protected UiSize measurePreferred(int maxWidth, int maxHeight) { int width = maxWidth == Integer.MAX_VALUE ? preferredWidth : maxWidth; long fullHeight = (long) items.size() * rowHeight; int height = (int) Math.min(Math.min(fullHeight, Integer.MAX_VALUE), maxHeight); return new UiSize(width, height); }
    @Override public void layout(UiBounds bounds) {
        super.layout(bounds); scrollY = clamp(scrollY, 0, maxScroll()); targetY = clamp(targetY, 0, maxScroll());
        // Example: scrollY 45, rowHeight 20, height 100 and overscan 1 give start 2-1=1 and end
        // ceil(145/20)+1=9, capped at the item count.
        int start = Math.max(0, (int) (scrollY / rowHeight) - overscan);
        int end = Math.min(items.size(), (int) Math.ceil((scrollY + bounds.height()) / rowHeight) + overscan);
        if (start != firstIndex || end != lastIndex) rebuild(start, end);
        // Rows sit at their offset in the full list minus the rounded scroll, so item 3 at scrollY
        // 45 starts 15 pixels below the top.
        for (int i = 0; i < rows.size(); i++) { int itemIndex = firstIndex + i; rows.get(i).layout(new UiBounds(bounds.x(), bounds.y() + itemIndex * rowHeight - (int) Math.round(scrollY), bounds.width(), rowHeight)); }
    }
    /**
     * Each tick closes 35% of the gap to targetY and snaps once within 0.05, so easing ends and
     * layout stops being invalidated.
     */
    @Override public void tick() { super.tick(); double next = scrollY + (targetY - scrollY) * 0.35; if (Math.abs(targetY - next) < 0.05) next = targetY; if (next != scrollY) { scrollY = next; invalidateLayout(); } }
    /**
     * Each wheel unit moves two rows. Building on targetY lets quick successive scrolls add up.
     */
    @Override protected boolean onScroll(double x, double y, double horizontal, double vertical) { if (maxScroll() <= 0 || vertical == 0) return false; scrollTo(targetY - vertical * rowHeight * 2); return true; }
    @Override protected boolean onKeyPressed(class_11908 event) { if (event.comp_4795() == GLFW.GLFW_KEY_HOME && !items.isEmpty()) { scrollTo(0); return true; } if (event.comp_4795() == GLFW.GLFW_KEY_END && !items.isEmpty()) { scrollTo(maxScroll()); return true; } return false; }
    /**
     * Each rebuild replaces the children, via clear and add, with fresh rows from rowFactory. A
     * null row throws.
     */
    private void rebuild(int start, int end) { clear(); rows.clear(); firstIndex = start; lastIndex = end; for (int i = start; i < end; i++) { UiComponent row = rowFactory.apply(items.get(i), i); if (row == null) throw new IllegalStateException("rowFactory returned null for index " + i); rows.add(row); add(row); } }
    /**
     * The product is computed as long so that large lists do not overflow int.
     */
    private double maxScroll() { return Math.max(0, (long) items.size() * rowHeight - bounds().height()); }
    private double clamp(double value, double min, double max) { return Math.max(min, Math.min(max, value)); }
}
