/*
 * Loads piece definitions from a bundled JSON resource when the class initialises, registers
 * blocks for them, builds their rotated voxel shapes and runs the take gesture that splits a block
 * into a remainder and one held piece. Definitions come in two kinds: pieces (a block holding n
 * pieces) and heaps (a block that hands out pieces up to a limit without changing). Each
 * definition gets a single-piece block, and pieces also get a remainder block. register must run
 * before any method that builds states, because those resolve the holders stored in REST and
 * EINZEL. Heap take counts live in a per-chunk attachment map keyed by packed block position.
 */
package de.calsator.physik.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.calsator.physik.B7Physik;
import de.calsator.physik.block.DebrisBlock;
import de.calsator.physik.block.StueckBlock;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import de.calsator.neofab.neoforge.registries.DeferredHolder;
import de.calsator.neofab.neoforge.registries.DeferredRegister;
import de.calsator.neofab.zusatz.Zusatz;

import org.jspecify.annotations.Nullable;

/**
 * Die Stück-Physik: Stücke und Haufen aus den Voxel-Daten in
 * /data/b7_physik/b7_stuecke.json.
 */
public final class Stuecke {
    /**
     * Each shape in rest and einzel is a list of boxes, and each box holds six numbers in
     * sixteenths of a block: min x, y, z, then max x, y, z. max is 0 for pieces, and sound is an
     * empty string when the entry has none.
     */
    public record Def(String id, String original, Map<String, String> match,
            int n, boolean facing,
            List<List<double[]>> rest, List<List<double[]>> einzel,
            boolean haufen, int max, String sound) {}

    /**
     * Insertion order keeps register in JSON order. A repeated id replaces the earlier entry here
     * but stays in BY_ORIGINAL.
     */
    private static final Map<String, Def> BY_ID = new LinkedHashMap<>();
    private static final Map<String, DeferredHolder<Block, StueckBlock>> REST = new HashMap<>();
    private static final Map<String, DeferredHolder<Block, StueckBlock>> EINZEL = new HashMap<>();
    /**
     * Keyed by the registry key string of the original block. defFor checks candidates in file
     * order and the first one that matches wins.
     */
    private static final Map<String, List<Def>> BY_ORIGINAL = new HashMap<>();

    static {
        // If the resource is missing, every map stays empty and nothing is logged. On a parse
        // error, definitions added before the failure remain.
        try (InputStream in = Stuecke.class.getResourceAsStream("/data/b7_physik/b7_stuecke.json")) {
            if (in != null) {
                JsonObject root = JsonParser.parseReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                // Pieces are read before heaps. If either array is absent, the loop throws and the
                // catch below logs it.
                for (JsonElement e : root.getAsJsonArray("stuecke")) {
                    add(e.getAsJsonObject(), false);
                }
                for (JsonElement e : root.getAsJsonArray("haufen")) {
                    add(e.getAsJsonObject(), true);
                }
            }
        } catch (Exception e) {
            B7Physik.LOGGER.error("B7PHYSIK Stücke: Daten nicht lesbar ({}), Stücke aus", e.toString());
        }
    }

    private Stuecke() {}

    /**
     * Builds one Def and indexes it by id and by original block. Pieces need an "n" field, while
     * heaps take n from their number of single-piece shapes and read "max" instead of "rest".
     */
    private static void add(JsonObject o, boolean haufen) {
        Map<String, String> match = new HashMap<>();
        if (o.has("match")) {
            o.getAsJsonObject("match").entrySet().forEach(
                    en -> match.put(en.getKey(), en.getValue().getAsString()));
        }
        List<List<double[]>> rest = haufen ? List.of() : boxes(o.getAsJsonArray("rest"));
        List<List<double[]>> einzel = boxes(o.getAsJsonArray("einzel"));
        // Ein Haufen hat so viele Stücke wie Einzel-Formen
        int n = haufen ? einzel.size() : o.get("n").getAsInt();
        Def def = new Def(
                o.get("id").getAsString(),
                o.get("original").getAsString(),
                Map.copyOf(match),
                n,
                o.get("facing").getAsBoolean(),
                rest,
                einzel,
                haufen,
                haufen ? o.get("max").getAsInt() : 0,
                o.has("sound") ? o.get("sound").getAsString() : "");
        BY_ID.put(def.id(), def);
        BY_ORIGINAL.computeIfAbsent(def.original(), k -> new ArrayList<>()).add(def);
    }

