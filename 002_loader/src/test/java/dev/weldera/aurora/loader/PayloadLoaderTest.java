/*
 * Calls the private static steps of `PayloadLoader` through reflection: `readMetadata`,
 * `brokenBy`, `registerMixins`, `injectMod` and `registerEntrypoints`. The loader state is shared
 * with the launch and prepared by hand. `install` registers mods so that the payload's `breaks`
 * and `conflicts` rules have something to match. `payload` writes a jar whose main entrypoint is
 * `Entry` and whose mixin is `EntryMixin`. Running the steps one after another, with the signature
 * check left out, shows a compatible payload ending up on the class path, in Mixin and among the
 * mods.
 */
package dev.weldera.aurora.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.fabricmc.loader.impl.ModContainerImpl;
import net.fabricmc.loader.impl.discovery.ModCandidateImpl;
import net.fabricmc.loader.impl.launch.knot.KnotClient;
import net.fabricmc.loader.impl.metadata.DependencyOverrides;
import net.fabricmc.loader.impl.metadata.ModMetadataParser;
import net.fabricmc.loader.impl.metadata.VersionOverrides;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.Mixins;

/** The steps of PayloadLoader.load behind the signature check, in the order load joins them. */
class PayloadLoaderTest {
    @TempDir Path game;

    /** The payload's main entrypoint. */
    public static final class Entry implements ModInitializer {
        @Override public void onInitialize() {}
    }

