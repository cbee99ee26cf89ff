// Stand-in for Fabric Loader's internal ModContainerImpl: a loaded mod.
package net.fabricmc.loader.impl;

import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.impl.discovery.ModCandidateImpl;
import net.fabricmc.loader.impl.metadata.LoaderModMetadata;

public final class ModContainerImpl implements ModContainer {
    private final LoaderModMetadata metadata;

    public ModContainerImpl(ModCandidateImpl candidate) {
        this.metadata = candidate.getMetadata();
    }

    @Override public LoaderModMetadata getMetadata() { return metadata; }
}
