/*
 * Stores a fallen block's original state, pose, 16-step yaw, leg mask, hits, class string and a
 * list of extra blocks in the cluster, and turns them into collision geometry split between its
 * own cell and neighbour cells. `set` and `setOben` overwrite these inputs, drop the cached
 * shapes, and optionally adopt a `PreparedGeometry` whose `Key` still matches. They then mark the
 * entity dirty and, on the server, push a block update. `compute` builds the cached shapes lazily
 * on first access through `mainShape`, `overflowCells`, `overflowShape` or `preparedGeometry`.
 * Saving, loading and client sync share one field set, which excludes only `bash`.
 */
package de.calsator.physik.block;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import de.calsator.physik.B7Physik;
import de.calsator.physik.client.ClientHooks;
import de.calsator.physik.core.BlockStateReadCompat;
import de.calsator.physik.core.Pose;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import de.calsator.neofab.Bruecke;
import de.calsator.neofab.neoforge.model.data.ModelData;
import de.calsator.neofab.neoforge.model.data.ModelProperty;

import org.joml.Matrix4f;

/** Block-Entity des gefallenen Blocks. Traegt den Ursprungsblock, seine Lage und die Zusatzbloecke des
 *  Verbands; daraus werden die Kollisionsformen der eigenen Zelle und der Nachbarzellen berechnet. */
public final class FallenBlockEntity extends BlockEntity {

    /** ModelData-Schluessel fuer den BER.*/
    public static final ModelProperty<Key> KEY = new ModelProperty<>();

    /**
     * An air original makes `boxes(-1)` empty and makes `compute` fall back to a flat placeholder
     * shape.
     */
    private BlockState original = Blocks.AIR.defaultBlockState();
    private Pose pose = Pose.SIDE;
    /**
     * `yaw16` is kept in 0..15 and `legs` as a 4-bit mask; both `set` and `loadAdditional`
     * normalise them.
     */
    private int yaw16 = 0, legs = 0;
    private int hits = 0;
    private String cls = "";
    /**
     * Not persisted: `loadAdditional` resets it to 0.
     */
    private int bash = 0;
    /** Zusatzbloecke im Verband.*/
    private List<Oben> oben = List.of();
    /**
     * Geometry cache: null means not computed yet, and `compute`, `invalidate` and
     * `tryAdoptGeometry` always set or clear these three fields together.
     */
    private VoxelShape mainShape;
    /**
     * Offsets relative to `worldPosition`, parallel by index to `overflowShapes`.
     */
    private List<BlockPos> overflow;
    private List<VoxelShape> overflowShapes;

    public FallenBlockEntity(BlockPos pos, BlockState state) {
        super(B7Physik.FALLEN_BE.get(), pos, state);
    }

    public void set(BlockState original, Pose pose, int yaw16, int legMask, int hits, String cls) {
        set(original, pose, yaw16, legMask, hits, cls, null);
    }

