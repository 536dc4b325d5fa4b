/*
 * Tracks one hit's damage as it passes through damage handling. The original value is fixed; the
 * new value is changed by setters and reductions. Reduction modifiers are queued per kind and run
 * whenever that kind's reduction is set, each result lowering the new damage.
 * captureInflictedDamage snapshots the new damage when the caller chooses. Block amounts and
 * invulnerability ticks are stored as given.
 */
package de.calsator.neofab.neoforge.common.damagesource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;

/**
 * Die Werte eines Schadens auf dem Weg durch die Schadens-Kette: ursprünglicher und neuer Schaden,
 * die Anpassungen der Abzüge je Reduktionsart, Blockung und die Unverwundbarkeit danach.
 */
public class DamageContainer {

    /** Die Arten, um die Rüstung, Effekte, Absorption usw. den Schaden mindern. */
    public enum Reduction {
        INVULNERABILITY, MOB_EFFECTS, ARMOR, ENCHANTMENTS, ABSORPTION
    }

    private final DamageSource quelle;
    private final float urspruenglich;
    private float neu;
    private float zugefuegt;
    private float geblockt;
    private float schildSchaden;
    /**
     * Starts at 20 ticks until setPostAttackInvulnerabilityTicks replaces it.
     */
    private int unverwundbar = 20;
    private final Map<Reduction, List<IReductionFunction>> anpasser = new EnumMap<>(Reduction.class);

    /** Gesetzt, solange {@code LivingDamageEvent.Pre} ohne sein {@code Post} gefeuert ist. */
    public boolean neofab$angewendet;

    public DamageContainer(DamageSource quelle, float schaden) {
        this.quelle = quelle;
        this.urspruenglich = schaden;
        this.neu = schaden;
    }

    public DamageSource getSource() {
        return quelle;
    }

    public float getOriginalDamage() {
        return urspruenglich;
    }

    public float getNewDamage() {
        return neu;
    }

    public void setNewDamage(float schaden) {
        this.neu = schaden;
    }

    /** Legt eine Anpassung für den Abzug einer Art fest; sie wirkt beim nächsten {@link #setReduction}. */
    public void addModifier(Reduction art, IReductionFunction funktion) {
        // Each kind gets its list on first use. Modifiers of one kind run in the order they were
        // added.
        anpasser.computeIfAbsent(art, k -> new ArrayList<>()).add(funktion);
    }

    /** Setzt den Abzug einer Art, nach den Anpassungen, und mindert den neuen Schaden darum (nicht unter 0). */
    public void setReduction(Reduction art, float abzug) {
        // Each function receives the previous function's result, so they chain. With an abzug of
        // 4, a halving function followed by a +1 function gives 3.
        for (IReductionFunction f : anpasser.getOrDefault(art, List.of())) {
            abzug = f.modify(this, abzug);
        }
        // Clamped at zero: new damage 3 with a reduction of 5 gives 0, not -2. Repeated calls keep
        // subtracting from the already reduced value.
        neu = Math.max(0f, neu - abzug);
    }

    /** Hält den Schaden fest, der nach {@code LivingDamageEvent.Pre} wirklich zugefügt wird. */
    public void captureInflictedDamage() {
        this.zugefuegt = neu;
    }

    public float getInflictedDamage() {
        return zugefuegt;
    }

    public void setBlocked(float geblockt, float schildSchaden) {
        this.geblockt = geblockt;
        this.schildSchaden = schildSchaden;
    }

    public void setPostAttackInvulnerabilityTicks(int ticks) {
        this.unverwundbar = ticks;
    }
}
