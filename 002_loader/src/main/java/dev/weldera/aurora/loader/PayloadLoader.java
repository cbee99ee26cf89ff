package dev.weldera.aurora.loader;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.metadata.ModDependency;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.impl.launch.FabricLauncherBase;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Classpath injection for the payload.
 *
 * The payload is not loaded from the mods folder; it is injected by hand,
 * and everything it needs is added programmatically:
 * <ol>
 *     <li>Payload jar onto the Knot class path.</li>
 *     <li>Its mixin configs registered with {@code Mixins.addConfiguration()},
 *         then chain loaded through the active transformer's processor so
 *         they do not stay unvisited.</li>
 *     <li>Payload injected into Fabric Loader's internal mod list via a
 *         {@code ModCandidateImpl} so {@code getModContainer(id)}
 *         returns it.</li>
 *     <li>The payload's entrypoints registered in Fabric Loader's
 *         entrypoint storage.</li>
 * </ol>
 */
public final class PayloadLoader {

    /**
     * Static entry points only; never instantiated.
     */
    private PayloadLoader() {}

    /**
     * The installed payload jar, in the {@code aurora} folder of the game dir.
     * A payload left at the old name is adopted rather than re-downloaded.
     */
    public static Path payloadPath() {
        // The folder is not created here; update creates it before the first download.
        Path dir = FabricLoader.getInstance().getGameDir().resolve("aurora");
        Path payload = dir.resolve("aurora.jar");
        Path legacy = dir.resolve("aurora-payload.jar");
        // The legacy file is adopted only when the new name is absent, so an existing aurora.jar
        // is never replaced by the old one.
        if (!Files.isRegularFile(payload) && Files.isRegularFile(legacy)) {
            try {
                // Only the jar is moved. Its signature is then looked up under the new name, and
                // update writes one there from the version response when the jar on disk has none.
                Files.move(legacy, payload);
            } catch (final Exception ignored) {
                // updater will download fresh
            }
        }
        // Returned even when neither file exists; load then reports the missing payload.
        return payload;
    }

    /**
     * @return whether the payload was loaded. A signature failure is
     *         terminal for this launch but keeps the file in place.
     */
    public static boolean load(final Path payload) {
        if (!Files.isRegularFile(payload)) {
            // A missing payload only logs a line; the game launches without Aurora.
            Log.warn("No payload at " + payload + ", Aurora will not load this launch");
            return false;
        }
        // A payload without a valid signature never runs.
        if (!PayloadSignature.verify(payload)) {
            Log.error("Payload signature is missing or does not match, Aurora will not load this launch. "
                    + "Only a build signed by Aurora runs under this loader.", null);
            return false;
        }

        // Parsed before anything touches the class path, so a jar without fabric.mod.json leaves
        // the game untouched.
        final Object metadata = readMetadata(payload);
        if (metadata == null) {
            Log.error("Payload has no readable fabric.mod.json", null);
            return false;
        }

        // Checked before anything is injected, so nothing in the payload
        // runs when it cannot run alongside the installed mods.
        final List<String[]> broken = brokenBy(metadata);
        if (!broken.isEmpty()) {
            final StringBuilder list = new StringBuilder();
            for (final String[] mod : broken) {
                if (list.length() > 0) list.append(", ");
                // Each entry is {name, modId}, joined as "Name (id), Other (id2)".
                list.append(mod[0]).append(" (").append(mod[1]).append(')');
            }
            Log.error("Aurora is not loading this launch, it cannot run alongside " + list, null);
            // The window tells the player why. Quitting from it stops the
            // launch there instead of starting the game without Aurora.
            if (Notice.incompatible(broken, FabricLoader.getInstance().getGameDir().resolve("mods"))) {
                Log.info("Quit from the incompatible mods window, not launching the game");
                // Exit code 0: the player chose to quit, so this is not reported as a crash.
                System.exit(0);
            }
            return false;
        }

        try {
            // Goes first so the steps below find the jar's classes and mixin config resources
            // through the game class loader.
            FabricLauncherBase.getLauncher().addToClassPath(payload);
        } catch (final Throwable t) {
            Log.error("Could not add the payload to the class path", t);
            return false;
        }

        // A failure here stops before the mod is injected, but the jar stays on the class path for
        // this launch.
        if (!registerMixins(metadata)) return false;

        // Null on any reflection failure or when the id is already taken.
        final Object container = injectMod(payload, metadata);
        if (container == null) {
            Log.error("Payload is on the class path but is not a mod: assets and entrypoints will be missing", null);
            return false;
        }
        // Needs the container from injectMod. Failures inside are only logged, so load still
        // returns true.
        registerEntrypoints(container, metadata);

        Log.info("Payload loaded from " + payload);
        return true;
    }

