/*
 * Edits an integer SettingValue within min and max through a drawn track, by mouse or arrow keys.
 * A left press sets the value from the pointer, marks the slider active and returns CAPTURE, so
 * later drags keep updating it until the left button is released. Mouse input snaps to multiples
 * of step counted from min, while keys add or subtract step directly. Each draw reads the current
 * value to place the number, the filled track and the thumb.
 */
package dev.taldario.lqglass.ui.components;

import dev.taldario.lqglass.state.SettingValue;
import dev.taldario.lqglass.style.ComponentStyle;
import dev.taldario.lqglass.ui.InputResult;
import dev.taldario.lqglass.ui.Insets;
import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.UiContext;
import dev.taldario.lqglass.ui.UiSize;

import net.minecraft.class_11908;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/** Integer slider with keyboard step support and mouse drag capture. */
public class IntSlider extends UiComponent {
    private final SettingValue<Integer> value;
    private final int min, max, step;
    private String label;
    /**
     * A null value or an empty or inverted range is rejected because draw and setFromMouse divide
     * by max-min; a step below 1 is raised to 1.
     */
    public IntSlider(String label, SettingValue<Integer> value, int min, int max, int step) { if (value == null || max <= min) throw new IllegalArgumentException("slider"); this.label = label == null ? "" : label; this.value = value; this.min = min; this.max = max; this.step = Math.max(1, step); }
    /**
     * Width is fixed at 150; height is one text line plus 16 pixels for the track and thumb, plus
     * vertical padding.
     */
    @Override protected UiSize measurePreferred(int width, int height){ Insets p = style()!=null?style().padding():Insets.xy(9,6); return new UiSize(150, class_310.method_1551().field_1772.field_2000+16+p.vertical()); }
    /**
     * Fill example: x1=10, x2=110, min=0, max=20, value=5 gives 10 + round(100*5/20) = 35; the
     * 5-pixel-wide thumb is centred near that x.
     */
    @Override protected void draw(UiContext ctx){ ComponentStyle s = style()!=null?style():ctx.theme().control(); ctx.glass().surface(ctx.graphics(), bounds(), s.glass()); Insets p=s.padding(); String right=Integer.toString(value.get()); int ty=bounds().y()+p.top(); ctx.graphics().method_51433(ctx.font(), label, bounds().x()+p.left(), ty, enabled()?s.text():s.disabled(), false); ctx.graphics().method_51433(ctx.font(), right, bounds().right()-p.right()-ctx.font().method_1727(right), ty, enabled()?s.secondaryText():s.disabled(), false); int x1=bounds().x()+p.left(), x2=bounds().right()-p.right(), y=bounds().bottom()-p.bottom()-5; int fill=x1+Math.round((float)((x2-x1)*(value.get()-min))/(max-min)); ctx.graphics().method_25294(x1,y,x2,y+3,0x665D6470); ctx.graphics().method_25294(x1,y,fill,y+3,s.accent()); ctx.graphics().method_25294(fill-2,y-3,fill+3,y+6,enabled()?0xFFFFFFFF:s.disabled()); }
    @Override protected boolean focusable(){ return true; }
    /**
     * Only the left button (0) starts a drag; other buttons pass to components below.
     */
    @Override protected InputResult onMouseDown(double x,double y,int b,int m,boolean d){ if(b!=0) return InputResult.PASS; setFromMouse(x); active(true); return InputResult.CAPTURE; }
    @Override protected boolean onMouseDrag(double x,double y,int b,double dx,double dy){ if(active() && b==0){ setFromMouse(x); return true; } return false; }
    @Override protected boolean onMouseUp(double x,double y,int b,int m){ if(active() && b==0){ active(false); return true; } return false; }
    /**
     * Left and Right move one step, clamped to [min, max]. The result is not
     * snapped to the step grid the mouse uses.
     */
    @Override protected boolean onKeyPressed(class_11908 event){ if(event.comp_4795() != GLFW.GLFW_KEY_LEFT && event.comp_4795() != GLFW.GLFW_KEY_RIGHT) return false; int next=value.get()+(event.comp_4795()==GLFW.GLFW_KEY_RIGHT?step:-step); value.set(Math.max(min,Math.min(max,next))); return true; }
    /**
     * Zero track width gives t=0 to avoid dividing by zero. Example with min 0, max 10, step 4: a
     * pointer at the far right gives raw 10, 10/4=2.5 rounds to 3, so snapped is 12, and the final
     * clamp brings it back to 10.
     */
    private void setFromMouse(double mouseX){ Insets p=style()!=null?style().padding():Insets.xy(9,6); int x1=bounds().x()+p.left(); int x2=bounds().right()-p.right(); double t=x2==x1?0:Math.max(0,Math.min(1,(mouseX-x1)/(x2-x1))); int raw=min+(int)Math.round(t*(max-min)); int snapped=min+Math.round((float)(raw-min)/step)*step; value.set(Math.max(min,Math.min(max,snapped))); }
}