    /** Wie oben, aber uebernimmt ein vorbereitetes Geometriepaket, wenn sein Schluessel noch passt.*/
    public void set(BlockState original, Pose pose, int yaw16, int legMask, int hits, String cls,
                    PreparedGeometry prepared) {
        this.original = original;
        this.pose = pose;
        // `floorMod` keeps negative input in range, e.g. -1 becomes 15 and 17 becomes 1.
        this.yaw16 = Math.floorMod(yaw16, 16);
        // Only the low four bits survive, e.g. 0x13 becomes 3.
        this.legs = legMask & 0xF;
        this.hits = hits;
        this.cls = cls == null ? "" : cls;
        // Clearing comes first so that old shapes never outlive a change; the adoption check that
        // follows compares the package's key with one built from the fields just set.
        invalidate();
        tryAdoptGeometry(prepared);
        setChanged();
        // Only the server broadcasts; clients receive the new fields through `getUpdatePacket` and
        // `getUpdateTag`.
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public BlockState original() { return original; }
    public Pose pose() { return pose; }
    public int yaw16() { return yaw16; }
    public int legs() { return legs; }
    public int hits() { return hits; }
    public String cls() { return cls; }
    public int bash() { return bash; }
    public List<Oben> oben() { return oben; }

    /** Setzt die Zusatzbloecke des Verbands.*/
    public void setOben(List<Oben> oben) { setOben(oben, null); }

    public void setOben(List<Oben> oben, PreparedGeometry prepared) {
        // The immutable snapshot keeps later changes to the caller's list from altering the stored
        // cluster; a null list or null element throws here.
        this.oben = List.copyOf(oben);
        invalidate();
        tryAdoptGeometry(prepared);
        setChanged();
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /** Boxen eines Verbandsteils im Verband-Raum (Index -1 = Haupt, 0.. = oben).*/
    public List<AABB> boxes(int oben) {
        // Index -1 is the main block, built with this entity's own matrix; an index past the end
        // of `oben` throws from `List.get`.
        if (oben < 0) return this.original.isAir() ? List.of() : Pose.boxes(this.original, matrix());
        Oben o = this.oben.get(oben);
        return Pose.boxes(o.original(), o.matrix());
    }

    /** Umhuellende Box eines Verbandsteils; ohne Boxen eine flache Ersatzbox.*/
    public AABB huelle(int oben) {
        AABB hull = null;
        for (AABB box : boxes(oben)) {
            hull = hull == null ? box : hull.minmax(box);
        }
        // The fallback is the same flat box that `compute` uses for an empty own cell.
        return hull == null ? new AABB(0.2, 0.0, 0.2, 0.8, 0.1, 0.8) : hull;
    }

    public void bash(int bash) { this.bash = bash; }

    /** Vorbereitetes Geometriepaket - nur Shapes und Zellen, kein BlockEntity, nichts Thread-Unsicheres.*/
    public static final class PreparedGeometry {
        /**
         * The inputs the shapes were built from; adoption requires equality with the target's
         * current key.
         */
        private final Key key;
        private final VoxelShape main;
        private final List<BlockPos> cells;
        private final List<VoxelShape> shapes;
        private PreparedGeometry(Key key, VoxelShape main, List<BlockPos> cells,
                                 List<VoxelShape> shapes) {
            this.key = key;
            this.main = main;
            this.cells = List.copyOf(cells);
            this.shapes = List.copyOf(shapes);
        }
    }
    /**
     * Record equality compares the block state, pose, yaw, legs and the `Oben` list element by
     * element. `hits` and `cls` are left out because `compute` does not read them.
     */
    private Key geometryKey() { return new Key(this.original, this.pose, this.yaw16, this.legs, List.copyOf(this.oben)); }
    public PreparedGeometry preparedGeometry() {
        // Fills the cache first so the package never holds nulls.
        compute();
        return new PreparedGeometry(geometryKey(), mainShape, overflow, overflowShapes);
    }
    private void tryAdoptGeometry(PreparedGeometry prepared) {
        // On a null or mismatched package the caches stay null and the next access recomputes
        // them.
        if (prepared == null || !prepared.key.equals(geometryKey())) return;
        mainShape = prepared.main;
        overflow = prepared.cells;
        overflowShapes = prepared.shapes;
    }
    private void invalidate() { mainShape = null; overflow = null; overflowShapes = null; }

    /** Lage-Matrix des Hauptblocks.*/
    public Matrix4f matrix() {
        // Same transform inputs as the `Key`, so equal keys give equal matrices.
        return Pose.transform(Pose.reference(this.original), this.pose, this.yaw16, this.legs);
    }

    // --- Kollision (gemeinsam fuer Form und Stossen) -------------------------

    /** Verteilt alle Boxen des Verbands auf die Zellen um den Block: der Anteil in der eigenen Zelle
     *  wird die Hauptform, die Anteile in den Nachbarzellen die Ueberlauf-Formen. Zu duenne Splitter
     *  fallen weg (in Nachbarzellen grosszuegiger als in der eigenen).*/
    private void compute() {
        // A non-null `mainShape` means all three caches are filled.
        if (mainShape != null) return;
        if (original.isAir()) {
            mainShape = Shapes.box(0.1, 0.0, 0.1, 0.9, 0.3, 0.9);
            overflow = List.of();
            overflowShapes = List.of();
            return;
        }
        // All boxes are in cluster space, where this block's cell is the unit cube at the origin.
        List<AABB> all = new ArrayList<>(Pose.boxes(original, matrix()));
        for (Oben o : this.oben) {
            all.addAll(Pose.boxes(o.original(), o.matrix()));
        }
        VoxelShape main = Shapes.empty();
        List<BlockPos> cells = new ArrayList<>();
        List<VoxelShape> shapes = new ArrayList<>();
        for (AABB box : all) {
            // Only 18 cells are considered: x and z from -1 to 1, y from 0 to 1. Any part of a box
            // outside them, including below the own cell, is discarded.
            for (int x = -1; x <= 1; x++) {
                for (int y = 0; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        AABB cell = new AABB(x, y, z, x + 1, y + 1, z + 1);
                        if (!cell.intersects(box)) continue;
                        AABB part = box.intersect(cell);
                        boolean own = x == 0 && y == 0 && z == 0;
                        // Example: a 0.05-thick sliver is dropped in a neighbour cell (below
                        // 0.125) but kept in the own cell (at least 0.02).
                        double minSize = own ? 0.02 : 0.125;
                        if (part.getXsize() < minSize || part.getYsize() < minSize || part.getZsize() < minSize) continue;
                        // Shifts the part into the cell's local 0..1 space, e.g. minX 1.3 in cell
                        // x=1 becomes 0.3; clamping absorbs rounding just outside the bounds.
                        VoxelShape slice = Shapes.box(clamp(part.minX - x), clamp(part.minY - y),
                                clamp(part.minZ - z), clamp(part.maxX - x), clamp(part.maxY - y),
                                clamp(part.maxZ - z));
                        if (own) {
                            // Unoptimized joins avoid repeated simplification; each shape is
                            // optimized once at the end.
                            main = Shapes.joinUnoptimized(main, slice, BooleanOp.OR);
                        } else {
                            BlockPos rel = new BlockPos(x, y, z);
                            // Linear lookup is enough for at most 17 neighbour cells; slices from
                            // several boxes in one cell are merged here.
                            int i = cells.indexOf(rel);
                            if (i < 0) {
                                cells.add(rel);
                                shapes.add(slice);
                            } else {
                                shapes.set(i, Shapes.joinUnoptimized(shapes.get(i), slice, BooleanOp.OR));
                            }
                        }
                    }
                }
            }
        }
        // Guarantees the master cell always has some shape, even when every box lies in neighbour
        // cells.
        if (main.isEmpty()) {
            main = Shapes.box(0.2, 0.0, 0.2, 0.8, 0.1, 0.8);
        }
        mainShape = main.optimize();
        overflow = List.copyOf(cells);
        List<VoxelShape> optimized = new ArrayList<>();
        for (VoxelShape shape : shapes) {
            optimized.add(shape.optimize());
        }
        overflowShapes = List.copyOf(optimized);
    }

    private static double clamp(double d) {
        return Math.max(0.0, Math.min(1.0, d));
    }

    public VoxelShape mainShape() { compute(); return mainShape; }
    public List<BlockPos> overflowCells() { compute(); return overflow; }
    public VoxelShape overflowShape(BlockPos rel) {
        compute();
        // `rel` is the offset from this block to the neighbour cell; any cell without a slice
        // yields an empty shape.
        int i = overflow.indexOf(rel);
        return i < 0 ? Shapes.empty() : overflowShapes.get(i);
    }

    // --- NBT / Sync -----------------------------------------------------------

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        // A missing or unreadable state falls back to air, which yields the placeholder geometry.
        original = in.read("original", BlockStateReadCompat.CODEC).orElse(Blocks.AIR.defaultBlockState());
        // Written as the ordinal in `saveAdditional` and read back through `Pose.byId`, with 1
        // when absent.
        pose = Pose.byId(in.getIntOr("pose", 1));
        yaw16 = Math.floorMod(in.getIntOr("yaw16", 0), 16);
        legs = in.getIntOr("legs", 0) & 0xF;
        hits = in.getIntOr("hits", 0);
        cls = in.getStringOr("cls", "");
        // Absent on save when empty, so a missing key restores the empty list.
        oben = in.read("oben", Oben.CODEC.listOf()).map(List::copyOf).orElse(List.of());
        bash = 0; // wird nicht gespeichert
        // Every geometry input may have changed, so the shapes must be rebuilt.
        invalidate();
        if (level != null && level.isClientSide()) {
            // Client only: the model data and client hooks are refreshed so the rendered mesh
            // follows the synced fields.
            Bruecke.requestModelDataUpdate(this); // Look oder Lage gewechselt -> Mesh neu backen
            ClientHooks.fallenChanged(this.worldPosition);
        }
    }