    /**
     * Installed mods the payload cannot run alongside, as pairs of
     * name and mod id. These are declared as {@code breaks} rules in the
     * payload's own fabric.mod.json.
     *
     * Checks the running version against the rule. A matching
     * {@code conflicts} rule only logs a warning.
     */
    private static List<String[]> brokenBy(final Object metadata) {
        // Stays empty when the check itself throws, so the launch continues.
        final List<String[]> broken = new ArrayList<>();
        try {
            for (final ModDependency dep : ((ModMetadata) metadata).getDependencies()) {
                // Only BREAKS and CONFLICTS rules are considered; every other kind is skipped.
                final boolean breaks = dep.getKind() == ModDependency.Kind.BREAKS;
                if (!breaks && dep.getKind() != ModDependency.Kind.CONFLICTS) continue;
                // A mod that is not installed gives an empty Optional and is skipped.
                FabricLoader.getInstance().getModContainer(dep.getModId())
                        // Only installed versions the rule matches count.
                        .filter(mod -> dep.matches(mod.getMetadata().getVersion()))
                        .ifPresent(mod -> {
                            final String name = mod.getMetadata().getName();
                            if (breaks) {
                                // Order matters: load prints index 0 as the name and index 1 as
                                // the id.
                                broken.add(new String[] {name, dep.getModId()});
                            } else {
                                Log.warn("Aurora conflicts with " + name + " (" + dep.getModId() + "), expect problems");
                            }
                        });
            }
        } catch (final Throwable t) {
            // Fails open: a check that cannot run does not block the launch.
            Log.error("Could not check the payload's compatibility rules", t);
        }
        return broken;
    }

    // --- Metadata parsing (via Fabric Loader's internal parser) --------------

    private static Object readMetadata(final Path payload) {
        // The zip is closed before the metadata is returned; only fabric.mod.json is read from it.
        try (final ZipFile zip = new ZipFile(payload.toFile())) {
            final ZipEntry entry = zip.getEntry("fabric.mod.json");
            // No fabric.mod.json means the jar is not a Fabric mod, and load stops.
            if (entry == null) return null;

            // These classes are internal to Fabric Loader, so they are reached by name and
            // reflection.
            final Class<?> parser = Class.forName("net.fabricmc.loader.impl.metadata.ModMetadataParser");
            final Class<?> versionOverrides = Class.forName("net.fabricmc.loader.impl.metadata.VersionOverrides");
            final Class<?> dependencyOverrides = Class.forName("net.fabricmc.loader.impl.metadata.DependencyOverrides");

            final Object vo = versionOverrides.getDeclaredConstructor().newInstance();
            final Constructor<?> doCtor = dependencyOverrides.getDeclaredConstructor(Path.class);
            doCtor.setAccessible(true);
            final Object dep = doCtor.newInstance(FabricLoader.getInstance().getConfigDir());

            final Method parse = parser.getDeclaredMethod("parseMetadata", InputStream.class,
                    String.class, List.class, versionOverrides, dependencyOverrides, boolean.class);
            parse.setAccessible(true);

            try (final InputStream in = zip.getInputStream(entry)) {
                // The result is a LoaderModMetadata. brokenBy casts it to ModMetadata, and the
                // later steps call it reflectively.
                return parse.invoke(null, in, payload.toString(), Collections.emptyList(), vo, dep, false);
            }
        } catch (final Throwable t) {
            // Any failure, including a malformed fabric.mod.json, is reported as no metadata.
            Log.error("Could not read the payload's metadata", t);
            return null;
        }
    }

    // --- Mixin config registration -------------------------------------------

    private static boolean registerMixins(final Object metadata) {
        try {
            final Class<?> loaderMetadata = Class.forName("net.fabricmc.loader.impl.metadata.LoaderModMetadata");
            final Method getConfigs = loaderMetadata.getMethod(
                    "getMixinConfigs", Class.forName("net.fabricmc.api.EnvType"));

            // Only CLIENT configs are registered; configs for other environments are ignored.
            @SuppressWarnings("unchecked")
            final Collection<String> configs = (Collection<String>) getConfigs.invoke(
                    metadata, Enum.valueOf(Class.forName("net.fabricmc.api.EnvType").asSubclass(Enum.class), "CLIENT"));

            for (final String config : configs) {
                // This only queues the config. chainLoadMixins is what gets it visited in this
                // launch.
                Mixins.addConfiguration(config);
                Log.info("Registered mixin config " + config);
            }
            // Runs once after all configs are added, so a single select pass visits them together.
            chainLoadMixins();
            // True even if chain loading failed, since that method only logs.
            return true;
        } catch (final Throwable t) {
            Log.error("Could not register the payload's mixin configs", t);
            return false;
        }
    }

