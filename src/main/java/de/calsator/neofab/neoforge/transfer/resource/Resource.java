package de.calsator.neofab.neoforge.transfer.resource;

/**
 * Etwas, das in einem Behälter liegen kann.
 */
public interface Resource {

    /** Ob dies die leere Ressource ist. */
    boolean isEmpty();
}
