// Stand-in for Fabric Loader's internal ModContainerImpl: a loaded mod.
package net.fabricmc.loader.impl;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.impl.discovery.ModCandidateImpl;
import net.fabricmc.loader.impl.metadata.LoaderModMetadata;

public final class ModContainerImpl implements ModContainer {
    private final LoaderModMetadata metadata;
    private final List<Path> origin;

    public ModContainerImpl(ModCandidateImpl candidate) {
        this.metadata = candidate.getMetadata();
        this.origin = candidate.getPaths();
    }

    @Override public LoaderModMetadata getMetadata() { return metadata; }
    @Override public List<Path> getOrigin() { return origin; }
}
