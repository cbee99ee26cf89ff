/*
 * Builds the Layout strategies that containers use: Box for rows and columns, Stack, Grid, Flow
 * and Absolute. Each one insets by the parent's padding, skips invisible children and sizes
 * children through width and height, which measure a child and then apply its LayoutSpec length
 * and clamps. Box does the most work: layout first splits children into fixed and growing ones,
 * then gives leftover space to growers by weight or cuts overflow from shrinkable fixed children,
 * and places each child at a moving cursor.
 */
package dev.taldario.lqglass.ui.layout;

import dev.taldario.lqglass.ui.Insets;
import dev.taldario.lqglass.ui.LayoutSpec;
import dev.taldario.lqglass.ui.Length;
import dev.taldario.lqglass.ui.UiBounds;
import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.UiSize;

public final class Layouts {
    /**
     * STRETCH only affects the cross axis in Box and the axes in Stack. Justify is used only by
     * Box.
     */
    public enum Align { START, CENTER, END, STRETCH }
    public enum Justify { START, CENTER, END, SPACE_BETWEEN }
    private Layouts() {}
    /**
     * Rows default to centred cross alignment, while columns default to stretching children to
     * full width.
     */
    public static Layout row(int gap) { return row(gap, Align.CENTER, Justify.START); }
    public static Layout row(int gap, Align align, Justify justify) { return new Box(true, Math.max(0, gap), align, justify); }
    public static Layout column(int gap) { return column(gap, Align.STRETCH, Justify.START); }
    public static Layout column(int gap, Align align, Justify justify) { return new Box(false, Math.max(0, gap), align, justify); }
    public static Layout stack(Align horizontal, Align vertical) { return new Stack(horizontal, vertical); }
    /**
     * Columns are kept at least 1 and gaps at least 0, so Grid never divides by zero.
     */
    public static Layout grid(int columns, int gap) { return new Grid(Math.max(1, columns), Math.max(0, gap)); }
    public static Layout flow(int gap) { return new Flow(Math.max(0, gap)); }
    public static Layout absolute() { return Absolute.INSTANCE; }

    /**
     * PERCENT values are fractions of the available space: 0.5 with 200 available gives 100. FILL
     * always takes all of it.
     */
    private static int resolve(Length length, int natural, int available) { return switch (length.unit()) { case AUTO -> natural; case PIXELS -> Math.round(length.value()); case PERCENT -> Math.round(available * length.value()); case FILL -> available; }; }
    /**
     * The child is measured with unbounded height. Its LayoutSpec length then picks measured,
     * fixed, percent or full width before the spec's clamp.
     */
    private static int width(UiComponent c, int available) { var measured = c.measure(available, Integer.MAX_VALUE); return c.layoutSpec().clampWidth(resolve(c.layoutSpec().width(), measured.width(), available)); }
    private static int height(UiComponent c, int available) { var measured = c.measure(Integer.MAX_VALUE, available); return c.layoutSpec().clampHeight(resolve(c.layoutSpec().height(), measured.height(), available)); }

