/*
 * One file inside a mod file: a stream of its contents and its attributes, both able to throw
 * IOException.
 */
package de.calsator.neofab.fml.jarcontents;

import java.io.IOException;
import java.io.InputStream;

/** Eine Datei im Inhalt einer Mod-Datei. */
public interface JarResource {

    InputStream open() throws IOException;

    JarResourceAttributes attributes() throws IOException;
}
