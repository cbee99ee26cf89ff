// Stand-in for Fabric Loader's internal EntrypointMetadata: an adapter and the value it reads.
package net.fabricmc.loader.impl.metadata;

public interface EntrypointMetadata {
    String getAdapter();

    String getValue();
}