    private record Box(boolean horizontal, int gap, Align align, Justify justify) implements Layout {
        @Override public UiSize measure(UiComponent parent, int maxWidth, int maxHeight) {
            int main=0, cross=0, visible=0;
            // The main axis sums child sizes plus margins, and the cross axis keeps the largest
            // one.
            for (UiComponent c : parent.children()) { if (!c.visible()) continue; UiSize size=c.measure(maxWidth,maxHeight); Insets m=c.layoutSpec().margin(); main += horizontal ? size.width()+m.horizontal() : size.height()+m.vertical(); cross=Math.max(cross, horizontal ? size.height()+m.vertical() : size.width()+m.horizontal()); visible++; }
            // Gaps only go between visible children: three children get two gaps.
            if (visible > 1) main += gap*(visible-1);
            Insets p=parent.layoutSpec().padding(); return horizontal ? new UiSize(main+p.horizontal(), cross+p.vertical()) : new UiSize(cross+p.horizontal(), main+p.vertical());
        }
        @Override public void layout(UiComponent parent, UiBounds raw) {
            UiBounds content=raw.inset(parent.layoutSpec().padding()); var children=parent.children(); int count=0, fixed=0; float grow=0, shrinkWeight=0;
            // First pass: a child with FILL on the main axis or a positive grow adds max(1, grow)
            // to the grow total. Any other child adds its size and margins to fixed and size times
            // shrink to shrinkWeight.
            for (var c : children) { if (!c.visible()) continue; LayoutSpec spec=c.layoutSpec(); var m=spec.margin(); int base = horizontal ? width(c, content.width()) : height(c, content.height()); if ((horizontal ? spec.width() : spec.height()).unit() == Length.Unit.FILL || !(spec.grow() <= 0)) grow += Math.max(1, spec.grow()); else { fixed += base + (horizontal ? m.horizontal() : m.vertical()); shrinkWeight += base * spec.shrink(); } count++; }
            if (count > 1) fixed += gap*(count-1);
            // Example: 300 available and fixed 200 give remaining 100 and overflow 0. With any
            // growers, used becomes 300, so CENTER and END add no offset.
            int availableMain = horizontal ? content.width() : content.height(); int overflow=Math.max(0, fixed-availableMain); int remaining=Math.max(0, availableMain-fixed); int used=grow>0 ? availableMain : Math.min(fixed, availableMain); int cursor=horizontal?content.x():content.y();
            if (justify == Justify.CENTER) cursor += Math.max(0, (availableMain-used)/2); else if (justify == Justify.END) cursor += Math.max(0, availableMain-used);
            // SPACE_BETWEEN applies only without growers: three children using 200 of 300 get
            // 100/2 = 50 extra pixels in each gap.
            int dynamicGap = gap; if (justify == Justify.SPACE_BETWEEN && count > 1 && grow == 0) dynamicGap = gap + Math.max(0, (availableMain-used)/(count-1));
            for (var c : children) {
                // Growers share remaining by weight: remaining 100 with weights 1 and 3 gives 25
                // and 75. On overflow, fixed children lose a share weighted by size times shrink,
                // so 60 overflow over sizes 100 and 200 cuts 20 and 40.
                if (!c.visible()) continue; LayoutSpec spec=c.layoutSpec(); var m=spec.margin(); int main = horizontal ? width(c, content.width()) : height(c, content.height());
                if ((horizontal ? spec.width() : spec.height()).unit() == Length.Unit.FILL || spec.grow() > 0) { float weight=Math.max(1,spec.grow()); main=Math.round(remaining*weight/Math.max(1,grow)); }
                else if (overflow > 0 && spec.shrink() > 0 && shrinkWeight > 0) { int cut=Math.round(overflow*(main*spec.shrink())/shrinkWeight); main = horizontal ? spec.clampWidth(Math.max(0,main-cut)) : spec.clampHeight(Math.max(0,main-cut)); }
                // The cross size is measured against the cross space minus the child's margins.
                int crossAvailable = horizontal ? content.height()-m.vertical() : content.width()-m.horizontal(); int cross = horizontal ? height(c, crossAvailable) : width(c, crossAvailable);
                // STRETCH ignores the measured cross size and fills the space.
                if (align == Align.STRETCH) cross=Math.max(0, crossAvailable); int crossPos=(horizontal?content.y()+m.top():content.x()+m.left());
                if (align == Align.CENTER) crossPos += Math.max(0, (crossAvailable-cross)/2); else if (align == Align.END) crossPos += Math.max(0, crossAvailable-cross);
                // The cursor passes the leading margin, the child, its trailing margin and the
                // gap.
                cursor += horizontal ? m.left() : m.top(); UiBounds b=horizontal ? new UiBounds(cursor, crossPos, main, cross) : new UiBounds(crossPos, cursor, cross, main); c.layout(b); cursor += main + (horizontal ? m.right() : m.bottom()) + dynamicGap;
            }
        }
    }

    private record Stack(Align horizontal, Align vertical) implements Layout {
        /**
         * Size is the largest child plus its margins on each axis, plus padding.
         */
        @Override public UiSize measure(UiComponent parent, int maxWidth, int maxHeight) { int w=0,h=0; for (var c:parent.children()) { if(!c.visible()) continue; var s=c.measure(maxWidth,maxHeight); var m=c.layoutSpec().margin(); w=Math.max(w,s.width()+m.horizontal()); h=Math.max(h,s.height()+m.vertical()); } var p=parent.layoutSpec().padding(); return new UiSize(w+p.horizontal(),h+p.vertical()); }
        @Override public void layout(UiComponent parent, UiBounds raw) {
            UiBounds content=raw.inset(parent.layoutSpec().padding());
            for (var c:parent.children()) {
                if(!c.visible()) continue; var m=c.layoutSpec().margin(); int availableW=Math.max(0,content.width()-m.horizontal()), availableH=Math.max(0,content.height()-m.vertical());
                // STRETCH fills the space left after margins. Otherwise the child's resolved size
                // is used.
                int w = horizontal==Align.STRETCH ? availableW : width(c, availableW), h = vertical==Align.STRETCH ? availableH : height(c, availableH);
                int x=aligned(content.x()+m.left(), availableW, w, horizontal), y=aligned(content.y()+m.top(), availableH, h, vertical);
                c.layout(new UiBounds(x,y,w,h));
            }
        }
        /**
         * START and STRETCH both fall through to the start position.
         */
        private int aligned(int start, int available, int size, Align align) { return switch(align) { case CENTER -> start + Math.max(0,(available-size)/2); case END -> start + Math.max(0,available-size); default -> start; }; }
    }

