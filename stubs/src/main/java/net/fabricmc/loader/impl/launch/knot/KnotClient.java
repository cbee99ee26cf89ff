// Stand-in for Fabric Loader's client launch (KnotClient): puts the class path on the launch's class
// loader, finds every fabric.mod.json there, adds each mod, boots Mixin with the mods' configs, runs
// the preLaunch entrypoints, then the main and client ones, then starts the stand-in client on
// standard input. The game and the mods load through that loader, with their mixins applied.
package net.fabricmc.loader.impl.launch.knot;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.fabricmc.loader.impl.ModContainerImpl;
import net.fabricmc.loader.impl.discovery.ModCandidateImpl;
import net.fabricmc.loader.impl.launch.FabricLauncherBase;
import net.fabricmc.loader.impl.metadata.DependencyOverrides;
import net.fabricmc.loader.impl.metadata.LoaderModMetadata;
import net.fabricmc.loader.impl.metadata.ModMetadataParser;
import net.fabricmc.loader.impl.metadata.VersionOverrides;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class KnotClient {
    private static final Logger LOG = LoggerFactory.getLogger("Knot");

    private KnotClient() {}

    public static void main(String[] args) throws Exception {
        FabricLoaderImpl loader = FabricLoaderImpl.INSTANCE;
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) loader.setGameDir(Path.of(args[i + 1]));
        }
        FabricLauncherBase launcher = FabricLauncherBase.getLauncher();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            launcher.addToClassPath(Path.of(entry));
        }
        ClassLoader target = launcher.getTargetClassLoader();
        for (URL url : Collections.list(target.getResources("fabric.mod.json"))) {
            loader.addMod(new ModContainerImpl(candidate(url, loader)));
        }
        LOG.info("Loading {} mods: {}", loader.getAllMods().size(),
                loader.getAllMods().stream().map(m -> m.getMetadata().getId()).toList());
        startMixin(loader.getAllMods());
        loader.getEntrypoints("preLaunch", PreLaunchEntrypoint.class).forEach(PreLaunchEntrypoint::onPreLaunch);
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        Class<?> client = Class.forName("net.minecraft.class_310", true, target);
        client.getMethod("run", BufferedReader.class, PrintStream.class).invoke(client.getMethod("method_1551").invoke(null),
                new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
        System.exit(0);
    }

    /**
     * Boots Mixin for the client: the client side on the default environment, the client and
     * common configs of each mod, the INIT and DEFAULT phases, then the transformer, made active.
     */
    public static void startMixin(Collection<ModContainerImpl> mods) throws ReflectiveOperationException {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (ModContainerImpl mod : mods) mod.getMetadata().getMixinConfigs(EnvType.CLIENT).forEach(Mixins::addConfiguration);
        // Package-private in Mixin, as it is to Fabric Loader.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        MixinServiceKnot.transformer();
    }

    private static ModCandidateImpl candidate(URL url, FabricLoaderImpl loader) throws Exception {
        LoaderModMetadata metadata;
        try (InputStream in = url.openStream()) {
            metadata = ModMetadataParser.parseMetadata(in, url.toString(), List.of(), new VersionOverrides(),
                    new DependencyOverrides(loader.getConfigDir()), false);
        }
        return ModCandidateImpl.createPlain(List.of(), metadata, false, List.of());
    }
}
