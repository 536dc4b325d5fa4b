// Stand-in for Minecraft: net.minecraft.server.packs.repository.RepositorySource (finds packs).
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

@FunctionalInterface
public interface RepositorySource {
    void loadPacks(Consumer<Pack> ausgabe);
}