    /**
     * Reads the first six numbers of each box. Extra numbers are ignored, and a box with fewer
     * than six throws.
     */
    private static List<List<double[]>> boxes(JsonArray shapes) {
        List<List<double[]>> out = new ArrayList<>();
        for (JsonElement s : shapes) {
            List<double[]> list = new ArrayList<>();
            for (JsonElement b : s.getAsJsonArray()) {
                JsonArray a = b.getAsJsonArray();
                double[] x = new double[6];
                for (int i = 0; i < 6; i++) x[i] = a.get(i).getAsDouble();
                list.add(x);
            }
            out.add(list);
        }
        return out;
    }

    /**
     * An unknown or empty sound name falls back to stone.
     */
    private static SoundType sound(Def def) {
        return switch (def.sound()) {
            case "glass" -> SoundType.GLASS;
            case "stone" -> SoundType.STONE;
            case "metal" -> SoundType.METAL;
            case "wool" -> SoundType.WOOL;
            default -> SoundType.STONE;
        };
    }

    /**
     * Every definition gets an "einzel_" block, and only non-heap definitions get a "stueck_"
     * block. The boolean passed to StueckBlock.create tells single-piece blocks from remainder
     * blocks.
     */
    public static void register(DeferredRegister.Blocks blocks) {
        for (Def def : BY_ID.values()) {
            if (!def.haufen()) {
                REST.put(def.id(), blocks.registerBlock(
                        "stueck_" + def.id(),
                        p -> StueckBlock.create(p, def.id(), false, def.n()),
                        p -> props(p, def)));
            }
            EINZEL.put(def.id(), blocks.registerBlock(
                    "einzel_" + def.id(),
                    p -> StueckBlock.create(p, def.id(), true, def.n()),
                    p -> props(p, def)));
        }
    }

    /**
     * The blocks have no collision, no occlusion and no loot table, and a piston push pops them.
     */
    private static BlockBehaviour.Properties props(BlockBehaviour.Properties p, Def def) {
        return p.mapColor(MapColor.NONE).strength(0.2F).sound(sound(def))
                .noOcclusion().noCollision()
                .pushReaction(PushReaction.POPPED)
                .isViewBlocking((s, g, q, box) -> false)
                .isSuffocating((s, g, q) -> false)
                .isRedstoneConductor((s, g, q) -> false)
                .noLootTable();
    }

    public static @Nullable Def defById(String id) {
        return BY_ID.get(id);
    }

    /**
     * Unknown ids get a full block. A single-piece index is clamped to 0..size-1. A remainder
     * count is clamped to 1..size and then shifted down by one: with 3 rest shapes, n=5 picks
     * index 2 and n=0 picks index 0.
     */
    public static VoxelShape form(String id, boolean einzel, int n, Direction facing) {
        Def def = BY_ID.get(id);
        if (def == null) return Shapes.block();
        List<double[]> form;
        if (einzel) {
            form = def.einzel().get(Math.min(Math.max(0, n), def.einzel().size() - 1));
        } else {
            form = def.rest().get(Math.min(Math.max(1, n), def.rest().size()) - 1);
        }
        // Vertical directions fall through to 0 turns, like north.
        int turns = switch (facing) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
        VoxelShape shape = Shapes.empty();
        for (double[] b : form) {
            shape = Shapes.or(shape, kasten(b, turns));
        }
        shape = shape.optimize();
        // If every box was clipped away, a small pad is returned instead: 6..10 on x and z, 0..1
        // on y, in sixteenths.
        return shape.isEmpty() ? Block.box(6, 0, 6, 10, 1, 10) : shape;
    }

