// Stand-in for Minecraft: net.minecraft.server.packs.repository.PackSource (where a pack comes from).
package net.minecraft.server.packs.repository;

/**
 * Only BUILT_IN exists in this stub and it has no methods, while Minecraft's PackSource also
 * offers DEFAULT, WORLD, SERVER and FEATURE and methods such as decorate.
 */
public interface PackSource {
    PackSource BUILT_IN = new PackSource() {
        @Override public String toString() { return "built-in"; }
    };
}
