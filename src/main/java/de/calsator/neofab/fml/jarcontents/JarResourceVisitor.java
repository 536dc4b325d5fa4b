package de.calsator.neofab.fml.jarcontents;

/**
 * Visitor fuer {@link JarContents#visitContent(String, JarResourceVisitor)}.
 */
@FunctionalInterface
public interface JarResourceVisitor {
    /**
     * In Pfade, the path uses forward slashes and is relative to the content root.
     */
    void visit(String relativerPfad, JarResource resource);
}
