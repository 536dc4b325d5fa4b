package de.calsator.neofab.neoforge.transfer;

import de.calsator.neofab.neoforge.transfer.resource.Resource;
import de.calsator.neofab.neoforge.transfer.transaction.TransactionContext;

/**
 * Ein Behaelter mit nummerierten Plaetzen fuer Ressourcen einer Art; Einfuegen und Entnehmen
 * laufen unter einer Transaktion.
 */
public interface ResourceHandler<R extends Resource> {

    /** Anzahl der Plaetze. */
    int size();

    /** Die Ressource auf dem Platz. */
    R getResource(int index);

    /** Die Menge auf dem Platz. */
    long getAmountAsLong(int index);

    /** Wie viel von der Ressource der Platz hoechstens fasst. */
    long getCapacityAsLong(int index, R resource);

    /** Ob die Ressource auf den Platz darf. */
    boolean isValid(int index, R resource);

    /**
     * Fuegt bis [amount] ein; liefert, was wirklich angenommen wurde.
     */
    int insert(int index, R resource, int amount, TransactionContext context);

    /**
     * Holt bis [amount] heraus; liefert, was wirklich entnommen wurde.
     */
    int extract(int index, R resource, int amount, TransactionContext context);
}
