// Stand-in for Fabric Loader's internal ModMetadataParser: reads a fabric.mod.json (id, name,
// version, environment, entrypoints, mixins, depends, recommends, suggests, breaks, conflicts).
package net.fabricmc.loader.impl.metadata;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModDependency;

public final class ModMetadataParser {
    private ModMetadataParser() {}

    public static LoaderModMetadata parseMetadata(InputStream in, String path, List<String> parentModIds,
            VersionOverrides versionOverrides, DependencyOverrides depOverrides, boolean isDevelopment) throws ParseMetadataException {
        try {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            String id = string(json, "id", null);
            if (id == null || !id.matches("[a-z][a-z0-9-_]{1,63}")) throw new ParseMetadataException("invalid mod id " + id + " in " + path);
            String version = string(json, "version", null);
            if (version == null) throw new ParseMetadataException("no version in " + path);
            Map<String, List<EntrypointMetadata>> entrypoints = new LinkedHashMap<>();
            if (json.has("entrypoints")) {
                for (Map.Entry<String, JsonElement> key : json.getAsJsonObject("entrypoints").entrySet()) {
                    List<EntrypointMetadata> list = new ArrayList<>();
                    for (JsonElement e : key.getValue().getAsJsonArray()) {
                        String adapter = e.isJsonObject() ? string(e.getAsJsonObject(), "adapter", "default") : "default";
                        String value = e.isJsonObject() ? string(e.getAsJsonObject(), "value", null) : e.getAsString();
                        list.add(new Entrypoint(adapter, value));
                    }
                    entrypoints.put(key.getKey(), list);
                }
            }
            Map<String, String> mixins = new LinkedHashMap<>();
            if (json.has("mixins")) {
                for (JsonElement e : json.getAsJsonArray("mixins")) {
                    if (e.isJsonObject()) mixins.put(string(e.getAsJsonObject(), "config", null), string(e.getAsJsonObject(), "environment", "*"));
                    else mixins.put(e.getAsString(), "*");
                }
            }
            List<ModDependency> dependencies = new ArrayList<>();
            for (ModDependency.Kind kind : ModDependency.Kind.values()) {
                if (!json.has(kind.getKey())) continue;
                for (Map.Entry<String, JsonElement> dep : json.getAsJsonObject(kind.getKey()).entrySet()) {
                    List<String> predicates = new ArrayList<>();
                    if (dep.getValue().isJsonArray()) for (JsonElement p : dep.getValue().getAsJsonArray()) predicates.add(p.getAsString());
                    else predicates.add(dep.getValue().getAsString());
                    dependencies.add(new ModDependencyImpl(kind, dep.getKey(), predicates));
                }
            }
            return new V1ModMetadata(id, string(json, "name", id), Version.parse(version),
                    string(json, "environment", "*"), entrypoints, mixins, dependencies);
        } catch (ParseMetadataException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new ParseMetadataException("malformed " + path + ": " + e.getMessage());
        }
    }

    private static String string(JsonObject json, String key, String fallback) {
        return json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : fallback;
    }

    public static final class ParseMetadataException extends Exception {
        public ParseMetadataException(String message) {
            super(message);
        }
    }

    private record Entrypoint(String getAdapter, String getValue) implements EntrypointMetadata {
    }

    private record V1ModMetadata(String getId, String getName, Version getVersion, String environment,
            Map<String, List<EntrypointMetadata>> entrypoints, Map<String, String> mixins,
            Collection<ModDependency> getDependencies) implements LoaderModMetadata {
        @Override
        public Collection<String> getMixinConfigs(EnvType type) {
            List<String> configs = new ArrayList<>();
            mixins.forEach((config, env) -> {
                if (env.equals("*") || env.equalsIgnoreCase(type.name())) configs.add(config);
            });
            return configs;
        }

        @Override
        public Collection<String> getEntrypointKeys() {
            return entrypoints.keySet();
        }

        @Override
        public List<EntrypointMetadata> getEntrypoints(String key) {
            return entrypoints.getOrDefault(key, List.of());
        }
    }
}
