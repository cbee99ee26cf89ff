// Stand-in for Minecraft's Screen (intermediary class_437): a titled, sized screen that the client
// initializes, ticks, draws and feeds input. The input defaults handle nothing but Esc, which closes
// the screen.
package net.minecraft;

public class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public class_2561 method_25440() {
        return field_22785;
    }

    /** Sizes the screen for the client and runs its init. */
    public final void method_25423(int width, int height) {
        field_22787 = class_310.method_1551();
        field_22793 = field_22787.field_1772;
        field_22789 = width;
        field_22790 = height;
        method_25426();
    }

    protected void method_25426() {
    }

    public void method_25432() {
    }

    public void method_25393() {
    }

    public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) {
    }

    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
    }

    public boolean method_25402(class_11909 click, boolean doubled) {
        return false;
    }

    public boolean method_25406(class_11909 click) {
        return false;
    }

    public boolean method_25403(class_11909 click, double dx, double dy) {
        return false;
    }

    public boolean method_25401(double x, double y, double horizontal, double vertical) {
        return false;
    }

    public boolean method_25404(class_11908 key) {
        // Esc closes whatever method_25421 returns, and other keys do nothing; Minecraft's Screen
        // asks that method first and moves focus with Tab and the arrows.
        if (key.comp_4795() != 256) return false;
        method_25419();
        return true;
    }

    public boolean method_16803(class_11908 key) {
        return false;
    }

    public boolean method_25400(class_11905 input) {
        return false;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }
}
