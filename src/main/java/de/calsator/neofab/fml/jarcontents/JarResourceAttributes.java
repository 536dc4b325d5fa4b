package de.calsator.neofab.fml.jarcontents;

import java.nio.file.attribute.FileTime;

/**
 * Minimale Attribut-Sicht auf eine Resource: Änderungszeit und Größe.
 */
public record JarResourceAttributes(FileTime lastModified, long size) {}
