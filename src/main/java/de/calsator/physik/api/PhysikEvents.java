/*
 * Data carriers for the physics mechanics, each nested event class holding the values handed to
 * its constructor and exposing them through accessors named after the fields. PartRemove and
 * PickUp implement ICancellableEvent; the others do not. PartRemove is also the only class with
 * state that changes after construction: its after state, its item and its extra-entry map can all
 * be replaced or edited by whoever receives the event, while PartRemoved carries the same kind of
 * data with every field final.
 */
package de.calsator.physik.api;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.ICancellableEvent;

import org.jspecify.annotations.Nullable;

/** Ereignisse der Physik-Mechaniken fuer Erweiterungen. Neutrale Daten + NeoForge-{@code Event}. */
public final class PhysikEvents {
    /**
     * Private constructor: the class only groups the nested event types and is never instantiated.
     */
    private PhysikEvents() {
    }

    /** Eine Kugel hat ein Ziel getroffen. */
    public static final class BallScored extends Event {
        private final ServerLevel level;
        private final Vec3 at;
        /**
         * Null when the hit is not tied to a block position; listeners must check before using it.
         */
        private final @Nullable BlockPos device;
        private final String source;
        private final boolean goal;
        private final String ball;
        private final @Nullable ServerPlayer thrower;

        /**
         * Stores every argument as given, with no null checks and no copying, so the non-nullable
         * parameters rely on the caller.
         */
        public BallScored(ServerLevel level, Vec3 at, @Nullable BlockPos device, String source,
                          boolean goal, String ball, @Nullable ServerPlayer thrower) {
            this.level = level;
            this.at = at;
            this.device = device;
            this.source = source;
            this.goal = goal;
            this.ball = ball;
            this.thrower = thrower;
        }

        /** Die Serverwelt des Treffers. */
        public ServerLevel level() {
            return level;
        }

        /** Trefferpunkt. */
        public Vec3 at() {
            return at;
        }

        /** Das getroffene Geraet oder {@code null}. */
        public @Nullable BlockPos device() {
            return device;
        }

        /** Ursprung des Treffers. */
        public String source() {
            return source;
        }

        /** {@code true} = Tor. */
        public boolean goal() {
            return goal;
        }

        /** Bezeichnung der Kugel. */
        public String ball() {
            return ball;
        }

        /** Der Werfer oder {@code null}. */
        public @Nullable ServerPlayer thrower() {
            return thrower;
        }
    }

    /** Ein Objekt wurde zerstoert. {@code cause} ist der verursachende Spieler oder {@code null}. */
    public static final class ObjectBroken extends Event {
        private final ServerLevel level;
        private final Vec3 at;
        private final BlockState original;
        private final String cls;
        private final @Nullable ServerPlayer cause;
        /**
         * Held as the reference passed in, not copied, so drops() hands listeners that same list
         * object.
         */
        private final List<ItemStack> drops;

        public ObjectBroken(ServerLevel level, Vec3 at, BlockState original, String cls,
                            @Nullable ServerPlayer cause, List<ItemStack> drops) {
            this.level = level;
            this.at = at;
            this.original = original;
            this.cls = cls;
            this.cause = cause;
            // Whether listeners may add or remove drops depends entirely on the list
            // implementation the caller supplies.
            this.drops = drops;
        }

        public ServerLevel level() {
            return level;
        }

        public Vec3 at() {
            return at;
        }

        public BlockState original() {
            return original;
        }

        public String cls() {
            return cls;
        }

        public @Nullable ServerPlayer cause() {
            return cause;
        }

        public List<ItemStack> drops() {
            return drops;
        }
    }

    /** Wird VOR dem Teilentfernen gefeuert. Abbrechbar; {@code after}, {@code item} und die
     *  Zusatz-Eintraege lassen sich noch aendern. */
    public static final class PartRemove extends Event implements ICancellableEvent {
        private final ServerPlayer player;
        private final BlockPos pos;
        private final BlockState before;
        /**
         * Not final, so setAfter can replace the state a listener wants left behind after the
         * removal.
         */
        private BlockState after;
        private final String part;
        private final String method;
        private final String source;
        /**
         * Never null after construction, because both the constructor and setItem turn null into
         * ItemStack.EMPTY.
         */
        private ItemStack item;
        /**
         * Always a LinkedHashMap owned by this event, so iteration follows the insertion order of
         * the source map and edits never reach the caller's map.
         */
        private final Map<String, String> extraAfter;

