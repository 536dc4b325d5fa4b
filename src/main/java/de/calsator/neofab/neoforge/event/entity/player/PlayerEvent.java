/*
 * Root of the player-centred events. PlayerEvent passes the player up to LivingEvent and also
 * keeps it typed as Player, so getEntity can return the narrower type. The nested classes cover
 * tracking, cloning, dimension change, respawn, login, logout, break speed and game mode change.
 * Only BreakSpeed and PlayerChangeGameModeEvent implement ICancellableEvent. Each nested event
 * fixes its extra data in its constructor.
 */
package de.calsator.neofab.neoforge.event.entity.player;

import de.calsator.neofab.bus.api.ICancellableEvent;
import de.calsator.neofab.neoforge.event.entity.living.LivingEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Grundklasse der Events rund um einen Spieler. */
public abstract class PlayerEvent extends LivingEvent
{
    /**
     * The same object that is handed to LivingEvent, stored again with its Player type so
     * getEntity needs no cast.
     */
    private final Player player;

    public PlayerEvent(Player player)
    {
        super(player);
        this.player = player;
    }

    /**
     * Covariant override that returns the Player field instead of going through the superclass.
     */
    @Override
    public Player getEntity()
    {
        return player;
    }

    /** Der Spieler beginnt, eine Entity zu verfolgen (sie wird ihm gesendet). */
    public static class StartTracking extends PlayerEvent
    {
        private final Entity target;

        public StartTracking(Player player, Entity target)
        {
            super(player);
            this.target = target;
        }

        public Entity getTarget()
        {
            return target;
        }
    }

    /** Der Spieler verfolgt eine Entity nicht mehr. */
    public static class StopTracking extends PlayerEvent
    {
        private final Entity target;

        public StopTracking(Player player, Entity target)
        {
            super(player);
            this.target = target;
        }

        public Entity getTarget()
        {
            return target;
        }
    }

    /** Ein Spieler wurde nach Tod oder Dimensionswechsel durch einen neuen ersetzt. */
    public static class Clone extends PlayerEvent
    {
        private final Player original;
        /**
         * True when the replacement followed a death rather than a dimension change, as the caller
         * reports it.
         */
        private final boolean wasDeath;

        public Clone(Player neu, Player original, boolean wasDeath)
        {
            // The replacement player, neu, becomes the event's entity. getEntity therefore returns
            // the new player, while getOriginal returns the one being replaced.
            super(neu);
            this.original = original;
            this.wasDeath = wasDeath;
        }

        public Player getOriginal()
        {
            return original;
        }
    }

    /** Der Spieler hat die Dimension gewechselt. */
    public static class PlayerChangedDimensionEvent extends PlayerEvent
    {
        /**
         * The source and target dimension keys, stored as von and nach in the order the
         * constructor receives them.
         */
        private final ResourceKey<Level> von;
        private final ResourceKey<Level> nach;

        public PlayerChangedDimensionEvent(Player player, ResourceKey<Level> von, ResourceKey<Level> nach)
        {
            super(player);
            this.von = von;
            this.nach = nach;
        }
    }

    /** Der Spieler ist wiedererstanden. */
    public static class PlayerRespawnEvent extends PlayerEvent
    {
        private final boolean endConquered;

        /**
         * Takes only a ServerPlayer, so respawn events are built for server-side players.
         */
        public PlayerRespawnEvent(ServerPlayer player, boolean endConquered)
        {
            super(player);
            this.endConquered = endConquered;
        }
    }

    /** Der Spieler hat sich angemeldet und steht in der Welt. */
    public static class PlayerLoggedInEvent extends PlayerEvent
    {
        public PlayerLoggedInEvent(Player player)
        {
            super(player);
        }
    }

    /** Der Spieler meldet sich ab; er ist noch in der Welt. */
    public static class PlayerLoggedOutEvent extends PlayerEvent
    {
        public PlayerLoggedOutEvent(Player player)
        {
            super(player);
        }
    }

    /** Wie schnell der Spieler einen Block abbaut; abgebrochen gar nicht. */
    public static class BreakSpeed extends PlayerEvent implements ICancellableEvent
    {
        private final BlockState state;
        private final float originalSpeed;
        private final BlockPos pos;

        public BreakSpeed(Player player, BlockState state, float originalSpeed, BlockPos pos)
        {
            super(player);
            this.state = state;
            this.originalSpeed = originalSpeed;
            this.pos = pos;
        }

        public float getNewSpeed()
        {
            // Returns originalSpeed, the value given at construction; BreakSpeed has no other
            // speed field.
            return originalSpeed;
        }
    }

    /** Der Spieler wechselt den Spielmodus; abgebrochen bleibt der alte. */
    public static class PlayerChangeGameModeEvent extends PlayerEvent implements ICancellableEvent
    {
        /**
         * The mode in effect before the switch; newGameMode holds the mode requested.
         */
        private final GameType currentGameMode;
        private final GameType newGameMode;

        /**
         * Accepts only a ServerPlayer, so this event is built on the server side.
         */
        public PlayerChangeGameModeEvent(ServerPlayer player, GameType currentGameMode, GameType newGameMode)
        {
            super(player);
            this.currentGameMode = currentGameMode;
            this.newGameMode = newGameMode;
        }

        public GameType getNewGameMode()
        {
            return newGameMode;
        }
    }
}
