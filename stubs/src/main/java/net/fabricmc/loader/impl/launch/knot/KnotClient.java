// Stand-in for Fabric Loader's client launch (KnotClient): finds every fabric.mod.json on the class
// path, adds each mod, runs the preLaunch entrypoints, then the main and client ones, then starts
// the stand-in client on standard input. It applies no mixins.
package net.fabricmc.loader.impl.launch.knot;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.fabricmc.loader.impl.ModContainerImpl;
import net.fabricmc.loader.impl.discovery.ModCandidateImpl;
import net.fabricmc.loader.impl.metadata.DependencyOverrides;
import net.fabricmc.loader.impl.metadata.LoaderModMetadata;
import net.fabricmc.loader.impl.metadata.ModMetadataParser;
import net.fabricmc.loader.impl.metadata.VersionOverrides;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class KnotClient {
    private static final Logger LOG = LoggerFactory.getLogger("Knot");

    private KnotClient() {}

    public static void main(String[] args) throws Exception {
        FabricLoaderImpl loader = FabricLoaderImpl.INSTANCE;
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) loader.setGameDir(Path.of(args[i + 1]));
        }
        for (URL url : Collections.list(KnotClient.class.getClassLoader().getResources("fabric.mod.json"))) {
            loader.addMod(new ModContainerImpl(candidate(url, loader)));
        }
        LOG.info("Loading {} mods: {}", loader.getAllMods().size(),
                loader.getAllMods().stream().map(m -> m.getMetadata().getId()).toList());
        loader.getEntrypoints("preLaunch", PreLaunchEntrypoint.class).forEach(PreLaunchEntrypoint::onPreLaunch);
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        class_310.method_1551().run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
        System.exit(0);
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
