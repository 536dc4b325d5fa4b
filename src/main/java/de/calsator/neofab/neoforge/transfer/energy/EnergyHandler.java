package de.calsator.neofab.neoforge.transfer.energy;

import de.calsator.neofab.neoforge.transfer.transaction.TransactionContext;

/**
 * Speicher für Energie mit Bestand und Kapazität.
 */
public interface EnergyHandler {

    long getAmountAsLong();

    default int getAmountAsInt() {
        // Amounts above Integer.MAX_VALUE are capped instead of wrapping in the cast. For example,
        // 3000000000 becomes 2147483647.
        return (int) Math.min(Integer.MAX_VALUE, getAmountAsLong());
    }

    long getCapacityAsLong();

    default int getCapacityAsInt() {
        return (int) Math.min(Integer.MAX_VALUE, getCapacityAsLong());
    }

    /**
     * Fasst bis [amount]; liefert, was wirklich angenommen wurde.
     */
    int insert(int amount, TransactionContext context);

    /**
     * Holt bis [amount] heraus; liefert, was wirklich entnommen wurde.
     */
    int extract(int amount, TransactionContext context);
}
