package de.calsator.neofab.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Schachtelbare Transaktion: Änderungen legen Rückwege ab, die beim Schliessen ohne Commit
 * ausgeführt werden.
 */
public final class Transaction implements TransactionContext, AutoCloseable {

    private final Transaction eltern;

    // Rückwege je Schlüssel; verglichen wird nach Identität des Schlüssels.
    private final Map<Object, Runnable> rueck = new IdentityHashMap<>();

    // Schlüssel in der Reihenfolge, in der ihr erster Rückweg gemerkt wurde.
    private final List<Object> reihenfolge = new ArrayList<>();

    // Erst beim Commit der äussersten Transaktion ausgeführt.
    private final List<Runnable> nachCommit = new ArrayList<>();

    private boolean fertig;
    private boolean commit;

    private Transaction(Transaction eltern) {

        this.eltern = eltern;
    }

    public static Transaction openRoot() {

        return new Transaction(null);
    }

    /**
     * Öffnet eine innere Transaktion; ist der Kontext keine {@link Transaction}, wird sie zur Wurzel.
     */
    public static Transaction open(TransactionContext kontext) {

        // A non-Transaction context yields a root, so commit runs after-commit actions at once and
        // rollback never reaches that context.
        return new Transaction(kontext instanceof Transaction aeussere ? aeussere : null);
    }

    @Override
    public void merke(Object schluessel, Runnable rueckweg) {

        // The first undo per key wins and later ones are dropped, so rollback returns to the state
        // before the first change.
        if (rueck.putIfAbsent(schluessel, rueckweg) == null) {
            reihenfolge.add(schluessel);
        }
    }

    public void danach(Runnable aktion) {

        nachCommit.add(aktion);
    }

    /**
     * Übernimmt die Änderungen. Eine innere Transaktion reicht Rückwege und Nachläufer an die
     * äussere weiter; die äusserste führt die Nachläufer aus.
     */
    public void commit() {

        commit = true;

        if (eltern != null) {
            // The parent's putIfAbsent keeps any older undo it already holds for the same key.
            for (Object schluessel : reihenfolge) {
                eltern.merke(schluessel, rueck.get(schluessel));
            }
            eltern.nachCommit.addAll(nachCommit);
        } else {
            for (Runnable aktion : nachCommit) {
                aktion.run();
            }
        }

        // Marks the transaction done, so a later close, for example from try-with-resources,
        // undoes nothing.
        close();
    }

    @Override
    public void close() {

        if (fertig) {
            return;
        }

        fertig = true;

        if (!commit) {
            // Ohne Commit: alle gemerkten Rückwege ausführen.
            for (int i = reihenfolge.size() - 1; i >= 0; i--) {
                // Runs in reverse of the order the undos were recorded.
                rueck.get(reihenfolge.get(i)).run();
            }
        }
    }
}
