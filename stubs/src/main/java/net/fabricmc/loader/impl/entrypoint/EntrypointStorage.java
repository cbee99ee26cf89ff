// Stand-in for Fabric Loader's internal EntrypointStorage: entrypoints by key, each made once
// through its mod's language adapter when first asked for.
package net.fabricmc.loader.impl.entrypoint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.LanguageAdapter;
import net.fabricmc.loader.impl.ModContainerImpl;
import net.fabricmc.loader.impl.metadata.EntrypointMetadata;

public final class EntrypointStorage {
    private final Map<String, List<Entry>> entries = new LinkedHashMap<>();

    public void add(ModContainerImpl mod, String key, EntrypointMetadata metadata, Map<String, LanguageAdapter> adapterMap) {
        LanguageAdapter adapter = adapterMap.get(metadata.getAdapter());
        if (adapter == null) throw new IllegalArgumentException("No language adapter " + metadata.getAdapter()
                + " for mod " + mod.getMetadata().getId());
        entries.computeIfAbsent(key, k -> new ArrayList<>()).add(new Entry(mod, adapter, metadata.getValue()));
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Entry entry : entries.getOrDefault(key, List.of())) {
            try {
                if (entry.instance == null) entry.instance = entry.adapter.create(entry.mod, entry.value, type);
                result.add(type.cast(entry.instance));
            } catch (Exception e) {
                throw new IllegalStateException("Could not create " + key + " entrypoint " + entry.value
                        + " of mod " + entry.mod.getMetadata().getId(), e);
            }
        }
        return result;
    }

    private static final class Entry {
        private final ModContainerImpl mod;
        private final LanguageAdapter adapter;
        private final String value;
        private Object instance;

        Entry(ModContainerImpl mod, LanguageAdapter adapter, String value) {
            this.mod = mod;
            this.adapter = adapter;
            this.value = value;
        }
    }
}
