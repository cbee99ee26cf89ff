/*
 * Tests that lay out containers and check where each child lands. `box` makes leaves whose
 * preferred size is fixed. `laidOut` adds them to a container and lays it out in a rectangle at
 * the origin, so every expected bound is in the container's own coordinates. Each assertion
 * follows from the sizes, gaps, weights and alignments set just above it.
 */
package dev.taldario.lqglass.ui.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.taldario.lqglass.ui.Insets;
import dev.taldario.lqglass.ui.Length;
import dev.taldario.lqglass.ui.UiBounds;
import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.UiContainer;
import dev.taldario.lqglass.ui.UiSize;

import org.junit.jupiter.api.Test;

class LayoutsTest {
    /** A leaf with a fixed preferred size. */
    private static UiComponent box(int width, int height) {
        // The leaf ignores the space it is offered, so any size change in a bound comes from the
        // layout, not from the child.
        return new UiComponent() {
            @Override protected UiSize measurePreferred(int maxWidth, int maxHeight) { return new UiSize(width, height); }
        };
    }

    /**
     * The parent's own layout spec is left at its defaults, so the only padding is what a test
     * sets itself.
     */
    private static UiContainer laidOut(Layout layout, int width, int height, UiComponent... children) {
        UiContainer parent = new UiContainer(layout);
        for (UiComponent child : children) parent.add(child);
        parent.layout(new UiBounds(0, 0, width, height));
        return parent;
    }

    @Test
    void rowsAndColumnsGrowShrinkJustifyAndAlign() {
        UiComponent a = box(50, 10), b = box(50, 20), grower = box(10, 10), heavy = box(10, 10);
        grower.layoutSpec().grow(1);
        heavy.layoutSpec().grow(3);
        // The growers split the 200 px left after a and b (300 − 50 − 50) by weight 1:3, giving 50
        // and 150. Their own preferred width of 10 is not added to that share.
        laidOut(Layouts.row(0), 300, 40, a, b, grower, heavy);
        assertEquals(new UiBounds(0, 15, 50, 10), a.bounds(), "centred across");
        assertEquals(new UiBounds(100, 15, 50, 10), grower.bounds(), "a quarter of the 200 left");
        assertEquals(new UiBounds(150, 15, 150, 10), heavy.bounds());

        // The two boxes overflow 300 by 100. c keeps the default shrink weight, so the cut goes
        // 1:3: c loses 25 (175) and d loses 75 (125).
        UiComponent c = box(200, 10), d = box(200, 10);
        d.layoutSpec().shrink(3);
        laidOut(Layouts.row(0, Layouts.Align.STRETCH, Layouts.Justify.START), 300, 40, c, d);
        assertEquals(new UiBounds(0, 0, 175, 40), c.bounds(), "shrinks by weight, stretched across");
        assertEquals(new UiBounds(175, 0, 125, 40), d.bounds());

        UiComponent e = box(20, 10), f = box(20, 10), g = box(20, 10);
        // Three 20 px boxes in 100 leave 40. SPACE_BETWEEN puts 20 between neighbours, which is
        // more than the gap of 4, so they land at 0, 40 and 80. END puts each at y = 30 − 10 = 20.
        laidOut(Layouts.row(4, Layouts.Align.END, Layouts.Justify.SPACE_BETWEEN), 100, 30, e, f, g);
        assertEquals(new UiBounds(40, 20, 20, 10), f.bounds());
        assertEquals(new UiBounds(80, 20, 20, 10), g.bounds());
        // Two 10 px boxes and a gap of 2 take 22 of 30, and END starts them at 8.
        laidOut(Layouts.column(2, Layouts.Align.START, Layouts.Justify.END), 100, 30, e, f);
        assertEquals(new UiBounds(0, 8, 20, 10), e.bounds());
        // The column is 10 + 2 + (3 + 10 + 3) = 28 tall. CENTER starts it at (40 − 28) / 2 = 6, so
        // f's box sits at 6 + 10 + 2 + 3 = 21. f's 30 px margin box is centred at 35, which puts
        // the box itself at 40.
        f.layoutSpec().margin(Insets.xy(5, 3));
        UiContainer centred = laidOut(Layouts.column(2, Layouts.Align.CENTER, Layouts.Justify.CENTER), 100, 40, e, f);
        assertEquals(new UiBounds(40, 6, 20, 10), e.bounds());
        assertEquals(new UiBounds(40, 21, 20, 10), f.bounds(), "margins go outside the box");
        // The measured width is the widest margin box (30) and the height is the 28 traced above.
        assertEquals(new UiSize(30, 28), centred.measure(500, 500));
        f.visible(false);
        assertEquals(new UiSize(20, 10), centred.measure(500, 500), "hidden children take no room");
    }

