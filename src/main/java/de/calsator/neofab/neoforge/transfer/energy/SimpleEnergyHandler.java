/*
 * Holds an int energy amount kept between 0 and capacity, with separate per-call limits for insert
 * and extract. Insert and extract record an undo on the transaction context before they change the
 * amount, while set and deserialize record none.
 */
package de.calsator.neofab.neoforge.transfer.energy;

import de.calsator.neofab.neoforge.transfer.transaction.TransactionContext;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Schlichter Energiespeicher mit eigener Gesamtkapazität und eigenen Raten für Ladung sowie
 * Entladung. Der Bestand bleibt stets zwischen 0 und [capacity].
 *
 * <p>Änderungen werden in der Transaktion mitgeschrieben und fallen mit dem Abbruch zurück;
 * gespeichert wird als {@code energy:int}.
 */

public class SimpleEnergyHandler implements EnergyHandler {

    protected int energy;
    protected int capacity;
    protected int maxInsert;
    protected int maxExtract;

    public SimpleEnergyHandler(int capacity) {
        this(capacity, capacity, capacity, 0);
    }

    public SimpleEnergyHandler(int capacity, int maxTransfer) {
        this(capacity, maxTransfer, maxTransfer, 0);
    }

    public SimpleEnergyHandler(int capacity, int maxInsert, int maxExtract) {
        this(capacity, maxInsert, maxExtract, 0);
    }

    public SimpleEnergyHandler(int capacity, int maxInsert, int maxExtract, int energy) {

        this.capacity = capacity;
        this.maxInsert = maxInsert;
        this.maxExtract = maxExtract;
        // Clamps the start amount, so capacity 100 with energy 150 stores 100.
        this.energy = Math.max(0, Math.min(capacity, energy));
    }

    public void serialize(ValueOutput output) {

        output.putInt("energy", energy);
    }

    public void deserialize(ValueInput input) {

        // A missing key reads as 0, the value is clamped, and onEnergyChanged is not called.
        energy = Math.max(0, Math.min(capacity, input.getIntOr("energy", 0)));
    }

    /**
     * Calls onEnergyChanged only if the clamped amount differs from the old one.
     */
    public void set(int energy) {

        int energyVorher = this.energy;
        this.energy = Math.max(0, Math.min(capacity, energy));

        if (energyVorher != this.energy) {
            onEnergyChanged(energyVorher);
        }
    }

    /**
     * Called after each change with the amount from before it; it does nothing by default.
     */
    protected void onEnergyChanged(int energyVorher) {}

    @Override
    public long getAmountAsLong() {

        return energy;
    }

    @Override
    public long getCapacityAsLong() {

        return capacity;
    }

    private void merken(TransactionContext context) {

        int energy = this.energy;

        // The key is this handler, so Transaction keeps only the first snapshot per transaction,
        // and a rollback restores the amount from before the first change.
        context.merke(this, () -> {

            int energyNachher = this.energy;
            this.energy = energy;

            // On rollback the hook receives the amount being undone as its previous value.
            if (energyNachher != energy) {
                onEnergyChanged(energyNachher);
            }
        });
    }

    @Override
    public int insert(int amount, TransactionContext context) {

        // Limited by the request, the rate and the free space: capacity 1000, energy 900,
        // maxInsert 200 and amount 500 give min(500, 200, 100) = 100.
        int ergaenzung = Math.min(Math.min(amount, maxInsert), capacity - energy);

        // Nothing to add returns 0 before any undo is recorded.
        if (ergaenzung <= 0) {
            return 0;
        }

        merken(context);

        int energyVorher = this.energy;
        this.energy += ergaenzung;
        onEnergyChanged(energyVorher);

        return ergaenzung;
    }

    @Override
    public int extract(int amount, TransactionContext context) {

        // Energy 30, maxExtract 50 and amount 40 give 30.
        int entnahme = Math.min(Math.min(amount, maxExtract), energy);

        if (entnahme <= 0) {
            return 0;
        }

        merken(context);

        int energyVorher = this.energy;
        this.energy -= entnahme;
        onEnergyChanged(energyVorher);

        return entnahme;
    }
}
