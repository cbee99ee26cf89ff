// Stand-in for Fabric Loader's internal FabricLoaderImpl: the mod list, its id map, the entrypoint
// storage and the language adapters, and the game and config dirs.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.LanguageAdapter;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.impl.entrypoint.EntrypointStorage;
import net.fabricmc.loader.impl.launch.FabricLauncherBase;
import net.fabricmc.loader.impl.metadata.EntrypointMetadata;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private final List<ModContainerImpl> mods = new ArrayList<>();
    private final Map<String, ModContainerImpl> modMap = new HashMap<>();
    private final EntrypointStorage entrypointStorage = new EntrypointStorage();
    private final Map<String, LanguageAdapter> adapterMap = new HashMap<>();
    private Path gameDir = Path.of("").toAbsolutePath();

    private FabricLoaderImpl() {
        // The default adapter makes an instance of the named class with its no-argument constructor.
        adapterMap.put("default", new LanguageAdapter() {
            @Override
            public <T> T create(ModContainer mod, String value, Class<T> type) throws Exception {
                Class<?> c = Class.forName(value, true, FabricLauncherBase.getLauncher().getTargetClassLoader());
                return type.cast(c.getDeclaredConstructor().newInstance());
            }
        });
    }

    public void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath().normalize();
    }

    @Override
    public Path getGameDir() {
        return gameDir;
    }

    /** The config dir, made when missing. */
    @Override
    public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(modMap.get(id));
    }

    public List<ModContainerImpl> getAllMods() {
        return List.copyOf(mods);
    }

    /** Adds a mod found at launch, with its entrypoints. */
    public void addMod(ModContainerImpl mod) {
        if (modMap.containsKey(mod.getMetadata().getId())) {
            throw new IllegalStateException("Duplicate mod id " + mod.getMetadata().getId());
        }
        mods.add(mod);
        modMap.put(mod.getMetadata().getId(), mod);
        for (String key : mod.getMetadata().getEntrypointKeys()) {
            for (EntrypointMetadata entry : mod.getMetadata().getEntrypoints(key)) {
                entrypointStorage.add(mod, key, entry, adapterMap);
            }
        }
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        return entrypointStorage.getEntrypoints(key, type);
    }
}
