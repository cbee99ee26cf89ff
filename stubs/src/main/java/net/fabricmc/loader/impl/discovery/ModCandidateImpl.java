// Stand-in for Fabric Loader's internal ModCandidateImpl: a mod found at its paths, with its metadata.
package net.fabricmc.loader.impl.discovery;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import net.fabricmc.loader.impl.metadata.LoaderModMetadata;

public final class ModCandidateImpl {
    private final LoaderModMetadata metadata;

    private ModCandidateImpl(LoaderModMetadata metadata) {
        this.metadata = metadata;
    }

    public static ModCandidateImpl createPlain(List<Path> paths, LoaderModMetadata metadata, boolean requiresRemap,
            Collection<ModCandidateImpl> nestedMods) {
        return new ModCandidateImpl(metadata);
    }

    public LoaderModMetadata getMetadata() { return metadata; }
}
