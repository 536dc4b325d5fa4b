package de.calsator.neofab.neoforge.network.registration;

/**
 * On which thread a payload handler executes.
 */
public enum HandlerThread {
    /** Execute handler on the main/game thread. */
    MAIN,
    /** Execute handler on the network thread. */
    NETWORK
}
