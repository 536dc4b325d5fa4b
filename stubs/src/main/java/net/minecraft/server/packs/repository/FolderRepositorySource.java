// Stand-in for Minecraft: net.minecraft.server.packs.repository.FolderRepositorySource (packs from a folder).
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Stream;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;

public class FolderRepositorySource implements RepositorySource {
    private final Path folder;
    private final PackType packType;
    private final PackSource packSource;

    public FolderRepositorySource(Path folder, PackType packType, PackSource packSource) {
        this.folder = folder;
        this.packType = packType;
        this.packSource = packSource;
    }

    /** Jeder Unterordner mit pack.mcmeta ist ein Pack. */
    @Override
    public void loadPacks(Consumer<Pack> ausgabe) {
        if (!Files.isDirectory(folder)) return;
        try (Stream<Path> s = Files.list(folder)) {
            // Only directories count as packs in this stub, so .zip files in the folder are
            // skipped, while Minecraft's FolderRepositorySource reads zipped packs too.
            s.filter(Files::isDirectory).sorted().forEach(p -> {
                String name = "file/" + p.getFileName();
                Pack pack = Pack.readMetaAndCreate(new PackLocationInfo(name, Component.literal(name), packSource, Optional.empty()),
                        new PathPackResources.PathResourcesSupplier(p), packType,
                        new PackSelectionConfig(false, Pack.Position.TOP, false));
                if (pack != null) ausgabe.accept(pack);
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
