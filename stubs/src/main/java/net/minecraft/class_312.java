// Stand-in for Minecraft's Mouse (intermediary class_312): the last pointer position in window pixels.
package net.minecraft;

public final class class_312 {
    private double x;
    private double y;

    public void moveTo(double windowX, double windowY) {
        x = windowX;
        y = windowY;
    }

    public double method_68879(class_1041 window) {
        return x * window.method_4486() / window.width();
    }

    public double method_68883(class_1041 window) {
        return y * window.method_4502() / window.height();
    }
}