    /**
     * Picks the first declared method with the given name and argument count, so two overloads
     * with the same count would be ambiguous. The receiver is null because every step is static. A
     * failure inside the step comes back wrapped in an `InvocationTargetException`.
     */
    private static Object step(String name, Object... args) throws Exception {
        for (Method m : PayloadLoader.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * The parsed metadata is wrapped in a container and added to the loader, so later lookups by
     * id find it as if it were installed. The container has no paths.
     */
    private static void install(String id, String name, String version) throws Exception {
        String json = "{\"id\": \"" + id + "\", \"name\": \"" + name + "\", \"version\": \"" + version + "\"}";
        var metadata = ModMetadataParser.parseMetadata(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), id,
                List.of(), new VersionOverrides(), new DependencyOverrides(Path.of(".")), false);
        FabricLoaderImpl.INSTANCE.addMod(new ModContainerImpl(ModCandidateImpl.createPlain(List.of(), metadata, false, List.of())));
    }

    /** A payload whose main entrypoint is Entry, with a mixin config whose mixin marks Entry's run. */
    private Path payload(String rules) throws Exception {
        // The class bytes are read from the test class path, so `Entry` and `EntryMixin` must
        // already be compiled there.
        byte[] entry = PayloadLoaderTest.class.getResourceAsStream("PayloadLoaderTest$Entry.class").readAllBytes();
        byte[] mixin = PayloadLoaderTest.class.getResourceAsStream("mixin/EntryMixin.class").readAllBytes();
        // `rules` is spliced in as extra top-level JSON fields. It must be a valid member list,
        // because it comes last before the closing brace.
        return Jars.jar(game.resolve("aurora/aurora.jar"), Map.of(
                "fabric.mod.json", "{\"id\": \"aurora\", \"name\": \"Aurora\", \"version\": \"2.0.0\", "
                        + "\"entrypoints\": {\"main\": [\"" + Entry.class.getName() + "\"]}, "
                        + "\"mixins\": [\"aurora.mixins.json\"], " + rules + "}",
                "aurora.mixins.json", "{\"required\": true, \"minVersion\": \"0.8\", \"package\": \"dev.weldera.aurora.loader.mixin\", "
                        + "\"compatibilityLevel\": \"JAVA_17\", \"mixins\": [\"EntryMixin\"]}",
                Entry.class.getName().replace('.', '/') + ".class", entry,
                "dev/weldera/aurora/loader/mixin/EntryMixin.class", mixin));
    }

    @Test
    void breaksRulesAreReportedAndConflictsOnlyWarn() throws Exception {
        FabricLoaderImpl.INSTANCE.setGameDir(game);
        install("optifabric", "OptiFabric", "1.13.0");
        install("sodium", "Sodium", "0.5.8");
        Object metadata = step("readMetadata", payload(
                "\"breaks\": {\"optifabric\": \">=1.0\", \"absent\": \"*\"}, \"conflicts\": {\"sodium\": \"<0.6\"}"));
        String[] log = new String[1];
        @SuppressWarnings("unchecked")
        List<String[]> broken = (List<String[]>) step("brokenBy", metadata);
        assertEquals(1, broken.size());
        // Each broken entry is {name, id}, the same shape `Notice.incompatible` displays.
        assertEquals(List.of("OptiFabric", "optifabric"), List.of(broken.get(0)));
        // `brokenBy` is run a second time only to capture its warning. The returned list is
        // checked above.
        log[0] = Jars.logOf(() -> step("brokenBy", metadata));
        assertTrue(log[0].contains("Aurora conflicts with Sodium (sodium), expect problems"), log[0]);
        Object newer = step("readMetadata", payload("\"breaks\": {\"optifabric\": \"<1.0\"}"));
        // "<1.0" does not match the installed 1.13.0, so nothing is reported.
        assertEquals(List.of(), step("brokenBy", newer), "a rule that does not match the installed version");
        Jars.jar(game.resolve("plain.jar"), Map.of("a.txt", "a"));
        // A jar without `fabric.mod.json` gives no metadata.
        assertNull(step("readMetadata", game.resolve("plain.jar")));
        // A payload file that is not there makes `load` return false.
        assertFalse(PayloadLoader.load(game.resolve("aurora/missing.jar")));
    }

    @Test
    void aCompatiblePayloadIsPutOnTheClassPathItsMixinsChainLoadedAddedAsAModAndItsEntrypointsRegistered() throws Exception {
        FabricLoaderImpl.INSTANCE.setGameDir(game);
        // The launch boots Mixin before any preLaunch entrypoint runs.
        KnotClient.startMixin(List.of());
        Path jar = payload("\"depends\": {\"fabricloader\": \"*\"}");
        // The jar carries no signature, so `load` refuses it before any later step runs, and no
        // mod is added.
        String refused = Jars.logOf(() -> assertFalse(PayloadLoader.load(jar)));
        assertTrue(refused.contains("Payload signature is missing or does not match"), refused);
        assertFalse(FabricLoader.getInstance().getModContainer("aurora").isPresent());
        Object metadata = step("readMetadata", jar);
        assertEquals(List.of(), step("brokenBy", metadata));
        // The steps below assume the jar is already on the class path. `load` would do this itself
        // after the signature check, so here it is done by hand.
        net.fabricmc.loader.impl.launch.FabricLauncherBase.getLauncher().addToClassPath(jar);
        String registered = Jars.logOf(() -> assertEquals(true, step("registerMixins", metadata)));
        assertTrue(registered.contains("Registered mixin config aurora.mixins.json"), registered);
        // No config is left unvisited, so Mixin took in the new config right after registration,
        // without waiting for another pass.
        assertEquals(0, Mixins.getUnvisitedCount(), "the config was chain loaded");
        Object container = step("injectMod", jar, metadata);
        assertNotNull(container);
        assertTrue(FabricLoader.getInstance().getModContainer("aurora").isPresent());
        step("registerEntrypoints", container, metadata);
        List<ModInitializer> main = FabricLoaderImpl.INSTANCE.getEntrypoints("main", ModInitializer.class);
        assertEquals(1, main.size());
        // The entrypoint is instantiated from the payload's class, so calling it runs the
        // mixin-transformed code. The property checked next is set by that code.
        main.get(0).onInitialize();
        assertEquals("applied", System.getProperty("aurora.test.mixin"), "the payload's mixin applied");
        // A second injection with the same id yields null instead of a duplicate container.
        assertNull(step("injectMod", jar, metadata), "the id is taken");
        assertTrue(Files.isRegularFile(jar));
    }
}
