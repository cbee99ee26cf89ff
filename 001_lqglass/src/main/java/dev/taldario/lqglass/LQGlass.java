package dev.taldario.lqglass;

import dev.taldario.lqglass.hud.GlassHudElement;
import dev.taldario.lqglass.hud.HudEditorScreen;
import dev.taldario.lqglass.hud.HudLayoutStore;
import dev.taldario.lqglass.hud.HudRegistry;
import dev.taldario.lqglass.state.SettingValue;
import dev.taldario.lqglass.style.LiquidGlassTheme;
import dev.taldario.lqglass.ui.GlassPlayground;
import dev.taldario.lqglass.ui.GlassScreen;
import dev.taldario.lqglass.ui.SettingsScreen;
import dev.taldario.lqglass.ui.UiComponent;
import dev.taldario.lqglass.ui.components.Button;
import dev.taldario.lqglass.ui.components.Dropdown;
import dev.taldario.lqglass.ui.components.GlassPanel;
import dev.taldario.lqglass.ui.components.Slider;
import dev.taldario.lqglass.ui.components.Toggle;

import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static entry point that holds the shared theme, HUD registry and layout store. It is never
 * instantiated.
 */
public final class LQGlass {
    public static final String MOD_ID = "lqglass";
    public static final Logger LOG = LoggerFactory.getLogger(MOD_ID);
    private static LiquidGlassTheme theme = LiquidGlassTheme.dark();
    /**
     * The store reads its file in its constructor, so the layout loads when this class
     * initializes. A read failure throws IllegalStateException at that point.
     */
    private static final HudLayoutStore HUD_LAYOUTS = new HudLayoutStore(FabricLoader.getInstance()
        .getConfigDir().resolve("lqglass-hud.properties"));
    private static final HudRegistry HUD = new HudRegistry();

    private LQGlass() {
    }

    public static class_2960 id(String path) { return class_2960.method_60655(MOD_ID, path); }
    public static LiquidGlassTheme theme() { return theme; }
    /**
     * Null is rejected so theme() never returns null. Screens created earlier keep the theme they
     * were constructed with.
     */
    public static void theme(LiquidGlassTheme value) {
        if (value == null) throw new IllegalArgumentException("theme");
        theme = value;
    }
    public static HudRegistry hud() { return HUD; }
    public static HudLayoutStore hudLayouts() { return HUD_LAYOUTS; }

    public static GlassScreen createScreen(String title, UiComponent root) {
        // A null title becomes an empty text rather than failing.
        return new GlassScreen(class_2561.method_43470(title == null ? "" : title), root, theme);
    }

    public static GlassScreen createComponentScreen(class_2561 title, UiComponent root) {
        return new GlassScreen(title, root, theme);
    }

    public static GlassScreen createMaterialPlayground() {
        return GlassPlayground.create();
    }

    public static void openMaterialPlayground() {
        class_310.method_1551().method_1507(createMaterialPlayground());
    }

    public static SettingsScreen createSettingsScreen(String title) {
        return new SettingsScreen(title, theme);
    }

    public static GlassPanel createPanel() { return new GlassPanel(); }
    public static Button createButton(String label, Runnable action) { return new Button(label, action); }
    public static Button createComponentButton(class_2561 label, Runnable action) { return Button.fromComponent(label, action); }
    public static Toggle createToggle(String label, SettingValue<Boolean> value) { return new Toggle(label, value); }
    public static Slider createSlider(String label, SettingValue<Double> value, double min, double max, double step) {
        return new Slider(label, value, min, max, step);
    }
    public static <T> Dropdown<T> createDropdown(String label, SettingValue<T> value, List<T> options) {
        return new Dropdown<>(label, value, options);
    }
    public static GlassHudElement createHudElement(class_2960 id, UiComponent root, int width, int height) {
        return new GlassHudElement(id, root, width, height);
    }
    public static HudEditorScreen createHudEditor() { return new HudEditorScreen(HUD, HUD_LAYOUTS); }
    /**
     * Every registered element is captured into the active profile before writing, so in-memory
     * placement changes are persisted. save() can throw IllegalStateException.
     */
    public static void saveHudLayout() {
        for (GlassHudElement element : HUD.elements()) HUD_LAYOUTS.capture(element);
        HUD_LAYOUTS.save();
    }
    public static void shutdown() {
        // Saving must come before clear(); clearing first would leave no elements to capture.
        saveHudLayout();
        HUD.clear();
    }
}
