// Stand-in for Fabric Loader's ModDependency: a rule on another mod and the versions it covers.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public interface ModDependency {
    Kind getKind();

    String getModId();

    boolean matches(Version version);

    enum Kind {
        DEPENDS("depends"), RECOMMENDS("recommends"), SUGGESTS("suggests"), CONFLICTS("conflicts"), BREAKS("breaks");

        private final String key;

        Kind(String key) { this.key = key; }

        /** The fabric.mod.json key of this kind. */
        public String getKey() { return key; }
    }
}