    @Test
    void gridFlowStackAndAbsolutePlaceChildren() {
        UiComponent a = box(10, 10), b = box(10, 30), c = box(10, 10);
        // (210 − 10) / 2 gives two 100 px columns, so b starts at 110. Row 0 is as tall as b (30),
        // which puts row 1 at 30 + 10 = 40.
        UiContainer grid = laidOut(Layouts.grid(2, 10), 210, 100, a, b, c);
        assertEquals(new UiBounds(110, 0, 100, 30), b.bounds());
        assertEquals(new UiBounds(0, 40, 100, 10), c.bounds(), "rows take their tallest");
        assertEquals(new UiSize(210, 70), grid.measure(210, 100));

        UiComponent x = box(60, 10), y = box(60, 20), z = box(30, 10);
        // x at 0 and y at 65 fill 125 px. z would end at 160, past 130, so it wraps to 20 + 5 =
        // 25. The measure is 125 wide and 25 + 10 = 35 tall.
        UiContainer flow = laidOut(Layouts.flow(5), 130, 100, x, y, z);
        assertEquals(new UiBounds(65, 0, 60, 20), y.bounds());
        assertEquals(new UiBounds(0, 25, 30, 10), z.bounds(), "wraps below the tallest of the row");
        assertEquals(new UiSize(125, 35), flow.measure(130, 100));

        UiComponent top = box(20, 10), fill = box(20, 10);
        fill.layoutSpec().margin(Insets.all(5));
        // END places top's left edge at 100 − 20. fill's margin moves it in by 5 on each side: x =
        // 75, y = 5, and it is stretched to 50 − 10 = 40.
        UiContainer stack = laidOut(Layouts.stack(Layouts.Align.END, Layouts.Align.STRETCH), 100, 50, top, fill);
        assertEquals(new UiBounds(80, 0, 20, 50), top.bounds());
        assertEquals(new UiBounds(75, 5, 20, 40), fill.bounds());

        UiComponent placed = box(20, 10);
        placed.layoutSpec().position(30, 40);
        UiContainer absolute = laidOut(Layouts.absolute(), 100, 100, placed);
        assertEquals(new UiBounds(30, 40, 20, 10), placed.bounds());
        // The measure is the far corner of the placed child: 30 + 20 and 40 + 10.
        assertEquals(new UiSize(50, 50), absolute.measure(100, 100));
    }

    @Test
    void lengthsResolvePercentFillAndMinMax() {
        UiComponent half = box(10, 10), fill = box(10, 10), capped = box(300, 10);
        half.layoutSpec().width(Length.percent(0.5f));
        fill.layoutSpec().width(Length.fill());
        capped.layoutSpec().maxSize(80, 100).minSize(0, 25);
        UiContainer parent = laidOut(Layouts.column(0), 200, 100, half, fill, capped);
        // The padding is set after the first layout, so the container is laid out again to apply
        // it. The inner width becomes 200 − 20 = 180.
        parent.layoutSpec().padding(Insets.all(10));
        parent.layout(new UiBounds(0, 0, 200, 100));
        assertEquals(new UiBounds(10, 10, 180, 10), half.bounds(), "a column stretches across");
        assertEquals(90, half.measure(180, 100).width());
        assertEquals(180, fill.measure(180, 100).width());
        // With the width unbounded, a fill length has nothing to fill and keeps the preferred 10.
        assertEquals(10, fill.measure(Integer.MAX_VALUE, 100).width(), "unbounded space keeps the natural size");
        assertEquals(new UiSize(80, 25), capped.measure(500, 500));
        assertEquals(25, capped.bounds().height());
        // min 50 and max 30 conflict, and the clamp resolves it to the minimum, so 40 becomes 50.
        assertEquals(50, box(10, 10).layoutSpec().minSize(50, 0).maxSize(30, 30).clampWidth(40), "min wins over max");
    }
}
