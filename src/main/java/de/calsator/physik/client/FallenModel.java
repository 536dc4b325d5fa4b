/*
 * Draws a fallen block by baking the model of the block it replaced through a pose matrix, instead
 * of the wrapped model. A key selects the original state, pose, yaw, leg bits and stacked pieces.
 * The key comes from model data, or else from the FallenBlockEntity. collectParts bakes each key
 * once and then reuses the result from a shared cache. Baking gathers every quad of the original
 * model, drops floor quads under missing legs, and moves positions and normals with the matrix.
 * Particle material and material flags follow the original block whenever a key is found.
 */
package de.calsator.physik.client;

import de.calsator.physik.block.FallenBlockEntity;
import de.calsator.physik.core.Pose;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.util.TriState;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import de.calsator.neofab.Bruecke;
import de.calsator.neofab.BrueckeKlient;
import de.calsator.neofab.neoforge.client.model.DelegateBlockStateModel;
import de.calsator.neofab.neoforge.client.model.quad.BakedNormals;
import de.calsator.neofab.neoforge.model.data.ModelData;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

public final class FallenModel extends DelegateBlockStateModel {
    /**
     * Baked parts per key, shared across positions and threads; values are immutable lists, so
     * concurrent readers can hand them out directly.
     */
    private static final Map<FallenBlockEntity.Key, List<BlockStateModelPart>> CACHE =
            new ConcurrentHashMap<>();

    /**
     * Model of the fallen block itself, used wherever no key can be resolved.
     */
    private final BlockStateModel fallback;

    FallenModel(BlockStateModel fallback) {
        super(fallback);
        this.fallback = fallback;
    }

    /**
     * Empties the whole cache; afterwards each key is baked again on its next collectParts call.
     */
    static void clearCache() {
        CACHE.clear();
    }