    /** Ein Kasten 0..16/16 um die Hochachse drehen (turns Quartdrehungen) und auf den Block beschneiden. */
    static VoxelShape kasten(double[] bd, int turns) {
        double x1 = bd[0] / 16, y1 = bd[1] / 16, z1 = bd[2] / 16;
        double x2 = bd[3] / 16, y2 = bd[4] / 16, z2 = bd[5] / 16;
        // Each quarter turn maps x to 1-z and z to x. For example, a slab with x 0..0.25 and full
        // z becomes x 0..1, z 0..0.25 after one turn.
        for (int t = 0; t < turns; t++) {
            // um den Blockmittelpunkt (0.5, 0.5) drehen
            double nx1 = 1 - z2, nx2 = 1 - z1;
            double nz1 = x1, nz2 = x2;
            x1 = nx1; x2 = nx2; z1 = nz1; z2 = nz2;
        }
        // Clipping to the unit cube can leave a box with zero or negative size. Such a box becomes
        // empty and adds nothing to the union in form.
        double ax = Math.max(0, x1), az = Math.max(0, z1), ay = Math.max(0, y1);
        double bx = Math.min(1, x2), bz = Math.min(1, z2), by = Math.min(1, y2);
        if (bx <= ax || by <= ay || bz <= az) return Shapes.empty();
        return Shapes.box(ax, ay, az, bx, by, bz);
    }

    // ---------------------------------------------------------
    // Laufzeit
    // ---------------------------------------------------------

