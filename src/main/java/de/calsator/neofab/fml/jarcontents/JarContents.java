/*
 * Provides read access to a mod's files spread over one or more root paths, each either a
 * directory tree or the root of a file system opened on an archive. The factories build the Pfade
 * implementation, in which every lookup strips a leading slash and searches the roots in order,
 * with the first match winning. visitContent applies the same precedence while walking files. An
 * instance made by ofPath from a regular file owns its file system and must be closed, while the
 * other instances hold no resources.
 */
package de.calsator.neofab.fml.jarcontents;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.jar.Manifest;
import java.util.stream.Stream;

/**
 * Physischer Inhaltsbeschreiber einer Mod-Datei. Implementierungen koennen
 * ein Jar-Archiv oder einen Verzeichnisbaum umschliessen.
 */
public interface JarContents extends Closeable {

    /** Erzeugt einen Content-Container ueber mehrere Wurzelpfade. */
    static JarContents ofPaths(Collection<Path> pfade) {
        // The collection is copied, so later changes to the caller's collection do not alter the
        // roots, and the first root becomes the primary path.
        return new Pfade(new ArrayList<>(pfade));
    }

    /**
     * Öffnet einen Pfad und entscheidet selbstständig, ob er als Verzeichnis
     * oder als Jar-Archiv behandelt wird.
     */
    static JarContents ofPath(Path eingang) throws IOException {
        // A regular file, such as a jar, is opened as a new file system whose root becomes the
        // only content root, while the file itself stays the primary path.
        if (Files.isRegularFile(eingang)) {
            FileSystem fs = FileSystems.newFileSystem(eingang);
            return new Pfade(List.of(fs.getPath("/")), eingang, fs);
        }
        // Anything else, including a directory or a path that does not exist, is used directly as
        // the single root.
        return new Pfade(List.of(eingang));
    }

    /** Leerer Contents ohne Wurzeln, nur mit Primärpfad. */
    static JarContents empty(Path primaer) {
        // With no roots, every lookup finds nothing and visitContent visits nothing.
        return new Pfade(List.of(), primaer, null);
    }

    Optional<String> getChecksum();
    Path getPrimaryPath();
    Collection<Path> getContentRoots();
    JarResource get(String pfad);
    Optional<URI> findFile(String pfad);
    InputStream openFile(String pfad) throws IOException;
    default byte[] readFile(String pfad) throws IOException {
        try (InputStream in = openFile(pfad)) {
            // Returns null when openFile reports no file, and try-with-resources skips closing a
            // null resource.
            return in == null ? null : in.readAllBytes();
        }
    }
    boolean containsFile(String pfad);
    Manifest getManifest();

    default void visitContent(JarResourceVisitor besucher) {
        visitContent("", besucher);
    }

    void visitContent(String root, JarResourceVisitor besucher);
    @Override
    default void close() throws IOException {}

    /** Reine Pfad-Implementierung über eine oder mehrere Wurzeln. */
    final class Pfade implements JarContents {
        private final List<Path> wurzeln;
        private final Path primaer;
        /** Eigenes Dateisystem, falls aus einer Datei geöffnet; muss geschlossen werden. */
        private final FileSystem eigen;

        Pfade(List<Path> wurzeln) {
            // The primary path defaults to the first root, or to the relative path "." when the
            // list is empty.
            this(wurzeln, wurzeln.isEmpty() ? Path.of(".") : wurzeln.get(0), null);
        }

        Pfade(List<Path> wurzeln, Path primaer, FileSystem eigen) {
            this.wurzeln = wurzeln;
            this.primaer = primaer;
            this.eigen = eigen;
        }

        /** Löst einen relativen Resource-Pfad über alle Wurzeln auf; erste Fundstelle gewinnt. */
        private Path finde(String pfad) {
            // Only one leading slash is removed, so /META-INF/MANIFEST.MF and META-INF/MANIFEST.MF
            // resolve to the same file.
            String norm = pfad.startsWith("/") ? pfad.substring(1) : pfad;
            for (Path w : wurzeln) {
                Path kandidat = w.resolve(norm);
                // Directories also count as found here. get, openFile and containsFile reject them
                // afterwards, while findFile returns their URI as well.
                if (Files.exists(kandidat)) return kandidat;
            }
            return null;
        }

        /**
         * Each open call starts a fresh stream, and the attributes are read from the file system
         * at call time rather than cached.
         */
        private static JarResource res(Path pfad) {
            return new JarResource() {
                @Override public InputStream open() throws IOException {
                    return Files.newInputStream(pfad);
                }
                @Override public JarResourceAttributes attributes() throws IOException {
                    BasicFileAttributes a = Files.readAttributes(pfad, BasicFileAttributes.class);
                    return new JarResourceAttributes(a.lastModifiedTime(), a.size());
                }
            };
        }

        @Override public Optional<String> getChecksum() { return Optional.empty(); }
        @Override public Path getPrimaryPath() { return primaer; }
        @Override public Collection<Path> getContentRoots() { return wurzeln; }

        @Override public JarResource get(String pfad) {
            Path p = finde(pfad);
            return p == null || Files.isDirectory(p) ? null : res(p);
        }

        @Override public Optional<URI> findFile(String pfad) {
            Path p = finde(pfad);
            return p == null ? Optional.empty() : Optional.of(p.toUri());
        }

        @Override public InputStream openFile(String pfad) throws IOException {
            Path p = finde(pfad);
            if (p == null || Files.isDirectory(p)) return null;
            return Files.newInputStream(p);
        }

        @Override public boolean containsFile(String pfad) {
            Path p = finde(pfad);
            return p != null && !Files.isDirectory(p);
        }

        /**
         * A missing manifest and a read error both yield an empty Manifest instead of an
         * exception.
         */
        @Override public Manifest getManifest() {
            try (InputStream in = openFile("META-INF/MANIFEST.MF")) {
                return in == null ? new Manifest() : new Manifest(in);
            } catch (IOException e) {
                return new Manifest();
            }
        }

        @Override public void visitContent(String root, JarResourceVisitor besucher) {
            // Records the relative paths already reported, so a file present under several roots
            // is visited once, from the earliest root, which matches the precedence in finde.
            Set<String> besucht = new HashSet<>();
            String norm = root.startsWith("/") ? root.substring(1) : root;
            for (Path w : wurzeln) {
                Path startpunkt = norm.isEmpty() ? w : w.resolve(norm);
                // A root that lacks the requested subdirectory is skipped rather than failing.
                if (!Files.isDirectory(startpunkt)) continue;
                try (Stream<Path> walk = Files.walk(startpunkt)) {
                    walk.filter(Files::isRegularFile).forEach(p -> {
                        // Paths stay relative to the root, not to the start point: visiting assets
                        // under root /r reports /r/assets/a.png as assets/a.png, with backslashes
                        // turned into slashes.
                        String rel = w.relativize(p).toString().replace('\\', '/');
                        if (besucht.add(rel)) {
                            besucher.visit(rel, res(p));
                        }
                    });
                } catch (IOException e) {
                    // Walk failures are rethrown as unchecked exceptions because visitContent
                    // declares no checked exceptions.
                    throw new UncheckedIOException(e);
                }
            }
        }

        @Override public void close() throws IOException {
            // Only a file system opened by ofPath is closed, since directory-backed instances have
            // nothing to release.
            if (eigen != null) eigen.close();
        }
    }
}
