/*
 * Builds a demo screen where a preset glass material can be picked and then tuned live. Each
 * control writes into its own SettingValue, and listeners on those values rebuild the preview
 * panel's style from the selected preset plus the current overrides. Choosing a material first
 * copies that preset's own numbers into every tuning value and then refreshes, so the sliders jump
 * to the preset. A list of cards shows each preset as a sample, and footer buttons reset the
 * values, toggle the debug overlay and close. open() shows a freshly built screen, so no tuning
 * carries over between openings.
 */
package dev.taldario.lqglass.ui;

import dev.taldario.lqglass.state.SettingValue;
import dev.taldario.lqglass.style.GlassPresets;
import dev.taldario.lqglass.style.GlassStyle;
import dev.taldario.lqglass.style.LiquidGlassTheme;
import dev.taldario.lqglass.ui.components.Button;
import dev.taldario.lqglass.ui.components.ColorPicker;
import dev.taldario.lqglass.ui.components.Dropdown;
import dev.taldario.lqglass.ui.components.GlassPanel;
import dev.taldario.lqglass.ui.components.Label;
import dev.taldario.lqglass.ui.components.Slider;
import dev.taldario.lqglass.ui.components.VirtualList;
import dev.taldario.lqglass.ui.layout.Layouts;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;

public final class GlassPlayground {
    /**
     * name serves as the setting value, the dropdown option and the card heading; the dropdown
     * shows it through pretty().
     */
    private record Material(String name, GlassStyle style, String description) {}
    /**
     * The order here is the order of the dropdown and the card list, and the first entry, SUBTLE,
     * is what material() returns for an unknown name.
     */
    private static final List<Material> MATERIALS = List.of(
        new Material("SUBTLE", GlassPresets.SUBTLE, "Low tint, quiet highlights, compact blur."),
        new Material("FROSTED", GlassPresets.FROSTED, "Soft white frost with broad light."),
        new Material("CLEAR", GlassPresets.CLEAR, "Bright, clear glass with restrained tint."),
        new Material("STRONG", GlassPresets.STRONG, "Deep blur and a confident edge."),
        new Material("DARK", GlassPresets.DARK, "Smoked graphite with warm specular light."),
        new Material("LIGHT", GlassPresets.LIGHT, "Pale glass for bright interfaces."),
        new Material("HUD", GlassPresets.HUD, "Low-cost translucent material for overlays."),
        new Material("CRYSTAL", GlassPresets.CRYSTAL, "Cool refraction with split corner geometry."),
        new Material("AURORA", GlassPresets.AURORA, "Teal-to-violet film and colored edge light."),
        new Material("PRISM", GlassPresets.PRISM, "Strong spectral separation and shifting color."),
        new Material("AMBER", GlassPresets.AMBER, "Golden tint fading into burnt orange."),
        new Material("MIDNIGHT", GlassPresets.MIDNIGHT, "Indigo smoke with a vivid purple rim.")
    );

    private GlassPlayground() {}