    private record Grid(int columns, int gap) implements Layout {
        /**
         * Row count is ceil(visible / columns), so 5 children in 2 columns give 3 rows. Every row
         * is measured as tall as the tallest child at column width, and width is reported as
         * maxWidth.
         */
        @Override public UiSize measure(UiComponent parent, int maxWidth, int maxHeight) { int rows=Math.max(1,(parent.visibleChildCount()+columns-1)/columns), cell=0; for(var c:parent.children()) if(c.visible()) cell=Math.max(cell,c.measure(Math.max(0,maxWidth/columns),maxHeight).height()); var p=parent.layoutSpec().padding(); return new UiSize(maxWidth,rows*cell+Math.max(0,rows-1)*gap+p.vertical()); }
        /**
         * Cell width is (width - gaps) / columns, so 210 pixels, gap 10 and 3 columns give 63.
         * Each row advances by its tallest child, and children keep their own heights.
         */
        @Override public void layout(UiComponent parent, UiBounds raw) { UiBounds content=raw.inset(parent.layoutSpec().padding()); int cellW=Math.max(0,(content.width()-gap*(columns-1))/columns); int col=0,y=content.y(),rowH=0; for(var c:parent.children()){ if(!c.visible()) continue; int h=height(c, content.height()); rowH=Math.max(rowH,h); int x=content.x()+col*(cellW+gap); c.layout(new UiBounds(x,y,cellW,h)); col++; if(col==columns){col=0;y+=rowH+gap;rowH=0;} } }
    }

    private record Flow(int gap) implements Layout {
        /**
         * A child wraps when it would pass maxWidth, unless it is first on its row, so an
         * oversized child gets a row of its own.
         */
        @Override public UiSize measure(UiComponent parent, int maxWidth, int maxHeight) { int x=0,y=0,rowH=0,widest=0; for(var c:parent.children()){ if(!c.visible()) continue; var s=c.measure(maxWidth,maxHeight); if(x>0&&x+s.width()>maxWidth){y+=rowH+gap;x=0;rowH=0;} widest=Math.max(widest,x+s.width()); x+=s.width()+gap; rowH=Math.max(rowH,s.height()); } var p=parent.layoutSpec().padding(); return new UiSize(widest+p.horizontal(),y+rowH+p.vertical()); }
        /**
         * Wrapping matches measure but checks against the content's right edge.
         */
        @Override public void layout(UiComponent parent, UiBounds raw) { UiBounds content=raw.inset(parent.layoutSpec().padding()); int x=content.x(),y=content.y(),rowH=0; for(var c:parent.children()) { if(!c.visible()) continue; int w=width(c, content.width()),h=height(c, content.height()); if(x>content.x()&&x+w>content.right()){x=content.x();y+=rowH+gap;rowH=0;} c.layout(new UiBounds(x,y,w,h)); x+=w+gap; rowH=Math.max(rowH,h);} }
    }

    private enum Absolute implements Layout {
        INSTANCE;
        /**
         * Size covers the furthest child extent, measured from each spec's x and y offsets.
         */
        @Override public UiSize measure(UiComponent parent, int maxWidth, int maxHeight) { int w=0,h=0; for(var c:parent.children()){ if(!c.visible()) continue; var spec=c.layoutSpec(); var s=c.measure(maxWidth,maxHeight); w=Math.max(w,spec.x()+s.width()); h=Math.max(h,spec.y()+s.height()); } var p=parent.layoutSpec().padding(); return new UiSize(w+p.horizontal(),h+p.vertical()); }
        /**
         * Children are placed at their spec offsets from the content origin, at their resolved
         * sizes.
         */
        @Override public void layout(UiComponent parent, UiBounds raw) { UiBounds content=raw.inset(parent.layoutSpec().padding()); for(var c:parent.children()){ if(!c.visible()) continue; var spec=c.layoutSpec(); int w=width(c, content.width()), h=height(c, content.height()); c.layout(new UiBounds(content.x()+spec.x(), content.y()+spec.y(), w, h)); } }
    }
}
