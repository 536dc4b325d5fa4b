package de.calsator.neofab.neoforge.event;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;

/**
 * Abbrechbares Event zu einem Vanilla-{@link GameEvent} mit Welt, Art, Position und Kontext.
 */
public class VanillaGameEvent extends Event implements ICancellableEvent
{
    /**
     * All four fields are final and set only in the constructor, so handlers can cancel the event
     * but cannot change world, kind, position or context through it.
     */
    private final Level welt;
    private final Holder<GameEvent> art;
    private final Vec3 pos;
    private final GameEvent.Context kontext;

    public VanillaGameEvent(Level welt, Holder<GameEvent> art, Vec3 pos, GameEvent.Context kontext)
    {
        this.welt = welt;
        this.art = art;
        this.pos = pos;
        this.kontext = kontext;
    }

    public Level getLevel()
    {
        return welt;
    }

    /**
     * Der Verursacher aus dem Kontext; kann {@code null} sein.
     */
    public Entity getCause()
    {
        // Read from the context on every call instead of being stored separately, so it always
        // matches getContext().
        return this.kontext.sourceEntity();
    }

    /** Die Vanilla-Art in Holder&lt;GameEvent&gt;-Form */
    public Holder<GameEvent> getVanillaEvent()
    {
        return art;
    }

    /** Der weltweite Ursprung des Ereignisses */
    public Vec3 getEventPosition()
    {
        return pos;
    }

    /** Der volle Kontext des Ereignisses */
    public GameEvent.Context getContext()
    {
        return kontext;
    }
}
