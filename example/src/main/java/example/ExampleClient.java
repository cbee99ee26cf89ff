/*
 * At client start, builds a glass panel with a column layout, 6 units of padding on every side and
 * one label. It registers the panel as a 90 by 22 HUD element with the id example:panel. It then
 * opens the HUD editor when the system property example.screen is "hud", and the material
 * playground otherwise.
 */
package example;

import dev.taldario.lqglass.LQGlass;
import dev.taldario.lqglass.ui.Insets;
import dev.taldario.lqglass.ui.components.GlassPanel;
import dev.taldario.lqglass.ui.components.Label;
import dev.taldario.lqglass.ui.layout.Layouts;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Adds a glass HUD panel and opens the material playground, or the HUD editor with
 * -Dexample.screen=hud.
 */
public final class ExampleClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        GlassPanel panel = LQGlass.createPanel();
        panel.layout(Layouts.column(0));
        panel.layoutSpec().padding(Insets.all(6));
        panel.add(new Label("Example HUD"));
        LQGlass.hud().add(LQGlass.createHudElement(class_2960.method_60655("example", "panel"), panel, 90, 22));
        class_310.method_1551().method_1507("hud".equals(System.getProperty("example.screen"))
                ? LQGlass.createHudEditor() : LQGlass.createMaterialPlayground());
    }
}
