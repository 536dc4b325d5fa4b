/*
 * Passes the sound instance about to play through the bus. Only that instance is stored, fixed at
 * construction. With no setter, getSound() returns exactly what the constructor received.
 */
package de.calsator.neofab.neoforge.client.event.sound;

import de.calsator.neofab.bus.api.Event;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;

/**
 * Ein Geraeusch soll abgespielt werden. {@link #getSound()} ist das Geraeusch, das danach
 * wirklich laeuft; null heisst: keines.
 */
public class PlaySoundEvent extends Event {
    private final SoundInstance geraeusch;

    /**
     * The engine is the one asked to play; nothing reads it yet.
     */
    public PlaySoundEvent(SoundEngine engine, SoundInstance geraeusch) {
        this.geraeusch = geraeusch;
    }

    public SoundInstance getSound() {
        return geraeusch;
    }
}