    /**
     * Has the active transformer's processor select the default environment
     * again, so the configs just added are visited now instead of staying
     * unvisited.
     */
    private static void chainLoadMixins() {
        try {
            // No unvisited configs; nothing to do.
            if (Mixins.getUnvisitedCount() == 0) return;

            final MixinEnvironment env = MixinEnvironment.getDefaultEnvironment();

            final Object transformer = env.getActiveTransformer();
            // Without a transformer there is nothing to hand the configs to. The payload still
            // loads, but without its mixins.
            if (transformer == null) {
                Log.error("No active mixin transformer, the payload's mixins will not apply", null);
                return;
            }

            // The processor field may be declared on a superclass of the
            // transformer, so the class tree is walked up.
            Field processorField = null;
            // Stops at the nearest class that declares the field.
            for (Class<?> c = transformer.getClass(); c != null && processorField == null; c = c.getSuperclass()) {
                try {
                    processorField = c.getDeclaredField("processor");
                } catch (final NoSuchFieldException ignored) {
                    // keep walking
                }
            }
            if (processorField == null) {
                Log.error("Mixin transformer has no processor field: " + transformer.getClass().getName(), null);
                return;
            }
            processorField.setAccessible(true);
            final Object processor = processorField.get(transformer);

            // select() visits the pending configs for this environment.
            final Method select = processor.getClass().getDeclaredMethod(
                    "select", MixinEnvironment.class);
            select.setAccessible(true);
            // Reached by reflection because select is not public.
            select.invoke(processor, env);

            // A nonzero count after select is logged, not treated as a failure.
            final int left = Mixins.getUnvisitedCount();
            if (left != 0) {
                Log.error("Mixin still has " + left + " unvisited configs after chain loading", null);
            }
        } catch (final Throwable t) {
            Log.error("Could not chain load the payload's mixins", t);
        }
    }

    // --- Mod injection --------------------------------------------------------

    private static Object injectMod(final Path payload, final Object metadata) {
        try {
            final Class<?> loaderMetadata = Class.forName("net.fabricmc.loader.impl.metadata.LoaderModMetadata");
            final Class<?> candidateClass = Class.forName("net.fabricmc.loader.impl.discovery.ModCandidateImpl");

            final Method createPlain = candidateClass.getDeclaredMethod(
                    "createPlain", List.class, loaderMetadata, boolean.class, Collection.class);
            createPlain.setAccessible(true);

            // The candidate is built over the payload jar alone.
            final Object candidate = createPlain.invoke(null,
                    List.of(payload), metadata, false, Collections.emptyList());

            final Class<?> containerClass = Class.forName("net.fabricmc.loader.impl.ModContainerImpl");
            final Constructor<?> ctor = containerClass.getDeclaredConstructor(candidateClass);
            ctor.setAccessible(true);
            final Object container = ctor.newInstance(candidate);

            // Fabric Loader's running instance, so the payload shows up in
            // the same mod list every other mod sees.
            final Object loader = loaderImpl();
            // The id comes from the payload's own fabric.mod.json.
            final String id = (String) loaderMetadata.getMethod("getId").invoke(metadata);

            // Both collections are changed in place, so other mods that later look up the payload
            // see the same objects.
            final List<Object> mods = field(loader, "mods");
            final Map<String, Object> modMap = field(loader, "modMap");

            // A duplicate id leaves both collections untouched and fails the load.
            if (modMap.containsKey(id)) {
                Log.error("A mod with id " + id + " is already loaded. The payload jar is probably also in the mods folder.", null);
                return null;
            }
            // The list and the id map are updated together so they stay in agreement.
            mods.add(container);
            modMap.put(id, container);
            return container;
        } catch (final Throwable t) {
            Log.error("Could not register the payload as a mod", t);
            return null;
        }
    }

    // --- Entrypoints ----------------------------------------------------------

    private static void registerEntrypoints(final Object container, final Object metadata) {
        try {
            final Class<?> loaderMetadata = Class.forName("net.fabricmc.loader.impl.metadata.LoaderModMetadata");

            final Object loader = loaderImpl();
            final Object storage = field(loader, "entrypointStorage");
            final Map<String, Object> adapters = field(loader, "adapterMap");

            @SuppressWarnings("unchecked")
            final Collection<String> keys = (Collection<String>) loaderMetadata
                    .getMethod("getEntrypointKeys").invoke(metadata);

            final Method getEntrypoints = loaderMetadata.getMethod("getEntrypoints", String.class);
            final Class<?> entrypointMetadata = Class.forName("net.fabricmc.loader.impl.metadata.EntrypointMetadata");
            final Class<?> containerClass = Class.forName("net.fabricmc.loader.impl.ModContainerImpl");
            final Method add = storage.getClass().getMethod(
                    "add", containerClass, String.class, entrypointMetadata, Map.class);

            // One key per entrypoint type the payload declares, such as "main" or "client".
            for (final String key : keys) {
                @SuppressWarnings("unchecked")
                final List<Object> entries = (List<Object>) getEntrypoints.invoke(metadata, key);
                for (final Object entry : entries) {
                    // A failure partway leaves the earlier entrypoints registered and skips the
                    // rest.
                    add.invoke(storage, container, key, entry, adapters);
                    Log.info("Registered " + key + " entrypoint from the payload");
                }
            }
        } catch (final Throwable t) {
            Log.error("Could not register the payload's entrypoints", t);
        }
    }

    // --- Reflection plumbing ---------------------------------------------------

    private static Object loaderImpl() throws Exception {
        // INSTANCE is public and static, so getField works without setAccessible.
        return Class.forName("net.fabricmc.loader.impl.FabricLoaderImpl").getField("INSTANCE").get(null);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(final Object owner, final String name) throws Exception {
        // Looks only at the owner's own class, not its superclasses.
        final Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