    /**
     * Yields null when there is no FallenBlockEntity, when its original is air, or on any
     * RuntimeException during lookup, so callers treat all of these the same way.
     */
    private static FallenBlockEntity.Key key(BlockAndTintGetter level, BlockPos pos) {
        // Zuerst aus den Modelldaten, sonst direkt aus der BlockEntity
        try {
            ModelData data = Bruecke.modellDaten(level, pos);
            // Model data may be null or may lack the key; both cases fall through to the block
            // entity.
            FallenBlockEntity.Key key = data == null ? null : data.get(FallenBlockEntity.KEY);
            if (key != null) return key;
            if (!(level.getBlockEntity(pos) instanceof FallenBlockEntity be) || be.original().isAir())
                return null;
            return new FallenBlockEntity.Key(be.original(), be.pose(), be.yaw16(), be.legs(), be.oben());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static BlockStateModel original(BlockState state) {
        return Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(state);
    }

    @Override
    @Deprecated
    public void collectParts(RandomSource random, List<BlockStateModelPart> out) {
        // Ohne Level/Position kein Schluessel: Fallback-Modell
        fallback.collectParts(random, out);
    }

    @Override
    public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state,
                             RandomSource random, List<BlockStateModelPart> out) {
        FallenBlockEntity.Key key = key(level, pos);
        if (key == null || key.original().isAir()) return; // leerer Liegestein: Kurzschluss, nicht rendern
        // Two threads missing the same key may both bake it; the later put wins, and both bakes
        // come from the same key and fixed seed.
        List<BlockStateModelPart> parts = CACHE.get(key);
        if (parts == null) {
            parts = bake(key, random);
            // Once the map holds more than 4096 entries it is emptied completely, so afterwards
            // every key bakes again; no single entry is evicted.
            if (CACHE.size() > 4096) CACHE.clear(); // Cachegroesse begrenzen
            CACHE.put(key, parts);
        }
        out.addAll(parts);
    }

    private static List<BlockStateModelPart> bake(FallenBlockEntity.Key key, RandomSource random) {
        List<BlockStateModelPart> result = new ArrayList<>();
        // The reference box is both the input to the pose transform and the frame in which
        // inMissingLeg measures quad corners.
        AABB box = Pose.reference(key.original());
        bakeOne(key.original(), Pose.transform(box, key.pose(), key.yaw16(), key.legs()), key.legs(), box, result);
        // Oben-Stuecke mit eigener Matrix, ohne Beinfilter
        for (FallenBlockEntity.Oben oben : key.oben())
            bakeOne(oben.original(), oben.matrix(), 0, null, result);
        // Copied to an immutable list because the result is shared through the cache.
        return List.copyOf(result);
    }

    /// Backt ein Blockmodell mit der Matrix; bei gesetzten Beinbits fallen die Quads der fehlenden Beine weg
    private static void bakeOne(BlockState original, Matrix4f pose,
                                int legs, @Nullable AABB box, List<BlockStateModelPart> result) {
        List<BlockStateModelPart> source = new ArrayList<>();
        try {
            // A fixed seed makes the variant choice repeatable, so a rebaked key looks the same as
            // before.
            original(original).collectParts(RandomSource.create(42), source);
        } catch (RuntimeException ignored) {
            return; // Modell nicht aufloesbar: dieses Teil entfaellt
        }
        // The upper-left 3x3 of the pose rotates the stored normals and the fallback face
        // direction in transform.
        Matrix3f normalForm = new Matrix3f(pose);
        for (BlockStateModelPart part : source) {
            List<BakedQuad> quads = new ArrayList<>();
            // Unculled quads and every face-culled list are merged; Part later serves them all as
            // unculled, so neighbours hide none of them.
            List<BakedQuad> all = new ArrayList<>(part.getQuads(null));
            for (Direction side : Direction.values()) all.addAll(part.getQuads(side));
            for (BakedQuad quad : all) {
                // Filtering needs both leg bits and a box; stacked pieces pass 0 and null, so all
                // their quads stay.
                if (legs != 0 && box != null && inMissingLeg(quad, legs, box)) continue;
                quads.add(transform(quad, pose, normalForm));
            }
            // Each source part gets its own Part, so ambient occlusion, particle and flags still
            // come from that part.
            result.add(new Part(List.copyOf(quads), part));
        }
    }

    /// Liegt ein Quad unten in einem entfallenen Eckviertel?
    /// Quads bis zur Oberkante oder ohne Bodenkontakt bleiben immer erhalten
    static boolean inMissingLeg(BakedQuad quad, int legs, AABB box) {
        // Starting bounds of 9 and -9 are replaced by the first vertex, as long as coordinates
        // stay within that range.
        float minX = 9, maxX = -9, minZ = 9, maxZ = -9, topY = -9, botY = 9;
        for (int i = 0; i < 4; i++) {
            Vector3fc p = quad.position(i);
            minX = Math.min(minX, p.x());
            maxX = Math.max(maxX, p.x());
            minZ = Math.min(minZ, p.z());
            maxZ = Math.max(maxZ, p.z());
            topY = Math.max(topY, p.y());
            botY = Math.min(botY, p.y());
        }
        // With a box from 0 to 1 in Y, a quad reaching y 0.95 is kept, and so is one whose lowest
        // corner sits at 0.2.
        if (topY > box.maxY - 0.08 || botY > box.minY + 0.1) return false; // reicht nach oben oder nicht bis zum Boden
        float dx = (float) box.getXsize(), dz = (float) box.getZsize();
        // Each corner zone is the outer 40 percent of the box minus 0.01: for a box from 0 to 1,
        // x0 is 0.41 and x1 is 0.59, so a quad must end at or before 0.41 to count as west.
        float x0 = (float) box.minX + dx * 0.4f + 0.01f;
        float x1 = (float) box.maxX - dx * 0.4f - 0.01f;
        float z0 = (float) box.minZ + dz * 0.4f + 0.01f;
        float z1 = (float) box.maxZ - dz * 0.4f - 0.01f;
        boolean west = maxX <= x0, east = minX >= x1, north = maxZ <= z0, south = minZ >= z1;
        // Bit 1 is west-north, 2 east-north, 4 east-south and 8 west-south; a floor quad spanning
        // x and z 0 to 0.25 is dropped when bit 1 is set.
        return ((legs & 1) != 0 && west && north)
                || ((legs & 2) != 0 && east && north)
                || ((legs & 4) != 0 && east && south)
                || ((legs & 8) != 0 && west && south);
    }

    /**
     * Builds a new quad with each position moved by pose; UVs, material info and colours are
     * copied, while normals and the face are recomputed.
     */
    static BakedQuad transform(BakedQuad quad, Matrix4f pose, Matrix3f normalForm) {
        Vector3f[] positions = new Vector3f[4];
        for (int i = 0; i < 4; i++) {
            positions[i] = pose.transformPosition(new Vector3f(quad.position(i)));
        }
        BakedNormals source = Bruecke.bakedNormals(quad);
        BakedNormals normals;
        Vector3f direction;
        // Per-vertex normals are unpacked, rotated by normalForm and repacked, so variation
        // between vertices survives the rotation.
        if (source != null && source != BakedNormals.UNSPECIFIED) {
            int[] packed = new int[4];
            for (int i = 0; i < 4; i++) {
                int n = source.normal(i);
                Vector3f v = normalForm.transform(new Vector3f(
                        BakedNormals.unpackX(n), BakedNormals.unpackY(n), BakedNormals.unpackZ(n)));
                packed[i] = BakedNormals.pack(v);
            }
            normals = BakedNormals.of(packed[0], packed[1], packed[2], packed[3]);
            // The face direction is read back from the first vertex's normal after packing.
            int n0 = normals.normal(0);
            direction = new Vector3f(BakedNormals.unpackX(n0), BakedNormals.unpackY(n0), BakedNormals.unpackZ(n0));
        } else {
            // ohne gespeicherte Normalen gilt die Richtung des Quads
            Direction free = quad.direction();
            direction = normalForm.transform(new Vector3f(
                    free.getStepX(), free.getStepY(), free.getStepZ()));
            normals = BakedNormals.of(BakedNormals.pack(direction));
        }
        // The nearest axis direction of the rotated normal becomes the quad's face, so the face
        // matches the tipped orientation.
        Direction face = Direction.getApproximateNearest(direction.x, direction.y, direction.z);
        return BrueckeKlient.neuQuad(
                positions[0], positions[1], positions[2], positions[3],
                quad.packedUV0(), quad.packedUV1(), quad.packedUV2(), quad.packedUV3(),
                face, quad.materialInfo(), normals, Bruecke.bakedColors(quad));
    }

    @Override
    public @Nullable Object createGeometryKey(BlockAndTintGetter level, BlockPos pos,
                                              BlockState state, RandomSource random) {
        // null: kein gemeinsamer Geometrie-Schluessel
        return null;
    }

    @Override
    @Deprecated
    public Material.Baked particleMaterial() {
        return fallback.particleMaterial();
    }

    @Override
    public Material.Baked particleMaterial(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        FallenBlockEntity.Key key = key(level, pos);
        // With a key, particles come from the original block's model rather than the fallback.
        return key == null ? fallback.particleMaterial() : original(key.original()).particleMaterial();
    }

    @Override
    @Deprecated
    public int materialFlags() {
        // Without a position, the fallback flags are returned with bit 1 also set.
        return fallback.materialFlags() | 1;
    }

    @Override
    public int materialFlags(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        FallenBlockEntity.Key key = key(level, pos);
        if (key == null) return fallback.materialFlags();
        // Flags of the main piece and of every stacked piece are ORed, because all their quads end
        // up in one baked list.
        int flags = original(key.original()).materialFlags();
        for (FallenBlockEntity.Oben oben : key.oben())
            flags |= original(oben.original()).materialFlags();
        return flags;
    }

    /// Ein transformiertes Original-Teil: eigene Quads, delegiert alles Uebrige
    record Part(List<BakedQuad> quads, BlockStateModelPart source) implements BlockStateModelPart {
        @Override
        public List<BakedQuad> getQuads(@Nullable Direction side) {
            // All quads are served only for the null side and every face gets an empty list, so
            // the transformed geometry is not culled per face.
            return side == null ? quads : List.of();
        }

        @Override
        @Deprecated
        public boolean useAmbientOcclusion() {
            // Ambient occlusion, particle material and flags all come from the untransformed
            // source part.
            return source.useAmbientOcclusion();
        }

        public TriState ambientOcclusion() {
            return Bruecke.ambientOcclusion(source);
        }

        @Override
        public Material.Baked particleMaterial() {
            return source.particleMaterial();
        }

        @Override
        public int materialFlags() {
            return source.materialFlags();
        }
    }
}
