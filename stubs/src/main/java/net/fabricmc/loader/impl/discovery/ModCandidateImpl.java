// Stand-in for Fabric Loader's internal ModCandidateImpl: a mod found at its paths, with its metadata.
package net.fabricmc.loader.impl.discovery;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import net.fabricmc.loader.impl.metadata.LoaderModMetadata;

public final class ModCandidateImpl {
    private final List<Path> paths;
    private final LoaderModMetadata metadata;
    private final Collection<ModCandidateImpl> nestedMods;

    private ModCandidateImpl(List<Path> paths, LoaderModMetadata metadata, Collection<ModCandidateImpl> nestedMods) {
        this.paths = List.copyOf(paths);
        this.metadata = metadata;
        this.nestedMods = List.copyOf(nestedMods);
    }

    public static ModCandidateImpl createPlain(List<Path> paths, LoaderModMetadata metadata, boolean requiresRemap,
            Collection<ModCandidateImpl> nestedMods) {
        return new ModCandidateImpl(paths, metadata, nestedMods);
    }

    public List<Path> getPaths() { return paths; }
    public LoaderModMetadata getMetadata() { return metadata; }
    public Collection<ModCandidateImpl> getNestedMods() { return nestedMods; }
}