    public static GlassScreen create() {
        final var root = new UiContainer(Layouts.stack(Layouts.Align.CENTER, Layouts.Align.CENTER));
        final var panel = new GlassPanel();
        panel.layout(Layouts.column(10));
        // The panel takes 90% of each dimension the centered root stack offers, capped by maxSize.
        panel.layoutSpec().width(Length.percent(0.90f)).height(Length.percent(0.90f));
        panel.layoutSpec().maxSize(900, 700);
        panel.layoutSpec().padding(Insets.xy(18, 14));
        final var title = Label.from(class_2561.method_43470("Liquid glass lab")
            .method_27694(style -> style.method_10982(true))).scale(1.25f);
        final var intro = new Label("Pick a material, tune its blur and optics, and watch the surface update live.")
            .color(0xFFD0D9E8);
        panel.add(title);
        panel.add(intro);

        // Only names present in MATERIALS pass this validator. The numeric validators below refuse
        // null and use the same ranges as their sliders, for example 0 to 24 for edge width and 0
        // to 360 for tint angle.
        final var selected = new SettingValue<>("AURORA", value -> MATERIALS.stream().anyMatch(m -> m.name.equals(value))).live(true);
        final var refraction = new SettingValue<>(0.64d, value -> value != null && value >= 0d && value <= 1d).live(true);
        final var dispersion = new SettingValue<>(0.34d, value -> value != null && value >= 0d && value <= 1d).live(true);
        final var film = new SettingValue<>(0.82d, value -> value != null && value >= 0d && value <= 1d).live(true);
        final var roughness = new SettingValue<>(0.14d, value -> value != null && value >= 0d && value <= 1d).live(true);
        final var blurMix = new SettingValue<>(0.42d, value -> value != null && value >= 0d && value <= 1d).live(true);
        final var spread = new SettingValue<>(0.58d, value -> value != null && value >= 0d && value <= 1d).live(true);
        final var edgeWidth = new SettingValue<>(15d, value -> value != null && value >= 0d && value <= 24d).live(true);
        final var tintAngle = new SettingValue<>(120d, value -> value != null && value >= 0d && value <= 360d).live(true);
        final var edgeLight = new SettingValue<>(0xD0C5EFFF, value -> value != null).live(true);

        final var preview = new GlassPanel();
        preview.layout(Layouts.stack(Layouts.Align.CENTER, Layouts.Align.CENTER));
        preview.layoutSpec().height(Length.px(88));
        // The text comes from a supplier, so it reads the current values each time it is asked;
        // with the defaults it shows AURORA, blur 42% / 58% and edge 15px.
        final var previewLabel = new Label(() -> selected.get() + "  \u00b7  blur "
            + percent(blurMix.get().floatValue()) + " / " + percent(spread.get().floatValue())
            + "   edge " + Math.round(edgeWidth.get()) + "px");
        previewLabel.scale(1.12f);
        preview.add(previewLabel);
        panel.add(preview);

        final var controls = new UiContainer(Layouts.grid(3, 7));
        final var material = new Dropdown<>("Material", selected, MATERIALS.stream().map(Material::name).toList())
            .formatter(GlassPlayground::pretty);
        controls.add(material);
        controls.add(new Slider("Refraction", refraction, 0d, 1d, 0.01d));
        final var blur = new Slider("Blur mix", blurMix, 0d, 1d, 0.01d);
        blur.tooltip("Mixes the sharp scene with LQGlass's shared blurred scene.");
        controls.add(blur);
        final var blurSpread = new Slider("Blur spread", spread, 0d, 1d, 0.01d);
        blurSpread.tooltip("Wider per-panel blur sampling. Costs extra texture reads on large panels.");
        controls.add(blurSpread);
        controls.add(new Slider("Color split", dispersion, 0d, 1d, 0.01d));
        controls.add(new Slider("Iridescence", film, 0d, 1d, 0.01d));
        controls.add(new Slider("Roughness", roughness, 0d, 1d, 0.01d));
        // Edge width moves in half-unit steps while the preview label rounds it, so 14.5 is shown
        // as 15px.
        controls.add(new Slider("Edge width", edgeWidth, 0d, 24d, 0.5d));
        controls.add(new Slider("Tint angle", tintAngle, 0d, 360d, 1d));
        panel.add(controls);

        panel.add(new ColorPicker("Edge light", edgeLight));

        // Each card takes its entry's preset style directly, so the cards show the unmodified
        // presets while the preview above shows the tuned one.
        final var materials = new VirtualList<>(MATERIALS, 70, (entry, index) -> {
            final var card = new GlassPanel().glass(entry.style);
            card.layout(Layouts.column(3));
            card.layoutSpec().padding(Insets.xy(12, 8));
            card.add(Label.from(class_2561.method_43470(entry.name).method_27694(style -> style.method_10982(true))));
            card.add(new Label(entry.description).color(0xFFD4CDE9));
            return card;
        }).overscan(2);
        materials.layoutSpec().height(Length.px(150));
        panel.add(materials);

        final var footer = new UiContainer(Layouts.row(8, Layouts.Align.CENTER, Layouts.Justify.END));
        // If setting the material fires its listener, the preset numbers it copies are then
        // overwritten by the hard-coded values below. Those values mirror the initial ones at
        // construction, so the two places have to change together.
        final var reset = new Button("Reset controls", () -> {
            selected.set("AURORA");
            refraction.set(0.64d);
            dispersion.set(0.34d);
            film.set(0.82d);
            roughness.set(0.14d);
            blurMix.set(0.42d);
            spread.set(0.58d);
            edgeWidth.set(15d);
            tintAngle.set(120d);
            edgeLight.set(0xD0C5EFFF);
        });
        footer.add(reset);
        panel.add(footer);
        root.add(panel);

        // Starts from the unmodified preset of the current selection on every run, so no override
        // from an earlier run leaks in; each setter takes the matching tuning value, narrowed from
        // double to float.
        final Runnable refresh = () -> {
            final var base = material(selected.get()).style;
            preview.glass(base
                .refraction(refraction.get().floatValue())
                .blurBlend(blurMix.get().floatValue())
                .chromaticAberration(dispersion.get().floatValue())
                .iridescence(film.get().floatValue())
                .roughness(roughness.get().floatValue())
                .blurSpread(spread.get().floatValue())
                .edgeWidth(edgeWidth.get().floatValue())
                .tintAngle(tintAngle.get().floatValue())
                .edgeLight(edgeLight.get()));
            // The label's text changes with the values, so it is measured again.
            previewLabel.invalidateLayout();
        };
        // Copies the new preset's numbers into each tuning value, widening float to double, then
        // refreshes once more at the end; the preset's blur() goes into blurMix, which refresh
        // passes on as blurBlend.
        selected.listen(value -> {
            final var style = material(value).style;
            refraction.set((double) style.refraction());
            blurMix.set((double) style.blur());
            dispersion.set((double) style.chromaticAberration());
            film.set((double) style.iridescence());
            roughness.set((double) style.roughness());
            spread.set((double) style.blurSpread());
            edgeWidth.set((double) style.edgeWidth());
            tintAngle.set((double) style.tintAngle());
            edgeLight.set(style.edgeLight());
            refresh.run();
        });
        // Any change to a tuning value rebuilds the preview; selected has its own listener above.
        refraction.listen(value -> refresh.run());
        dispersion.listen(value -> refresh.run());
        film.listen(value -> refresh.run());
        roughness.listen(value -> refresh.run());
        blurMix.listen(value -> refresh.run());
        spread.listen(value -> refresh.run());
        edgeWidth.listen(value -> refresh.run());
        tintAngle.listen(value -> refresh.run());
        edgeLight.listen(value -> refresh.run());
        // Applies the initial values to the preview before any change arrives.
        refresh.run();

        // The screen is built after the tree, and the Stats button is added after the screen
        // because its action toggles this screen's debug flag; the footer ends up as Reset, Stats,
        // Close.
        final var screen = new GlassScreen(class_2561.method_43470("LQGlass material lab"), root, LiquidGlassTheme.dark());
        footer.add(new Button("Stats", () -> screen.debug(!screen.debug())));
        footer.add(new Button("Close", () -> class_310.method_1551().method_1507(null)));
        return screen;
    }

    public static void open() {
        class_310.method_1551().method_1507(create());
    }

    /**
     * Linear scan by exact, case-sensitive name; a name that is not found, including null, returns
     * SUBTLE.
     */
    private static Material material(final String name) {
        for (final var material : MATERIALS) if (material.name.equals(name)) return material;
        return MATERIALS.get(0);
    }

    /**
     * Scales a 0-to-1 fraction to a whole percent: 0.42 gives about 42.0 after scaling, which
     * rounds to 42 and is shown as 42%.
     */
    private static String percent(final float value) {
        return Math.round(value * 100f) + "%";
    }

    /**
     * Capitalises only the first letter of the lower-cased name, so AURORA becomes Aurora; null
     * and an empty name both give an empty string.
     */
    private static String pretty(final String name) {
        final String value = name == null ? "" : name.toLowerCase();
        return value.isEmpty() ? value : Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }
}