    private static @Nullable Def defFor(BlockState state) {
        // Candidates are looked up by the block's registry key. An empty match map accepts any
        // state of that block.
        List<Def> candidates = BY_ORIGINAL.get(
                BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        if (candidates == null) return null;
        for (Def def : candidates) {
            if (matches(state, def.match())) return def;
        }
        return null;
    }

    private static boolean matches(BlockState state, Map<String, String> match) {
        for (Map.Entry<String, String> e : match.entrySet()) {
            Property<?> prop = state.getBlock().getStateDefinition().getProperty(e.getKey());
            // A property name the block lacks counts as a mismatch. Values are compared by the
            // property's serialised name, such as "true" or "north".
            if (prop == null || !e.getValue().equals(valueName(state, prop))) return false;
        }
        return true;
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> prop) {
        return prop.getName(state.getValue(prop));
    }

    /**
     * Blocks without a horizontal facing are treated as facing north.
     */
    private static Direction facingOf(BlockState state) {
        return state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                ? state.getValue(BlockStateProperties.HORIZONTAL_FACING) : Direction.NORTH;
    }

    private static boolean wet(BlockState state) {
        return state.hasProperty(BlockStateProperties.WATERLOGGED)
                && state.getValue(BlockStateProperties.WATERLOGGED);
    }

    /**
     * n is capped at the last single-piece shape, so a count past the end reuses the final shape.
     */
    private static BlockState einzel(Def def, int n, Direction facing) {
        StueckBlock block = EINZEL.get(def.id()).get();
        return block.defaultBlockState()
                .setValue(StueckBlock.FACING, facing)
                .setValue(block.zahl, Math.min(n, def.einzel().size() - 1));
    }

    /**
     * The waterlogged flag comes from the caller, so a remainder keeps the water of the block it
     * replaces.
     */
    private static BlockState rest(Def def, int n, Direction facing, boolean wet) {
        StueckBlock block = REST.get(def.id()).get();
        return block.defaultBlockState()
                .setValue(StueckBlock.FACING, facing)
                .setValue(block.zahl, n)
                .setValue(BlockStateProperties.WATERLOGGED, wet);
    }

    /** Ergebnis einer Nimm-Geste. */
    public record Take(@Nullable BlockState world, BlockState piece, boolean worldChanged,
            boolean nothingLeft) {}

    /**
     * Die Geste: Welt-Block + gehaltenes Stück.
     * Stück-Block mit n Stücken: Welt wird zu n-1 Stücken oder, bei 1, zu null.
     * Haufen: jeder Griff nimmt seine Form, unveränderte Welt, bis max erreicht ist.
     */
    public static @Nullable Take take(ServerLevel level, BlockPos pos, BlockState state) {
        // Single-piece blocks cannot be split. The held piece's shape index counts pieces already
        // taken: with def.n() = 4 and 4 left it is 0, and with 1 left it is 3. Taking the last
        // piece leaves world null, which clears the block.
        if (state.getBlock() instanceof StueckBlock sb) {
            if (sb.einzel) return null;
            Def def = BY_ID.get(sb.id);
            if (def == null) return null;
            int n = state.getValue(sb.zahl);
            Direction facing = state.getValue(StueckBlock.FACING);
            BlockState piece = einzel(def, def.n() - n, facing);
            BlockState restOfThem = n - 1 >= 1 ? rest(def, n - 1, facing, wet(state)) : null;
            return new Take(restOfThem, piece, true, false);
        }
        // A debris block with 5 items yields world 4 and a piece of 1. With 1 or fewer items
        // nothing is taken.
        if (state.getBlock() instanceof DebrisBlock) {
            // aus dem Debris-Haufen einen ziehen
            int count = state.getValue(DebrisBlock.AMOUNT);
            if (count <= 1) return null;
            return new Take(state.setValue(DebrisBlock.AMOUNT, count - 1),
                    state.setValue(DebrisBlock.AMOUNT, 1), true, false);
        }
        Def def = defFor(state);
        if (def == null) return null;
        Direction facing = facingOf(state);
        // Heaps leave the world block unchanged and keep a count per position. Once the count
        // reaches max, the result sets nothingLeft and returns the state as both world and piece.
        if (def.haufen()) {
            int taken = haufenGenommen(level, pos);
            if (taken >= def.max()) {
                return new Take(state, state, false, true); // ausverkauft
            }
            haufenSetzen(level, pos, taken + 1);
            Direction lay = Direction.from2DDataValue(level.getRandom().nextInt(4));
            // Shapes cycle: with 3 shapes, the seventh take (taken 6) gets shape 0. The piece lies
            // in one of the four horizontal directions, chosen from the level's random source.
            return new Take(state, einzel(def, taken % def.einzel().size(), lay), false, false);
        }
        // An original block must hold at least 2 pieces. It becomes a remainder of n-1 and hands
        // out shape 0 with the original facing.
        if (def.n() < 2) return null;
        return new Take(rest(def, def.n() - 1, facing, wet(state)),
                einzel(def, 0, facing), true, false);
    }

    // ---------------------------------------------------------
    // Haufen-Zählung: als Data Attachment am Chunk
    // ---------------------------------------------------------

    private static String key(BlockPos pos) {
        // The attachment map uses string keys, so the packed long position is written out as
        // decimal text.
        return Long.toString(pos.asLong());
    }

    /**
     * Returns 0 when the chunk has no attachment or no entry for this position.
     */
    public static int haufenGenommen(ServerLevel level, BlockPos pos) {
        Map<String, Integer> map = (Map<String, Integer>) Zusatz.getData(level.getChunkAt(pos), B7Physik.HAUFEN.get());
        Integer n = map == null ? null : map.get(key(pos));
        return n == null ? 0 : n;
    }

    /**
     * Copies the stored map, adds the new count and stores the copy as the attachment. markUnsaved
     * flags the chunk so the change is written to disk.
     */
    static void haufenSetzen(ServerLevel level, BlockPos pos, int n) {
        LevelChunk chunk = level.getChunkAt(pos);
        Map<String, Integer> map = (Map<String, Integer>) Zusatz.getData(chunk, B7Physik.HAUFEN.get());
        Map<String, Integer> copy = map == null ? new HashMap<>() : new HashMap<>(map);
        copy.put(key(pos), n);
        Zusatz.setData(chunk, B7Physik.HAUFEN.get(), copy);
        chunk.markUnsaved();
    }

    // ---------------------------------------------------------
    // Abfragen
    // ---------------------------------------------------------

    /** Ob aus dem Block Stücke genommen werden können. */
    public static boolean stueckig(BlockState state) {
        // True for every StueckBlock, including single-piece blocks, even though take returns null
        // for those.
        return state.getBlock() instanceof StueckBlock || defFor(state) != null;
    }

    /**
     * A read-only view of the live map, in JSON order.
     */
    public static Map<String, Def> all() {
        return Collections.unmodifiableMap(BY_ID);
    }

    /**
     * Returns null for an unknown id or an id with no registered block, which includes heap ids in
     * restFor. The state faces north.
     */
    public static @Nullable BlockState einzelFor(String id, int n) {
        Def def = BY_ID.get(id);
        return def == null || !EINZEL.containsKey(id) ? null : einzel(def, n, Direction.NORTH);
    }

    /**
     * The remainder is always dry here, and n is set on the count property as given, without
     * clamping.
     */
    public static @Nullable BlockState restFor(String id, int n) {
        Def def = BY_ID.get(id);
        return def == null || !REST.containsKey(id) ? null : rest(def, n, Direction.NORTH, false);
    }
}
