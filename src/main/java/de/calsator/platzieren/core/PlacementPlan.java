/*
 * Simulates placing a held block item without changing the world. simulate builds a placement
 * context, lets AutoRaise lift it and asks the item for its adjusted context and state, then
 * gathers every position the block would occupy as Footprint cells. The nested Bunker and Machine
 * helpers find multi-cell shapes by reflecting on the item's or block's own methods. extras adds
 * the second half of beds, two-part blocks, bath and fridge blocks, and fallback supplies a state
 * when the block's own logic gives none. The collected cells go to Footprint.conflicts when the
 * rules ask for a check.
 */
package de.calsator.platzieren.core;

import de.calsator.platzieren.mixin.BlockItemInvoker;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Rechnet aus, welche Blöcke ein Platzieren belegen würde, und prüft sie auf
 * Konflikte. Es wird dabei kein Block gesetzt.
 */
public final class PlacementPlan {

    private PlacementPlan() {}

    /**
     * quarter is the rotation in quarter turns from 0 to 3. raised is the vertical offset between
     * the raised and the originally clicked position. context is the context actually used, while
     * hit is the unchanged click.
     */
    public record Plan(List<Footprint.Cell> cells, boolean vanillaOk,
                       List<Footprint.Hit> hits, BlockPlaceContext context,
                       BlockHitResult hit, int quarter, int raised) {

        /** Platzierbar: Vanilla einverstanden und keine Konflikte. */
        public boolean ok() { return vanillaOk && hits.isEmpty(); }
    }

    /**
     * Returns null only when the stack holds no block item, the block is disabled by the level's
     * feature flags, or vanilla refuses the spot. Otherwise a Plan always comes back, even when
     * vanillaOk is false, so callers must test ok() and not just null.
     */
    public static Plan simulate(Level level, Player player, InteractionHand hand,
                                ItemStack stack, BlockHitResult hit, Rules.Values r) {
        if (!(stack.getItem() instanceof BlockItem item)) return null;
        Block block = item.getBlock();
        if (!block.isEnabled(level.enabledFeatures())) return null;

        BlockPlaceContext ctx = new BlockPlaceContext(level, player, hand, stack, hit);
        // Checked on the unraised context, so a refusal here ends the simulation before AutoRaise
        // runs.
        if (!ctx.canPlace()) return null;

        // Angehobener Kontext; die Höhendifferenz wandert in den Plan.
        BlockPos geklickt = ctx.getClickedPos();
        BlockPlaceContext angehoben = AutoRaise.apply(ctx);
        // For example, a click at Y 64 raised to Y 65 gives 1; it stays 0 when AutoRaise keeps the
        // position.
        int hochgezogen = angehoben.getClickedPos().getY() - geklickt.getY();

        int viertel = Rotation.forPlacement(player, stack);

        // null: das Item lehnt den Kontext ab.
        BlockPlaceContext kontext = item.updatePlacementContext(angehoben);

        List<Footprint.Cell> cells = new ArrayList<>();
        boolean vanilla;

        // Even a rejected context yields one cell with a fallback state, so the conflict check
        // still has something to test. vanilla stays false, and the raised context becomes the
        // plan's context.
        if (kontext == null) {
            vanilla = false;
            cells.add(new Footprint.Cell(angehoben.getClickedPos(), fallback(block, angehoben)));
            kontext = angehoben;
        } else if (Bunker.is(item)) {
            // Bunker.cells fills the list itself and returns false if any part lies outside the
            // world or on a block that can't be replaced.
            vanilla = Bunker.cells(item, kontext, cells);
        } else {
            BlockState state = null;
            try {
                // Calls the item's own placement-state method through the mixin accessor; a null
                // result and an exception both count as vanilla refusing.
                state = ((BlockItemInvoker) item).b7Platz$placementState(kontext);
            } catch (RuntimeException ignore) {
                // Kein Zustand berechenbar.
            }
            vanilla = state != null;
            if (state == null) state = fallback(block, kontext);

            BlockPos pos = kontext.getClickedPos();
            // Mehrzellige Maschinen, sonst die Zelle samt zweiter Hälfte.
            if (!Machine.cells(block, pos, state, cells)) {
                cells.add(new Footprint.Cell(pos, state));
                extras(pos, state, cells);
            }
        }

        // Konflikte nur bei aktiver Prüfung; im Kreativmodus nur, wenn erlaubt.
        List<Footprint.Hit> hits = r.pruefung() && (r.kreativ() || !player.isCreative())
                ? Footprint.conflicts(level, cells, r, 16) : List.of();
        // viertel is 0 unless the side's rules allow rotation.
        return new Plan(cells, vanilla, hits, kontext, hit, viertel, hochgezogen);
    }

