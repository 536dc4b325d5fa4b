/*
 * Two logical sides; isClient is true only for CLIENT.
 */
package de.calsator.neofab.fml;

/** Die logische Seite, auf der ein Paket oder Ereignis behandelt wird. */
public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
