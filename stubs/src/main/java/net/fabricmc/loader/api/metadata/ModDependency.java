// Stand-in for Fabric Loader: net.fabricmc.loader.api.metadata.ModDependency.
package net.fabricmc.loader.api.metadata;

public interface ModDependency {
    Kind getKind();

    String getModId();

    /**
     * Lacks Fabric Loader's isPositive, isSoft and parse members.
     */
    enum Kind {
        DEPENDS("depends"), RECOMMENDS("recommends"), SUGGESTS("suggests"), CONFLICTS("conflicts"), BREAKS("breaks");

        private final String key;

        Kind(String key) {
            this.key = key;
        }

        /** Schluessel in fabric.mod.json. */
        public String getKey() {
            return key;
        }
    }
}