    /**
     * {@code getStateForPlacement} darf {@code null} liefern und werfen.
     * Dann gilt der Standardzustand, zum Spieler gedreht.
     */
    static BlockState fallback(Block block, BlockPlaceContext ctx) {
        // Tries the block's own placement state first; an exception is treated like a null result.
        try {
            BlockState s = block.getStateForPlacement(ctx);
            if (s != null) return s;
        } catch (RuntimeException ignore) {}
        // Turns the default state toward the player. A player looking north gets a block with
        // HORIZONTAL_FACING south; otherwise FACING takes the opposite of the nearest looking
        // direction, which may be up or down.
        BlockState s = block.defaultBlockState();
        try {
            if (s.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
                s = s.setValue(BlockStateProperties.HORIZONTAL_FACING,
                        ctx.getHorizontalDirection().getOpposite());
            } else if (s.hasProperty(BlockStateProperties.FACING)) {
                s = s.setValue(BlockStateProperties.FACING,
                        ctx.getNearestLookingDirection().getOpposite());
            }
        } catch (RuntimeException ignore) {}
        return s;
    }

    /**
     * Die zweite Hälfte von Betten, Doppelblöcken, Badewannen und Kühlschränken.
     */
    static void extras(BlockPos pos, BlockState state, List<Footprint.Cell> c) {
        // Adds at most one partner cell and stops at the first matching case, so a state with both
        // bed and double-half properties only gets a bed head. Exceptions from property access are
        // swallowed, which leaves the list as it was.
        try {
            if (state.hasProperty(BlockStateProperties.BED_PART)
                    && state.getValue(BlockStateProperties.BED_PART) == BedPart.FOOT
                    && state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
                Direction f = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
                // The foot is the placed cell and the head lies one step along the facing. For
                // example, a foot at (0,64,0) facing east gives a head at (1,64,0).
                c.add(new Footprint.Cell(pos.relative(f),
                        state.setValue(BlockStateProperties.BED_PART, BedPart.HEAD)));
                return;
            }
            if (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
                    && state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER) {
                // A lower half is placed, so the upper half goes one block above.
                c.add(new Footprint.Cell(pos.above(),
                        state.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER)));
                return;
            }
            // Badewanne und Kühlschrank werden nur am Klassennamen erkannt.
            String cls = state.getBlock().getClass().getSimpleName();
            // The bath's "type" property is found by name. Only the value "bottom" gets a "head"
            // partner, placed one step along the facing.
            if (cls.equals("BathBlock")
                    && state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
                Property tp = state.getBlock().getStateDefinition().getProperty("type");
                if (tp != null) {
                    String t = tp.getName(state.getValue(tp));
                    if ("bottom".equals(t)) {
                        // getValue parses the name into the property's own value; an empty result
                        // means no head value exists and no cell is added.
                        Object head = tp.getValue("head").orElse(null);
                        if (head != null) {
                            @SuppressWarnings({"rawtypes", "unchecked"})
                            BlockState s2 = state.setValue(tp, (Comparable) head);
                            c.add(new Footprint.Cell(pos.relative(
                                    state.getValue(BlockStateProperties.HORIZONTAL_FACING)), s2));
                        }
                    }
                }
                // Returns even when no partner was added, so a bath block never reaches the fridge
                // check.
                return;
            }
            // Kühlschrank: oberer Partnerblock, per Reflexion ermittelt.
            if (cls.equals("FridgeBlock")
                    && state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
                // partnerAbove gives null unless the block reports itself as the lower part.
                Block partner = Fridge.partnerAbove(state.getBlock());
                if (partner != null) {
                    BlockState s2 = partner.defaultBlockState();
                    if (s2.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
                        // The partner copies the lower block's facing when it has that property.
                        s2 = s2.setValue(BlockStateProperties.HORIZONTAL_FACING,
                                state.getValue(BlockStateProperties.HORIZONTAL_FACING));
                    }
                    c.add(new Footprint.Cell(pos.above(), s2));
                }
            }
        } catch (RuntimeException ignore) {}
    }

    /**
     * Bunkertür: Zellen per Reflexion über {@code kind()} des Items,
     * {@code cellPos} des Blocks und {@code cellOffset} der Form-Klasse.
     */
    static final class Bunker {

        /**
         * Keyed by item class. An empty Optional records that a class is no bunker door item or
         * lacks a method, so the lookup runs once per class.
         */
        private static final Map<Class<?>, Optional<Access>> CACHE = new ConcurrentHashMap<>();

        private record Access(Method kind, Method anchor, Method partCount,
                              Method cellPos, Method cellOffset) {}

        /**
         * Only classes with the simple name BunkerDoorItem qualify. kind is looked up on the item
         * class, and anchor and partCount on its return type. cellPos comes from the block's
         * class, and static cellOffset from BunkerDoorShapes in the item's package. Any failure
         * gives null.
         */
        static Access access(Item item) {
            return CACHE.computeIfAbsent(item.getClass(), c -> {
                if (!c.getSimpleName().equals("BunkerDoorItem")) return Optional.empty();
                try {
                    Method kind = c.getMethod("kind");
                    Class<?> d = kind.getReturnType();
                    Method anchor = d.getMethod("anchor");
                    Method parts = d.getMethod("partCount");
                    Method cp = ((BlockItem) item).getBlock().getClass()
                            .getMethod("cellPos", BlockPos.class, Direction.class, int.class);
                    // The false argument loads the shapes class without running its static
                    // initializer.
                    Method co = Class.forName(c.getPackageName() + ".BunkerDoorShapes",
                            false, c.getClassLoader())
                            .getMethod("cellOffset", Direction.class, int.class, int.class, int.class);
                    return Optional.of(new Access(kind, anchor, parts, cp, co));
                } catch (RuntimeException | LinkageError | ReflectiveOperationException e) {
                    return Optional.empty();
                }
            }).orElse(null);
        }

        static boolean is(BlockItem item) { return access(item) != null; }

        /**
         * Expects access(item) to be non-null, which simulate ensures by calling is first.
         */
        static boolean cells(BlockItem item, BlockPlaceContext ctx, List<Footprint.Cell> out) {
            Access a = access(item);
            Block block = item.getBlock();
            // The door faces back toward the player.
            Direction facing = ctx.getHorizontalDirection().getOpposite();
            try {
                Object kind = a.kind.invoke(item);
                int[] anchor = (int[]) a.anchor.invoke(kind);
                int n = (Integer) a.partCount.invoke(kind);
                // The door origin is the clicked position minus the anchor cell's offset for this
                // facing. For example, a click at (10,64,10) with offset (1,0,0) gives (9,64,10).
                BlockPos door = ctx.getClickedPos()
                        .subtract((BlockPos) a.cellOffset.invoke(null, facing, anchor[0], anchor[1], anchor[2]));
                BlockState base = block.defaultBlockState();
                // Properties are looked up by name; a missing one leaves the base state untouched,
                // and open is forced to false.
                Property<?> fp = block.getStateDefinition().getProperty("facing");
                Property<?> op = block.getStateDefinition().getProperty("open");
                Property<?> pp = block.getStateDefinition().getProperty("part");
                if (fp != null) base = base.setValue((Property) fp, facing);
                if (op != null) base = base.setValue((Property) op, false);

                boolean ok = true;
                // Part i from 0 to n minus 1 gets its position from cellPos. Its part value is
                // parsed from the decimal string of i, if the property accepts it.
                for (int i = 0; i < n; i++) {
                    BlockPos p = (BlockPos) a.cellPos.invoke(block, door, facing, i);
                    BlockState s = base;
                    if (pp != null) {
                        Object v = pp.getValue(Integer.toString(i)).orElse(null);
                        if (v != null) s = base.setValue((Property) pp, (Comparable) v);
                    }
                    out.add(new Footprint.Cell(p, s));
                    Level lvl = ctx.getLevel();
                    // A blocked part only clears ok; the loop goes on, so every part is still
                    // listed.
                    if (!lvl.isInWorldBounds(p) || !lvl.getBlockState(p).canBeReplaced(ctx)) ok = false;
                }
                return ok;
            } catch (RuntimeException | ReflectiveOperationException e) {
                // On a reflection failure any partial cells are dropped, leaving one default-state
                // cell at the click and false.
                out.clear();
                out.add(new Footprint.Cell(ctx.getClickedPos(), block.defaultBlockState()));
                return false;
            }
        }
    }

    /** Kühlschrank: der obere Partnerblock. */
    static final class Fridge {

        /**
         * Keyed by block class; an empty Optional marks a class without the two methods.
         */
        private static final Map<Class<?>, Optional<Method[]>> CACHE = new ConcurrentHashMap<>();

        /** Der Partner über einem unteren Teil, sonst {@code null}. */
        static Block partnerAbove(Block block) {
            Method[] m = CACHE.computeIfAbsent(block.getClass(), c -> {
                try {
                    // getDeclaredMethod sees only methods declared on the exact class, not
                    // inherited ones, and setAccessible allows calling private ones.
                    Method isLower = c.getDeclaredMethod("isLower");
                    Method partner = c.getDeclaredMethod("partner");
                    isLower.setAccessible(true);
                    partner.setAccessible(true);
                    return Optional.of(new Method[]{isLower, partner});
                } catch (RuntimeException | ReflectiveOperationException e) {
                    return Optional.empty();
                }
            }).orElse(null);
            if (m == null) return null;
            try {
                // Returns the partner only when isLower reports true.
                return !(Boolean) m[0].invoke(block) ? null : (Block) m[1].invoke(block);
            } catch (RuntimeException | ReflectiveOperationException e) {
                return null;
            }
        }
    }

    /**
     * Mehrzellige Maschinen: Zellen und Zustände kommen über
     * {@code cells()} und {@code cellState()} des Blocks.
     */
    static final class Machine {

        /**
         * A block class counts as a machine only if it has public cells(BlockPos, Direction) and
         * cellState(int, Direction, int); the result is cached per class.
         */
        private static final Map<Class<?>, Optional<Access>> CACHE = new ConcurrentHashMap<>();

        /** {@code cells(pos, facing)} und {@code cellState(i, facing, stage)}. */
        private record Access(Method cells, Method cellState) {}

        static Access access(Class<?> c) {
            return CACHE.computeIfAbsent(c, k -> {
                try {
                    return Optional.of(new Access(
                            k.getMethod("cells", BlockPos.class, Direction.class),
                            k.getMethod("cellState", int.class, Direction.class, int.class)));
                } catch (RuntimeException | ReflectiveOperationException e) {
                    return Optional.empty();
                }
            }).orElse(null);
        }

        static boolean is(Block block) { return access(block.getClass()) != null; }

        /**
         * @param vanillaState Zustand der Hauptzelle; liefert die Blickrichtung.
         */
        static boolean cells(Block block, BlockPos pos, BlockState vanillaState,
                             List<Footprint.Cell> out) {
            Access a = access(block.getClass());
            if (a == null) return false;
            // The main cell's horizontal facing drives all cells, so without it there is no
            // machine footprint.
            if (!vanillaState.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) return false;
            Direction f = vanillaState.getValue(BlockStateProperties.HORIZONTAL_FACING);
            try {
                @SuppressWarnings("unchecked")
                java.util.List<BlockPos> ps = (java.util.List<BlockPos>)
                        a.cells.invoke(block, pos, f);
                // Cell i takes the state cellState returns for index i at stage 0.
                for (int i = 0; i < ps.size(); i++) {
                    out.add(new Footprint.Cell(ps.get(i),
                            (BlockState) a.cellState.invoke(block, i, f, 0)));
                }
                // An empty list from cells() yields false, and the caller then adds the single
                // cell.
                return !out.isEmpty();
            } catch (RuntimeException | ReflectiveOperationException e) {
                // Partial cells are removed on failure, so the caller's single-cell path starts
                // from an empty list.
                out.clear();
                return false;
            }
        }
    }
}
