/*
 * Marks the physical side; isClient is true only for the CLIENT constant.
 */
package de.calsator.neofab.api.distmarker;

/** Die physische Seite: Klient (mit Spielfenster) oder dedizierter Server. */
public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
