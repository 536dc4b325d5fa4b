// Stand-in for Minecraft: net.minecraft.server.packs.repository.BuiltInPackSource (the built-in packs).
package net.minecraft.server.packs.repository;

import net.minecraft.server.packs.PackType;

/**
 * Only these vanilla block tag keys exist in this stub, while Minecraft's BlockTags declares a key
 * for every vanilla block tag.
 */
public abstract class BuiltInPackSource implements RepositorySource {
    private final PackType packType;

    protected BuiltInPackSource(PackType packType) {
        this.packType = packType;
    }
}
