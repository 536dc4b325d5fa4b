package de.calsator.neofab.neoforge.network.connection;

/**
 * Stub: NeoForge's ConnectionType. Both queries always return {@code false}.
 */
public enum ConnectionType {
    NEOFORGE,
    OTHER;

    /**
     * Both answer false for NEOFORGE and OTHER alike.
     */
    public boolean isOther() { return false; }
    public boolean isNeoForge() { return false; }
}
