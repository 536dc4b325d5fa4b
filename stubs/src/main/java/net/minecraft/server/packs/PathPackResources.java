// Stand-in for Minecraft: net.minecraft.server.packs.PathPackResources (a pack read from a folder or jar path).
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.IoSupplier;

public class PathPackResources implements PackResources {
    private final PackLocationInfo location;
    private final Path wurzel;

    public PathPackResources(PackLocationInfo location, Path wurzel) {
        this.location = location;
        this.wurzel = wurzel;
    }

    @Override
    public PackLocationInfo location() {
        return location;
    }

    @Override
    public IoSupplier<InputStream> getRootResource(String... teile) {
        Path p = wurzel;
        // Parts are resolved as given, with no check for ".." or absolute segments, which the
        // game's path pack rejects.
        for (String t : teile) p = p.resolve(t);
        Path datei = p;
        return Files.isRegularFile(datei) ? () -> Files.newInputStream(datei) : null;
    }

    @Override
    public IoSupplier<InputStream> getResource(PackType typ, Identifier id) {
        Path datei = wurzel.resolve(typ.getDirectory()).resolve(id.getNamespace()).resolve(id.getPath());
        return Files.isRegularFile(datei) ? () -> Files.newInputStream(datei) : null;
    }

    @Override
    public void listResources(PackType typ, String namespace, String pfad, BiConsumer<Identifier, IoSupplier<InputStream>> ausgabe) {
        Path ns = wurzel.resolve(typ.getDirectory()).resolve(namespace);
        Path start = ns.resolve(pfad);
        if (!Files.isDirectory(start)) return;
        try (Stream<Path> s = Files.walk(start)) {
            s.filter(Files::isRegularFile).sorted().forEach(datei -> {
                String rel = ns.relativize(datei).toString().replace(datei.getFileSystem().getSeparator(), "/");
                Identifier id = Identifier.tryParse(namespace + ":" + rel);
                if (id != null) ausgabe.accept(id, () -> Files.newInputStream(datei));
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Set<String> getNamespaces(PackType typ) {
        Set<String> ns = new TreeSet<>();
        Path dir = wurzel.resolve(typ.getDirectory());
        if (Files.isDirectory(dir)) {
            try (Stream<Path> s = Files.list(dir)) {
                // Every folder counts as a namespace here, while the game skips names that are not
                // valid namespaces.
                s.filter(Files::isDirectory).forEach(p -> ns.add(p.getFileName().toString().replace("/", "")));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return ns;
    }

    @Override
    public void close() {
    }

    /** Liefert die Dateien eines Pfades als Pack. */
    public static class PathResourcesSupplier implements Pack.ResourcesSupplier {
        private final Path wurzel;

        public PathResourcesSupplier(Path wurzel) {
            this.wurzel = wurzel;
        }

        @Override
        public PackMetadataResources openMetadata(PackLocationInfo location) {
            return new PathPackResources(location, wurzel);
        }

        @Override
        public Stream<PackResources> openResources(PackLocationInfo location, Pack.Metadata metadata) {
            return Stream.of(new PathPackResources(location, wurzel));
        }
    }
}
