/*
 * A block sound type whose five sounds are looked up each time they are asked for, rather than
 * fixed when it is built. Volume and pitch go to SoundType as usual. The break, step, place, hit
 * and fall getters are all overridden to call their own supplier, so the null sounds given to the
 * superclass are never returned by these getters.
 */
package de.calsator.neofab.neoforge.common.util;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.SoundType;

/**
 * Ein {@link SoundType}, dessen Geraeusche erst beim Abruf aus ihren Lieferanten gelesen werden,
 * so dass er vor der Registrierung der Geraeusche angelegt werden kann.
 */
public class DeferredSoundType extends SoundType {
    /**
     * Each supplier is called anew on every getter call and its result is not cached here, so
     * whatever it yields at that moment is used.
     */
    private final Supplier<SoundEvent> brechen;
    private final Supplier<SoundEvent> schritt;
    private final Supplier<SoundEvent> setzen;
    private final Supplier<SoundEvent> treffen;
    private final Supplier<SoundEvent> fallen;

    /**
     * The base gets null sounds; every getter below answers from its supplier instead.
     */
    public DeferredSoundType(float volume, float pitch, Supplier<SoundEvent> brechen,
            Supplier<SoundEvent> schritt, Supplier<SoundEvent> setzen, Supplier<SoundEvent> treffen,
            Supplier<SoundEvent> fallen) {
        super(volume, pitch, null, null, null, null, null);
        this.brechen = brechen;
        this.schritt = schritt;
        this.setzen = setzen;
        this.treffen = treffen;
        this.fallen = fallen;
    }

    @Override
    public SoundEvent getBreakSound() {
        return brechen.get();
    }

    @Override
    public SoundEvent getStepSound() {
        return schritt.get();
    }

    @Override
    public SoundEvent getPlaceSound() {
        return setzen.get();
    }

    @Override
    public SoundEvent getHitSound() {
        return treffen.get();
    }

    @Override
    public SoundEvent getFallSound() {
        return fallen.get();
    }
}
