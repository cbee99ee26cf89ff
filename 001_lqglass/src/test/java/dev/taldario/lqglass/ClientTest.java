/*
 * Shared base for client tests: a static block makes one temporary game directory and sets it on
 * FabricLoaderImpl before any test runs. Tests act through send, click and at, which format text
 * commands for the input of class_310.method_1551(). They observe the result through frame, texts
 * and find.
 */
package dev.taldario.lqglass;

import dev.taldario.lqglass.ui.UiComponent;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * Base of the tests that run on the stand-in client: each test class gets its own game dir and
 * feeds input lines as the stand-in launch delivers them.
 */
public abstract class ClientTest {
    protected static final Path GAME_DIR;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("lqglass-test");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Set inside the static initializer so the directory is in place before a subclass touches
        // the loader; files the tests read, such as config/lqglass-hud.properties, resolve under
        // it.
        FabricLoaderImpl.INSTANCE.setGameDir(GAME_DIR);
    }

    protected static class_310 mc() {
        return class_310.method_1551();
    }

    /**
     * Returns the same screen it passed to method_1507, so a caller keeps its own typed reference.
     */
    protected static <T extends class_437> T open(T screen) {
        mc().method_1507(screen);
        return screen;
    }

    protected static void send(String... lines) {
        for (String line : lines) mc().input(line, System.out);
    }

    protected static List<String> frame() {
        return mc().frame();
    }

    /** The strings of the frame's texts. */
    protected static List<String> texts() {
        // Takes the characters from just after the first double quote up to, but not including,
        // the last character, so a text line ending in "12:00" yields 12:00 without quotes.
        return frame().stream().filter(l -> l.startsWith("text ")).map(l -> l.substring(l.indexOf('"') + 1, l.length() - 1)).toList();
    }

    /** Clicks the component's centre, or a point at the given fractions of its box. */
    protected static void click(UiComponent c) {
        click(c, 0.5, 0.5);
    }

    protected static void click(UiComponent c, double fx, double fy) {
        send("click " + at(c, fx, fy));
    }

    /** Every component of the type in the tree, parents before children. */
    protected static <T extends UiComponent> List<T> find(UiComponent root, Class<T> type) {
        List<T> found = new java.util.ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        for (UiComponent child : root.children()) found.addAll(find(child, type));
        return found;
    }

    protected static String at(UiComponent c, double fx, double fy) {
        // The int cast truncates, so a box at x 10 with width 45 and fx 0.5 gives 10 + 22 = 32;
        // the result is x and y separated by a space, as the click and press commands take them.
        return (c.bounds().x() + (int) (c.bounds().width() * fx)) + " " + (c.bounds().y() + (int) (c.bounds().height() * fy));
    }
}
