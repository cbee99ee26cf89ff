/*
 * Saves and restores bound settings through a properties file. bind registers a key with functions
 * that turn the setting's value into text and back. load reads the file and hands each stored
 * entry to its binding, and save encodes every bound setting into the same Properties object
 * before writing it out. Because that object is kept between calls, keys read by load but never
 * bound are written back by save.
 */
package dev.taldario.lqglass.state;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;

public final class SettingsStore {
    private final Path file;
    private final Map<String, Binding<?>> bindings = new LinkedHashMap<>();
    private final Properties values = new Properties();

    public SettingsStore(Path file) {
        if (file == null) throw new IllegalArgumentException("file");
        this.file = file;
    }

    public <T> SettingsStore bind(String key, SettingValue<T> setting, Function<T, String> encode, Function<String, T> decode) {
        if (key == null || key.isBlank() || setting == null || encode == null || decode == null) {
            throw new IllegalArgumentException("binding");
        }
        // Keys must be unique; a second bind with the same key throws rather than replacing the
        // first.
        if (bindings.containsKey(key)) throw new IllegalArgumentException("Duplicate setting key: " + key);
        bindings.put(key, new Binding<>(setting, encode, decode));
        return this;
    }

    public SettingsStore bindBoolean(String key, SettingValue<Boolean> setting) {
        return bind(key, setting, String::valueOf, text -> {
            // parseBoolean turns any text other than "true" into false, so such text is rejected
            // here instead; for example "yes" leaves the setting unchanged rather than setting it
            // to false.
            if (!"true".equalsIgnoreCase(text) && !"false".equalsIgnoreCase(text)) throw new IllegalArgumentException("boolean");
            return Boolean.parseBoolean(text);
        });
    }

    public SettingsStore bindInt(String key, SettingValue<Integer> setting) {
        return bind(key, setting, String::valueOf, Integer::valueOf);
    }

    public SettingsStore bindDouble(String key, SettingValue<Double> setting) {
        return bind(key, setting, String::valueOf, Double::valueOf);
    }

    public SettingsStore bindString(String key, SettingValue<String> setting) {
        return bind(key, setting, Function.identity(), Function.identity());
    }

    public <E extends Enum<E>> SettingsStore bindEnum(String key, SettingValue<E> setting, Class<E> type) {
        if (type == null) throw new IllegalArgumentException("type");
        // Enum.valueOf is case-sensitive; an unknown name throws, and read ignores that stored
        // entry.
        return bind(key, setting, Enum::name, text -> Enum.valueOf(type, text));
    }

    public void load() {
        // Clearing first means a missing file yields no entries, so every bound setting keeps its
        // current value.
        values.clear();
        if (Files.isRegularFile(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("Could not load settings from " + file, e);
            }
        }
        for (Map.Entry<String, Binding<?>> entry : bindings.entrySet()) {
            String stored = values.getProperty(entry.getKey());
            if (stored != null) entry.getValue().read(stored);
        }
    }

    public void save() {
        for (Map.Entry<String, Binding<?>> entry : bindings.entrySet()) {
            entry.getValue().write(entry.getKey(), values);
        }
        try {
            Path parent = file.getParent();
            if (parent != null) Files.createDirectories(parent);
            try (OutputStream out = Files.newOutputStream(file)) {
                values.store(out, "LQGlass settings");
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not save settings to " + file, e);
        }
    }

    private static final class Binding<T> {
        private final SettingValue<T> setting;
        private final Function<T, String> encode;
        private final Function<String, T> decode;

        private Binding(SettingValue<T> setting, Function<T, String> encode, Function<String, T> decode) {
            this.setting = setting;
            this.encode = encode;
            this.decode = decode;
        }

        private void write(String key, Properties values) {
            String stored = encode.apply(setting.get());
            // Properties rejects null values, so a null encoding is stored as an empty string;
            // with bindString a null setting therefore loads back as "".
            values.setProperty(key, stored == null ? "" : stored);
        }

        private void read(String stored) {
            try {
                T value = decode.apply(stored);
                // The decoded value is both set and applied, so it becomes the committed value and
                // the setting isn't dirty afterwards; a decode failure or a validator rejection
                // leaves the setting as it was.
                if (setting.set(value)) setting.apply();
            } catch (RuntimeException ignored) {
            }
        }
    }
}
