// Stand-in for Fabric Loader's internal LoaderModMetadata: metadata with mixins and entrypoints.
package net.fabricmc.loader.impl.metadata;

import java.util.Collection;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.metadata.ModMetadata;

public interface LoaderModMetadata extends ModMetadata {
    Collection<String> getMixinConfigs(EnvType type);

    Collection<String> getEntrypointKeys();

    List<EntrypointMetadata> getEntrypoints(String key);
}
