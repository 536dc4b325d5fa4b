/*
 * Serves pack resources from a directory inside a JarContents. wurzel chooses that directory: the
 * first content root whose sub-path is a directory, otherwise the sub-path under the first content
 * root, or under the primary path when there are no roots. The pack class passes this directory to
 * PathPackResources, and the nested supplier wraps a PathResourcesSupplier built on the same
 * choice, delegating metadata and resource opening to it.
 */
package de.calsator.neofab.neoforge.resource;

import de.calsator.neofab.fml.jarcontents.JarContents;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackMetadataResources;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;

public class JarContentsPackResources extends PathPackResources {

    private final JarContents contents;
    private final String prefix;

    public JarContentsPackResources(PackLocationInfo info, JarContents contents, String sub) {
        super(info, wurzel(contents, sub));
        this.contents = contents;
        this.prefix = sub == null ? "" : sub;
    }

    static Path wurzel(JarContents contents, String sub) {
        for (Path root : contents.getContentRoots()) {
            // Null and empty sub-paths both select the root itself, so the one-argument supplier
            // constructor, which passes "", lands on the first directory root.
            Path candidate = sub == null || sub.isEmpty() ? root : root.resolve(sub);
            if (Files.isDirectory(candidate)) {
                return candidate;
            }
        }

        // This fallback is returned without a directory check, so it may name a path that does not
        // exist.
        Path fallback = contents.getContentRoots().isEmpty()
            ? contents.getPrimaryPath()
            : contents.getContentRoots().iterator().next();
        return sub == null || sub.isEmpty() ? fallback : fallback.resolve(sub);
    }

    public static class JarContentsResourcesSupplier implements Pack.ResourcesSupplier {

        private final Pack.ResourcesSupplier pfad;

        public JarContentsResourcesSupplier(JarContents contents) {
            this(contents, "");
        }

        public JarContentsResourcesSupplier(JarContents contents, String sub) {
            pfad = new PathPackResources.PathResourcesSupplier(wurzel(contents, sub));
        }

        @Override
        public PackMetadataResources openMetadata(PackLocationInfo info) {
            return pfad.openMetadata(info);
        }

        @Override
        public Stream<PackResources> openResources(PackLocationInfo info, Pack.Metadata metadata) {
            return pfad.openResources(info, metadata);
        }
    }
}