        public PartRemove(ServerPlayer player, BlockPos pos, BlockState before, BlockState after,
                          String part, String method, String source, ItemStack item) {
            // Delegates with an empty Map.of(), so events built without extra entries still start
            // with an empty map that listeners can fill.
            this(player, pos, before, after, part, method, source, item, Map.of());
        }

        public PartRemove(ServerPlayer player, BlockPos pos, BlockState before, BlockState after,
                          String part, String method, String source, ItemStack item, Map<String, String> extraAfter) {
            this.player = player;
            this.pos = pos;
            this.before = before;
            this.after = after;
            this.part = part;
            this.method = method;
            this.source = source;
            this.item = item == null ? ItemStack.EMPTY : item;
            // The copy is what makes extraAfter() writable: without it, a Map.of() passed in by
            // the shorter constructor would make a listener's put throw
            // UnsupportedOperationException.
            this.extraAfter = new LinkedHashMap<>(extraAfter);
        }

        public ServerPlayer player() {
            return player;
        }

        public BlockPos pos() {
            return pos;
        }

        public BlockState before() {
            return before;
        }

        public BlockState after() {
            return after;
        }

        /** Ersetzt den Zustand nach dem Entfernen. */
        public void setAfter(BlockState state) {
            this.after = state;
        }

        public String part() {
            return part;
        }

        public String method() {
            return method;
        }

        public String source() {
            return source;
        }

        public ItemStack item() {
            return item;
        }

        /** Biegt die Ausgabe um ({@code null} wird zu {@link ItemStack#EMPTY}). */
        public void setItem(@Nullable ItemStack item) {
            this.item = item == null ? ItemStack.EMPTY : item;
        }

        /** Veraenderbare Zusatz-Eintraege (Schluessel → Wert) fuer den Zustand nach dem Entfernen. */
        public Map<String, String> extraAfter() {
            // Returns the live map, not a copy, so entries a listener puts here are visible to
            // everything that reads the event afterwards.
            return extraAfter;
        }
    }

    /** Ein Teil wurde entfernt. */
    public static final class PartRemoved extends Event {
        /**
         * Unlike PartRemove, this event keeps no before state, no source and no extra entries, and
         * it has no setters.
         */
        private final ServerPlayer player;
        private final BlockPos pos;
        private final BlockState after;
        private final String part;
        private final String method;
        private final ItemStack item;

        public PartRemoved(ServerPlayer player, BlockPos pos, BlockState after,
                           String part, String method, ItemStack item) {
            this.player = player;
            this.pos = pos;
            this.after = after;
            this.part = part;
            this.method = method;
            // Stored as given; unlike PartRemove, a null item is not replaced by ItemStack.EMPTY
            // here.
            this.item = item;
        }

        public ServerPlayer player() {
            return player;
        }

        public BlockPos pos() {
            return pos;
        }

        public BlockState after() {
            return after;
        }

        public String part() {
            return part;
        }

        public String method() {
            return method;
        }

        public ItemStack item() {
            return item;
        }
    }

    /** Ein Spieler hat ein Objekt geworfen. */
    public static final class Thrown extends Event {
        private final ServerPlayer player;
        private final BlockState state;
        private final Vec3 velocity;

        /**
         * Stores the arguments as given; velocity is kept as the same Vec3 instance passed in.
         */
        public Thrown(ServerPlayer player, BlockState state, Vec3 velocity) {
            this.player = player;
            this.state = state;
            this.velocity = velocity;
        }

        public ServerPlayer player() {
            return player;
        }

        public BlockState state() {
            return state;
        }

        /** Die Abwurf-Geschwindigkeit. */
        public Vec3 velocity() {
            return velocity;
        }
    }

    /** Ein Spieler hebt ein Objekt auf; abbrechbar. */
    public static final class PickUp extends Event implements ICancellableEvent {
        /**
         * Carries only the player, the position and the state; nothing here can be changed by
         * listeners, so cancelling is their only way to affect the pickup.
         */
        private final ServerPlayer player;
        private final BlockPos pos;
        private final BlockState state;

        public PickUp(ServerPlayer player, BlockPos pos, BlockState state) {
            this.player = player;
            this.pos = pos;
            this.state = state;
        }

        public ServerPlayer player() {
            return player;
        }

        public BlockPos pos() {
            return pos;
        }

        public BlockState state() {
            return state;
        }
    }
}