    /** Ein Zusatzblock im Verband - Matrix aus Lage und Versatz.*/
    public record Oben(BlockState original, int yaw16, float dx, float dy, float dz, int hits, String cls) {
        public static final Codec<Oben> CODEC = RecordCodecBuilder.create(i -> i.group(
                BlockStateReadCompat.CODEC.fieldOf("original").forGetter(Oben::original),
                Codec.INT.optionalFieldOf("yaw16", 0).forGetter(Oben::yaw16),
                Codec.FLOAT.optionalFieldOf("dx", 0f).forGetter(Oben::dx),
                Codec.FLOAT.optionalFieldOf("dy", 0f).forGetter(Oben::dy),
                Codec.FLOAT.optionalFieldOf("dz", 0f).forGetter(Oben::dz),
                Codec.INT.optionalFieldOf("hits", 0).forGetter(Oben::hits),
                Codec.STRING.optionalFieldOf("cls", "").forGetter(Oben::cls)
        ).apply(i, Oben::new));

        /** Matrix: aufrecht gedreht, dann um den Versatz verschoben.*/
        public Matrix4f matrix() {
            // `translation` followed by `mul` yields T·R, so a point is first rotated upright by
            // `yaw16` (no legs), then shifted by the offset.
            return new Matrix4f()
                    .translation(dx, dy, dz)
                    .mul(Pose.transform(Pose.reference(original), Pose.UPRIGHT, yaw16, 0));
        }
    }

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        out.store("original", BlockStateReadCompat.CODEC, original);
        out.putInt("pose", pose.ordinal());
        out.putInt("yaw16", yaw16);
        out.putInt("legs", legs);
        out.putInt("hits", hits);
        out.putString("cls", cls);
        // Skipping an empty list keeps the tag small; load treats the missing key as empty.
        if (!oben.isEmpty()) out.store("oben", Oben.CODEC.listOf(), oben);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients get the full saved field set, `oben` included, and apply it through
        // `loadAdditional`.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    // --- ModelData fuer den BER ------------------------------------------------

    public record Key(BlockState original, Pose pose, int yaw16, int legs, List<Oben> oben) {}

    public ModelData getModelData() {
        // Uses the live `oben` list, which is already immutable because every assignment stores
        // `List.of()` or a copy.
        return ModelData.of(KEY, new Key(original, pose, yaw16, legs, oben));
    }
}
