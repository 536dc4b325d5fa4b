package de.calsator.neofab.neoforge.transfer.transaction;

/**
 * Nimmt die Rückwege von Änderungen auf, die bei einem Abbruch ausgeführt werden.
 */
public interface TransactionContext {

    /**
     * Merkt einen Rückweg unter dem gegebenen Schlüssel.
     */
    void merke(Object schluessel, Runnable rueckweg);
}
