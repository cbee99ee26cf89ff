// Stand-in for Fabric Loader's internal DependencyOverrides, read from the config dir: none are
// set, so dependencies stay as written.
package net.fabricmc.loader.impl.metadata;

import java.nio.file.Path;

public final class DependencyOverrides {
    public DependencyOverrides(Path configDir) {
    }
}
