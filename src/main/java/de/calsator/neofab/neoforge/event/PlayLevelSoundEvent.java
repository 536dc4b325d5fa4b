/*
 * A cancellable event for a sound played in a level, with AtPosition for a fixed point and
 * AtEntity for a sound tied to an entity. Both pass level, sound, source, volume and pitch to the
 * shared constructor, which stores volume and pitch as newVolume and newPitch. Handlers may
 * replace the volume through setNewVolume, while pitch is final and can only be read.
 */
package de.calsator.neofab.neoforge.event;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Ein Geräusch wird in einer Welt abgespielt. Abgebrochen (oder ohne Geräusch) bleibt es stumm;
 * die Lautstärke ist änderbar.
 */
public abstract class PlayLevelSoundEvent extends Event implements ICancellableEvent {

    private final Level level;
    private final Holder<SoundEvent> sound;
    private final SoundSource source;
    /**
     * Starts as the volume passed in and is the only field a handler can change; the last
     * setNewVolume call wins.
     */
    private float newVolume;
    private final float newPitch;

    protected PlayLevelSoundEvent(Level level, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        this.level = level;
        this.sound = sound;
        this.source = source;
        this.newVolume = volume;
        this.newPitch = pitch;
    }

    public Level getLevel() {
        return level;
    }

    public Holder<SoundEvent> getSound() {
        return sound;
    }

    public SoundSource getSource() {
        return source;
    }

    public float getNewVolume() {
        return newVolume;
    }

    public void setNewVolume(float newVolume) {
        this.newVolume = newVolume;
    }

    public float getNewPitch() {
        return newPitch;
    }

    /** Ein Geräusch an einer Stelle. */
    public static class AtPosition extends PlayLevelSoundEvent {
        private final Vec3 position;

        public AtPosition(Level level, Vec3 position, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
            super(level, sound, source, volume, pitch);
            this.position = position;
        }
    }

    /** Ein Geräusch, das einer Entity folgt. */
    public static class AtEntity extends PlayLevelSoundEvent {
        private final Entity entity;

        public AtEntity(Entity entity, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
            // The level is read from the entity itself, so an AtEntity always reports the level
            // the entity is in at construction; a null entity throws NullPointerException here.
            super(entity.level(), sound, source, volume, pitch);
            this.entity = entity;
        }
    }
}
