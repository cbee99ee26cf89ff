// Stand-in for Minecraft's client (intermediary class_310): a window-less 2560x1440 client at GUI
// scale 2, joined to its stand-in world. Its mouse and keyboard are lines on standard input (see
// run), and each frame prints what it drew.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.InvalidateRenderStateCallback;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;

public class class_310 {
    private static class_310 instance;

    public final class_327 field_1772 = new class_327();
    public final class_312 field_1729 = new class_312();
    public final class_309 field_1774 = new class_309();
    public class_638 field_1687 = new class_638();
    public class_437 field_1755;
    private final class_1041 window = new class_1041(2560, 1440, 2);
    private final class_276 framebuffer = new class_276(window.width(), window.height());
    private final class_11246 guiState = new class_11246();
    private final class_11228 guiRenderer = new class_11228(guiState);
    private long lastPress = Long.MIN_VALUE;
    private int lastButton = -1;
    private double lastX;
    private double lastY;
    private int frames;
    private long lastTick = class_156.method_658();

    public static synchronized class_310 method_1551() {
        // Made lazily on first call here; Minecraft's client stores itself as the instance when it
        // is constructed.
        if (instance == null) instance = new class_310();
        return instance;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_276 method_1522() {
        return framebuffer;
    }

    /** Sets the screen: the old one is removed, the new one sized to the window and initialized. */
    public void method_1507(class_437 screen) {
        // With null the screen is simply cleared here; Minecraft's setScreen may open the title or
        // death screen instead, and it also locks or unlocks the mouse.
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(window.method_4486(), window.method_4502());
    }

    /** Draws the HUD and the current screen, renders the GUI state, and returns the frame's draws. */
    public java.util.List<String> frame() {
        guiState.clear();
        class_332 graphics = new class_332(this, guiState);
        int mouseX = (int) field_1729.method_68879(window), mouseY = (int) field_1729.method_68883(window);
        // Tick progress: how far the 50 ms tick has come since the last one.
        float progress = Math.min(1f, (class_156.method_658() - lastTick) / 50f);
        for (HudElement element : HudElementRegistry.elements()) element.render(graphics, ignoreFreeze -> progress);
        if (field_1755 != null) {
            field_1755.method_25420(graphics, mouseX, mouseY, progress);
            field_1755.method_25394(graphics, mouseX, mouseY, progress);
        }
        guiRenderer.method_70890(null);
        return java.util.List.copyOf(guiState.draws());
    }

    public void tick() {
        lastTick = class_156.method_658();
        if (field_1755 != null) field_1755.method_25393();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /**
     * Reads input lines until the end, in scaled GUI coordinates: click X Y [BUTTON], press X Y
     * [BUTTON], release X Y [BUTTON], drag X Y DX DY [BUTTON], scroll X Y AMOUNT, key CODE
     * [MODIFIERS], type TEXT, tick [N], frame, reload, invalidate. Then the client stops and closes
     * its GUI renderer.
     */
    public void run(BufferedReader in, PrintStream out) throws IOException {
        for (String line; (line = in.readLine()) != null; ) {
            try {
                input(line, out);
            } catch (RuntimeException e) {
                out.println("error in '" + line.trim() + "': " + e);
            }
        }
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(this);
        guiRenderer.close();
        out.flush();
    }

    /** Delivers one input line, as run reads them; a frame prints to out. */
    public void input(String line, PrintStream out) {
        String[] a = line.trim().split("\\s+");
        if (a[0].isEmpty() || a[0].startsWith("#")) return;
        switch (a[0]) {
            case "click" -> { press(a, 3); release(a, 3); }
            case "press" -> press(a, 3);
            case "release" -> release(a, 3);
            case "drag" -> {
                class_11909 click = pointer(a, 5);
                if (field_1755 != null) field_1755.method_25403(click, number(a, 3), number(a, 4));
            }
            case "scroll" -> {
                pointer(a, 9);
                if (field_1755 != null) field_1755.method_25401(number(a, 1), number(a, 2), 0, number(a, 3));
            }
            case "key" -> {
                class_11908 key = new class_11908(Integer.parseInt(a[1]), 0, a.length > 2 ? Integer.parseInt(a[2]) : 0);
                // A key line fires the press and the release together; Minecraft's Keyboard calls
                // the release handler only when the key actually comes up.
                if (field_1755 != null) field_1755.method_25404(key);
                if (field_1755 != null) field_1755.method_16803(key);
            }
            case "type" -> line.trim().substring(4).trim().codePoints().forEach(c -> {
                if (field_1755 != null) field_1755.method_25400(new class_11905(c, 0));
            });
            case "tick" -> { for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) tick(); }
            case "frame" -> {
                out.println("frame " + ++frames);
                frame().forEach(out::println);
            }
            case "reload" -> ResourceLoader.reloaders().forEach(r -> r.method_14491(new class_3300() {}));
            case "invalidate" -> InvalidateRenderStateCallback.EVENT.invoker().onInvalidate();
            default -> out.println("unknown input: " + line.trim());
        }
    }

    private void press(String[] a, int buttonAt) {
        class_11909 click = pointer(a, buttonAt);
        long now = class_156.method_658();
        // A second press of the same button at the same point within 250 ms is a double click.
        boolean doubled = click.method_74245() == lastButton && now - lastPress < 250
                && click.comp_4798() == lastX && click.comp_4799() == lastY;
        lastPress = now;
        lastButton = click.method_74245();
        lastX = click.comp_4798();
        lastY = click.comp_4799();
        if (field_1755 != null) field_1755.method_25402(click, doubled);
    }

    private void release(String[] a, int buttonAt) {
        class_11909 click = pointer(a, buttonAt);
        if (field_1755 != null) field_1755.method_25406(click);
    }

    /** Moves the pointer to the line's X Y and returns the click there. */
    private class_11909 pointer(String[] a, int buttonAt) {
        double x = number(a, 1), y = number(a, 2);
        field_1729.moveTo(x * window.scale(), y * window.scale());
        return new class_11909(x, y, a.length > buttonAt ? Integer.parseInt(a[buttonAt]) : 0, 0);
    }

    private static double number(String[] a, int at) {
        return Double.parseDouble(a[at]);
    }
}
