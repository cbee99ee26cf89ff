// Stand-in for Fabric Loader's internal VersionOverrides: none are set, so versions stay as written.
package net.fabricmc.loader.impl.metadata;

public final class VersionOverrides {
    public VersionOverrides() {
    }
}
