// Stand-in for Minecraft: net.minecraft.server.packs.repository.PackRepository (the known packs and their sources).
package net.minecraft.server.packs.repository;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PackRepository {
    private final Set<RepositorySource> sources;

    public PackRepository(RepositorySource... extraSources) {
        this.sources = new LinkedHashSet<>(List.of(extraSources));
    }
}
