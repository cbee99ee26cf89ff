/*
 * Shows a label next to the name of the bound key, and rebinds an integer SettingValue from the
 * next key pressed. A left click turns capturing on; the next key press then stores, clears or
 * cancels and turns it off, and a click outside also turns it off. The stored value is a GLFW key
 * code, with -1 meaning no binding.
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

/** Key binding control that listens for one key and Escape to cancel. */
public final class KeybindField extends UiComponent {
    private final SettingValue<Integer> value;
    private final String label;
    /**
     * While true, draw shows a prompt in the accent colour instead of the key name.
     */
    private boolean capturing;
    public KeybindField(String label, SettingValue<Integer> value) { if (value == null) throw new IllegalArgumentException("value"); this.label = label == null ? "" : label; this.value = value; }
    /** Returns true when waiting for a key press. */
    public boolean capturing() { return capturing; }
    /**
     * Fixed width of 170; height is one text line plus vertical padding.
     */
    @Override protected UiSize measurePreferred(int width, int height){ Insets p = style()!=null?style().padding():Insets.xy(9,6); return new UiSize(170, class_310.method_1551().field_1772.field_2000+p.vertical()); }
    /**
     * Text is centred vertically, e.g. height 20 with a 9-pixel font gives an offset of 5; a null
     * value is shown as "none".
     */
    @Override protected void draw(UiContext ctx){ ComponentStyle s = style()!=null?style():ctx.theme().control(); ctx.glass().surface(ctx.graphics(), bounds(), s.glass()); Insets p=s.padding(); int y=bounds().y() + Math.max(0,(bounds().height()-ctx.font().field_2000) / 2); ctx.graphics().method_51433(ctx.font(), label, bounds().x()+p.left(), y, enabled()?s.text():s.disabled(), false); String text = capturing ? "press a key" : keyName(value.get() == null ? -1 : value.get()); ctx.graphics().method_51433(ctx.font(), text, bounds().right()-p.right()-ctx.font().method_1727(text), y, capturing?s.accent():s.secondaryText(), false); }
    @Override protected boolean focusable(){ return true; }
    /**
     * CONSUME rather than CAPTURE, since no drag tracking is needed; non-left buttons pass
     * through.
     */
    @Override protected InputResult onMouseDown(double x,double y,int b,int m,boolean d){ if(b!=0) return InputResult.PASS; capturing=true; return InputResult.CONSUME; }
    /**
     * Keys are ignored unless capturing. Escape stops capturing and leaves the value unchanged.
     * Backspace and Delete clear the binding to -1. Any other key code is stored as given.
     */
    @Override protected boolean onKeyPressed(class_11908 event){ if(!capturing) return false; if(event.comp_4795()==GLFW.GLFW_KEY_ESCAPE){ capturing=false; return true; } if(event.comp_4795()==GLFW.GLFW_KEY_BACKSPACE || event.comp_4795()==GLFW.GLFW_KEY_DELETE) value.set(-1); else value.set(event.comp_4795()); capturing=false; return true; }
    @Override protected void onClickOutside(double x, double y){ capturing=false; }
    /**
     * glfwGetKeyName returns null for keys without a printable name, such as arrow keys, so those
     * show as "key" plus the code.
     */
    private String keyName(int key){ if(key==-1) return "none"; String name=GLFW.glfwGetKeyName(key,0); return name==null?"key "+key:name.toUpperCase(); }
}
