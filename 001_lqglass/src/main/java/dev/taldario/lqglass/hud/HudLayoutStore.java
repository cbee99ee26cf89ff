package dev.taldario.lqglass.hud;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.class_2960;

/**
 * Properties-backed layout store. Keys are the element id, prefixed by "profiles.<name>." unless
 * the profile is "default". For example, id lqglass:hud/clock in profile pvp gives
 * "profiles.pvp.lqglass.hud.clock.offsetX".
 */
public final class HudLayoutStore {
    private final Path file;
    private final Properties values = new Properties();
    private String profile = "default";

    public HudLayoutStore(Path file) {
        this.file = file;
        // A missing file leaves no values and the default profile. A read error throws
        // IllegalStateException from this constructor.
        load();
    }

    public String profile() { return profile; }

    public HudLayoutStore profile(String name) {
        // Names are 1 to 32 letters, digits, '_' or '-'. They never contain '.', which lets
        // profiles() cut a name out at the next dot.
        if (name == null || !name.matches("[a-zA-Z0-9_-]{1,32}")) throw new IllegalArgumentException("profile");
        profile = name;
        return this;
    }

    public Set<String> profiles() {
        Set<String> result = new TreeSet<>();
        // "default" is always listed, even with no stored keys. The returned set is unmodifiable.
        result.add("default");
        for (String property : values.stringPropertyNames()) {
            if (!property.startsWith("profiles.")) continue;
            int end = property.indexOf('.', "profiles.".length());
            // The end > start check skips an empty name, as in "profiles..x".
            if (end > "profiles.".length()) result.add(property.substring("profiles.".length(), end));
        }
        return Set.copyOf(result);
    }

    /**
     * Each value falls back to the element's current one when the key is missing or unparseable.
     * The exception is "locked": any text other than "true" (case-insensitive) reads as false.
     */
    public void apply(GlassHudElement element) {
        String key = key(element.id());
        HudPlacement p = element.placement();
        p.anchor(parseAnchor(values.getProperty(key + ".anchor"), p.anchor()));
        p.percent(readFloat(key + ".percentX", p.percentX()), readFloat(key + ".percentY", p.percentY()));
        p.offset(readInt(key + ".offsetX", p.offsetX()), readInt(key + ".offsetY", p.offsetY()));
        p.scale(readFloat(key + ".scale", p.scale()));
        p.rotation(readFloat(key + ".rotation", p.rotation()));
        element.size(readInt(key + ".width", element.width()), readInt(key + ".height", element.height()));
        element.locked(Boolean.parseBoolean(values.getProperty(key + ".locked", Boolean.toString(element.locked()))));
    }

    /**
     * Changes only the in-memory values; save() must be called to write them.
     */
    public void capture(GlassHudElement element) {
        String key = key(element.id());
        HudPlacement p = element.placement();
        values.setProperty(key + ".anchor", p.anchor().name());
        values.setProperty(key + ".percentX", Float.toString(p.percentX()));
        values.setProperty(key + ".percentY", Float.toString(p.percentY()));
        values.setProperty(key + ".offsetX", Integer.toString(p.offsetX()));
        values.setProperty(key + ".offsetY", Integer.toString(p.offsetY()));
        values.setProperty(key + ".scale", Float.toString(p.scale()));
        values.setProperty(key + ".rotation", Float.toString(p.rotation()));
        values.setProperty(key + ".width", Integer.toString(element.width()));
        values.setProperty(key + ".height", Integer.toString(element.height()));
        values.setProperty(key + ".locked", Boolean.toString(element.locked()));
    }

    public void save() {
        // The active profile is stored on each save. The whole file is rewritten, including other
        // profiles' keys.
        values.setProperty("meta.activeProfile", profile);
        try {
            Path parent = file.getParent();
            if (parent != null) Files.createDirectories(parent);
            try (OutputStream out = Files.newOutputStream(file)) {
                values.store(out, "LQGlass HUD layout");
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not save HUD layout to " + file, e);
        }
    }

    public void load() {
        // Clearing first ensures keys no longer in the file do not linger. The profile resets
        // unless a valid stored name is found.
        values.clear();
        profile = "default";
        if (!Files.isRegularFile(file)) return;
        try (InputStream in = Files.newInputStream(file)) {
            values.load(in);
            String storedProfile = values.getProperty("meta.activeProfile");
            if (storedProfile != null && storedProfile.matches("[a-zA-Z0-9_-]{1,32}")) profile = storedProfile;
        } catch (IOException e) {
            throw new IllegalStateException("Could not load HUD layout from " + file, e);
        }
    }

    public void reset(class_2960 id) {
        String prefix = key(id) + ".";
        // The trailing dot in the prefix stops "hud.clock." from matching keys of an id such as
        // "hud.clockbig". Only the active profile's keys are removed.
        values.keySet().removeIf(k -> k.toString().startsWith(prefix));
    }

    private String key(class_2960 id) {
        // The '/' in paths becomes '.', so "hud/clock" is stored as "hud.clock".
        String key = id.method_12836() + "." + id.method_12832().replace('/', '.');
        return profile.equals("default") ? key : "profiles." + profile + "." + key;
    }

    private int readInt(String key, int fallback) {
        // A missing key passes null, whose parse exception is caught here, so the fallback is
        // returned.
        try { return Integer.parseInt(values.getProperty(key)); } catch (RuntimeException ignored) { return fallback; }
    }

    private float readFloat(String key, float fallback) {
        try { return Float.parseFloat(values.getProperty(key)); } catch (RuntimeException ignored) { return fallback; }
    }

    private Anchor parseAnchor(String value, Anchor fallback) {
        if (value == null) return fallback;
        // The stored name must match an Anchor constant exactly, including case.
        try { return Anchor.valueOf(value); } catch (IllegalArgumentException ignored) { return fallback; }
    }
}
