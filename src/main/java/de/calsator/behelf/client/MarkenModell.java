/*
 * Draws a block model with its doors opened according to client-side marks stored per block
 * position. When a position has marks, the "blk" mark matches this model's block id and at least
 * one mark with value "ab" names a known door, collectParts builds a new part list instead of
 * delegating to the base model. It cuts faces inside open-door boxes or swaps in an alternative
 * state model, then adds rest-block models placed along each opened door. Results go into a static
 * cache keyed by block state and sorted open-door names, shared by all instances and emptied
 * through clearCache or when it grows past 2048 entries. versteckt applies the same mark test to
 * one named part without baking anything.
 */
package de.calsator.behelf.client;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.block.RestBlock;
import de.calsator.behelf.server.Marken;

import java.util.ArrayList;
import java.util.Collections;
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
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.util.TriState;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import de.calsator.neofab.Bruecke;
import de.calsator.neofab.BrueckeKlient;
import de.calsator.neofab.neoforge.client.model.DelegateBlockStateModel;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.jspecify.annotations.Nullable;

/**
 * Zeichnet einen markierten Block mit den per Marke geöffneten Türen.
 */
public final class MarkenModell extends DelegateBlockStateModel {
    /**
     * Base model that every fallback delegates to and whose faces are filtered or kept when
     * baking.
     */
    private final BlockStateModel grundmodell;
    private final String blockId;
    /**
     * Shared by every instance; values are immutable lists, so one baked result can be handed to
     * many positions with the same key.
     */
    private static final Map<String, List<BlockStateModelPart>> CACHE = new ConcurrentHashMap<>();

    MarkenModell(BlockStateModel grundmodell, String blockId) {
        super(grundmodell);
        this.grundmodell = grundmodell;
        this.blockId = blockId;
    }

    /**
     * Parts baked earlier stay in use until this runs; afterwards the next collectParts for each
     * key bakes again.
     */
    static void clearCache() {
        CACHE.clear();
    }

    /** Liest die Marken dieser Position; {@code null}, wenn keine gesetzt sind. */
    static @Nullable Map<String, String> marken(BlockAndTintGetter level, BlockPos pos) {
        var marken = Marken.clientGet(pos.asLong());
        // Both a missing and an empty mark map become null, so callers test only for null.
        return marken == null || marken.isEmpty() ? null : marken;
    }

    /** Gehört das genannte Teil zu einer per Marke geöffneten Tür dieses Blocks? */
    public static boolean versteckt(BlockPos pos, String feldname) {
        var marken = Marken.clientGet(pos.asLong());
        if (marken == null || marken.isEmpty()) return false;
        var blockId = marken.get("blk");
        var tueren = blockId == null ? null : TuerDaten.get(blockId);
        if (tueren == null) return false;
        var level = Minecraft.getInstance().level;
        // Marks are ignored when the block now at the position has a different registry id from
        // the "blk" mark.
        if (level == null || !blockId.equals(BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()).toString())) {
            return false;
        }
        // True as soon as any mark with value "ab" names a door whose part list contains feldname.
        for (var e : marken.entrySet()) {
            if ("ab".equals(e.getValue())) {
                var tuer = tueren.tueren().get(e.getKey());
                if (tuer != null && tuer.teile().contains(feldname)) return true;
            }
        }
        return false;
    }

    @Override
    @Deprecated
    public void collectParts(RandomSource random, List<BlockStateModelPart> out) {
        // This variant has no position and so no marks; it always returns the unchanged base
        // parts.
        grundmodell.collectParts(random, out);
    }

    @Override
    public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state,
                             RandomSource random, List<BlockStateModelPart> out) {
        var marken = marken(level, pos);
        var tueren = marken == null ? null : TuerDaten.get(blockId);
        // Falls back to the base model when there are no marks, no door data for this block, or
        // the "blk" mark names another block.
        if (tueren == null || !blockId.equals(marken.get("blk"))) {
            Bruecke.collectParts(grundmodell, level, pos, state, random, out);
            return;
        }
        // Türen, die per Marke geöffnet sind
        var offen = new ArrayList<String>();
        // Only marks with value "ab" whose key is a known door count; other marks are ignored.
        for (var e : marken.entrySet()) {
            if ("ab".equals(e.getValue()) && tueren.tueren().containsKey(e.getKey())) {
                offen.add(e.getKey());
            }
        }
        if (offen.isEmpty()) {
            Bruecke.collectParts(grundmodell, level, pos, state, random, out);
            return;
        }
        // Sorting makes the key independent of map iteration order: open doors "b" and "a" both
        // give the suffix "|a,b".
        Collections.sort(offen);
        var schluessel = state.toString() + "|" + String.join(",", offen);
        var teile = CACHE.get(schluessel);
        if (teile == null) {
            teile = bake(state, tueren, offen, random);
            // The whole map is dropped once it holds more than 2048 entries, so it never exceeds
            // 2049.
            if (CACHE.size() > 2048) CACHE.clear();
            CACHE.put(schluessel, teile);
        }
        out.addAll(teile);
    }

    /**
     * Reads the horizontal facing, using "north" when the state has no such property, and looks up
     * its angle in the door data; an unlisted direction gives 0.
     */
    int drehung(TuerDaten.Block tueren, BlockState state) {
        var richtung = state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                ? state.getValue(BlockStateProperties.HORIZONTAL_FACING).getSerializedName() : "north";
        var gedreht = tueren.drehung().get(richtung);
        return gedreht == null ? 0 : gedreht;
    }

    /**
     * Turns a box in the unit block about the vertical axis in 90 degree steps, each mapping (x,
     * z) to (1 − z, x). floorMod makes -90 three steps, and 100 rounds down to one. Example: x
     * 0..0.25, z 0..1 becomes x 0..1, z 0..0.25.
     */
    static AABB drehe(AABB kasten, int grad) {
        var arbeit = kasten;
        for (int i = 0; i < Math.floorMod(grad, 360) / 90; i++) {
            arbeit = new AABB(1 - arbeit.maxZ, arbeit.minY, arbeit.minX,
                    1 - arbeit.minZ, arbeit.maxY, arbeit.maxX);
        }
        return arbeit;
    }

    /** Alle Flächen eines Teils, ohne und mit Richtung. */
    static List<BakedQuad> flaechen(BlockStateModelPart teil) {
        // The null side returns unculled faces; adding all six directions gives every face
        // whatever side it is culled against.
        var alle = new ArrayList<BakedQuad>(teil.getQuads(null));
        for (var richtung : Direction.values()) alle.addAll(teil.getQuads(richtung));
        return alle;
    }

    /** Das gebackene Modell des genannten Zustands, oder {@code null}. */
    static @Nullable BlockStateModel modell(BlockState state) {
        // Any runtime exception from the lookup becomes null, so callers fall back to the base
        // model.
        try {
            return Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(state);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Builds the part list for one state and set of open doors: sorts rotated door boxes into open
     * and closed, picks the body faces, then adds positioned rest models for each open door.
     */
    List<BlockStateModelPart> bake(BlockState state, TuerDaten.Block tueren,
                                   List<String> offen, RandomSource random) {
        int grad = drehung(tueren, state);
        var offeneKaesten = new ArrayList<AABB>();
        var geschlosseneKaesten = new ArrayList<AABB>();
        for (var e : tueren.tueren().entrySet()) {
            var ziel = offen.contains(e.getKey()) ? offeneKaesten : geschlosseneKaesten;
            for (var kasten : e.getValue().kaesten()) {
                // Growing each box by 0.004 on every side lets faces lying exactly on a box edge
                // count as inside despite float error; 0..0.25 becomes -0.004..0.254.
                ziel.add(drehe(kasten, grad).inflate(0.004));
            }
        }
        var teile = new ArrayList<BlockStateModelPart>();

        boolean offenerBlock = state.hasProperty(BlockStateProperties.OPEN)
                && state.getValue(BlockStateProperties.OPEN);
        // In mode "statisch" the alternative state model replaces the body, but base faces wholly
        // inside closed-door boxes are added back. The whole base model is used instead when the
        // block's own OPEN property is true or no distinct alternative model exists.
        if ("statisch".equals(tueren.modus())) {
            var deckState = TuerDaten.mit(state, tueren.alt());
            var deckModell = deckState == state ? null : modell(deckState);
            if (offenerBlock || deckModell == null) {
                // Fixed seeds keep random part choices the same on every bake, which matters
                // because one cached result serves every position with the same key.
                grundmodell.collectParts(RandomSource.create(42), teile);
            } else {
                // Ersatzmodell, dazu die Flächen des Grundmodells in geschlossenen Türkästen
                deckModell.collectParts(RandomSource.create(42), teile);
                var basis = new ArrayList<BlockStateModelPart>();
                grundmodell.collectParts(RandomSource.create(42), basis);
                for (var teil : basis) {
                    var deckel = new ArrayList<BakedQuad>();
                    for (var flaeche : flaechen(teil)) {
                        if (innen(flaeche, geschlosseneKaesten)) deckel.add(flaeche);
                    }
                    if (!deckel.isEmpty()) teile.add(new Part(List.copyOf(deckel), teil));
                }
            }
        } else {
            // Flächen in den Kästen offener Türen wegschneiden
            var deckState = TuerDaten.mit(state, tueren.alt());
            var deck = deckState == state ? grundmodell : modell(deckState);
            if (deck == null) deck = grundmodell;
            var vorlage = new ArrayList<BlockStateModelPart>();
            deck.collectParts(RandomSource.create(42), vorlage);
            for (var teil : vorlage) {
                var reste = new ArrayList<BakedQuad>();
                for (var flaeche : flaechen(teil)) {
                    if (!innen(flaeche, offeneKaesten)) reste.add(flaeche);
                }
                // A part is kept even when all its faces were removed.
                teile.add(new Part(List.copyOf(reste), teil));
            }
        }

        for (var name : offen) {
            var tuer = tueren.tueren().get(name);
            // Doors without boxes are skipped unless their axis is 'm'.
            if (tuer.kaesten().isEmpty() && tuer.achse() != 'm') continue;
            // Min and max start inverted so the first box sets them. lo and hi span X for axis
            // 'x', otherwise Y, and come from the unrotated boxes; rotation is applied later
            // through the matrix.
            double lo = 1, hi = 0, cxl = 1, cxh = 0, czl = 1, czh = 0;
            for (var k : tuer.kaesten()) {
                lo = Math.min(lo, tuer.achse() == 'x' ? k.minX : k.minY);
                hi = Math.max(hi, tuer.achse() == 'x' ? k.maxX : k.maxY);
                // Ausdehnung in X und Z, auf den Block begrenzt
                cxl = Math.min(cxl, Math.max(0.0, k.minX));
                cxh = Math.max(cxh, Math.min(1.0, k.maxX));
                czl = Math.min(czl, Math.max(0.0, k.minZ));
                czh = Math.max(czh, Math.min(1.0, k.maxZ));
            }
            double[] p = tuer.punkt(state);
            int rest = tuer.rest();
            double x = p[0], z = p[2];
            boolean hochKipp = false;
            // For axis 'y', x snaps to the box edge on the point's side of the box centre, and z
            // to max Z when the centre Z is at most 0.5, else to min Z. Example: box x 0.1..0.4, z
            // 0..0.2, point x 0.2 gives x 0.1 and z 0.2; with rest 3, x becomes 0.225.
            if (tuer.achse() == 'y' && cxh > cxl && czh > czl) {
                boolean westSeite = p[0] <= (cxl + cxh) / 2;
                boolean suedSeite = (czl + czh) / 2 <= 0.5;
                x = westSeite ? cxl : cxh;
                if (rest >= 3) x += (westSeite ? 1 : -1) * 2.0 / 16.0;
                z = suedSeite ? czh : czl;
                // When the two sides differ, the rest kind moves up by 8; restModell clamps the
                // result, so 9 becomes 15, not 17.
                if (westSeite != suedSeite) rest += 8;
                hochKipp = !suedSeite;
            }
            // A missing rest model skips only this door.
            var restModell = restModell(rest);
            if (restModell == null) continue;
            var reste = new ArrayList<BlockStateModelPart>();
            restModell.collectParts(RandomSource.create(7), reste);
            // Anteile entlang der Tür, an denen das Restmodell gesetzt wird
            double[] marken = tuer.achse() == 'm'
                    ? new double[] {-1}
                    : tuer.achse() == 'x' ? new double[] {0.22, 0.78} : new double[] {0.12, 0.88};
            for (double marke : marken) {
            // For axis 'm', fuge is never used, because px and py then come from x and the point;
            // the -1 only yields one placement. Example for axis 'y' with lo 0 and hi 1:
            // placements at Y 0.12 and 0.88.
            double fuge = lo + (hi - lo) * marke;
            var px = (float) (tuer.achse() == 'x' ? fuge : x);
            double py = tuer.achse() == 'y' ? fuge : p[1];
            // JOML multiplies on the right, so vertices get the last step first. The rest model is
            // centred on the origin, optionally turned 90 degrees about Z and flipped about Y,
            // moved to the point, and then the whole is turned by -grad about the block's vertical
            // centre line.
            var stellung = new Matrix4f().translate(0.5f, 0, 0.5f)
                    .rotateY((float) Math.toRadians(-grad))
                    .translate(-0.5f, 0, -0.5f)
                    .translate(px, (float) py, (float) z);
            if (tuer.achse() == 'x') {
                stellung.rotateZ(1.5707964f);
            }
            if (hochKipp) stellung.rotateY((float) Math.PI);
            stellung.translate(-0.5f, -0.5f, -0.5f);
            // The pose holds only rotations and translations, so its 3×3 part turns normals
            // correctly without an inverse transpose.
            var normalen = new Matrix3f(stellung);
            for (var teil : reste) {
                var verdreht = new ArrayList<BakedQuad>();
                for (var flaeche : flaechen(teil)) {
                    verdreht.add(Quads.transform(flaeche, stellung, normalen));
                }
                teile.add(new Part(List.copyOf(verdreht), teil));
            }
            }
        }
        // The immutable copy keeps the cached list from being changed through any caller.
        return List.copyOf(teile);
    }

    /** Modell des Restblocks mit der Art {@code rest}, auf 0 bis 15 begrenzt. */
    static @Nullable BlockStateModel restModell(int rest) {
        try {
            // The kind is clamped to 0..15; any runtime exception yields null and the caller skips
            // that door.
            var zustand = B7Behelf.REST.get()
                    .defaultBlockState().setValue(RestBlock.ART, Math.max(0, Math.min(15, rest)));
            return Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(zustand);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Liegen alle vier Ecken der Fläche in einem der Kästen? (Ränder zählen mit) */
    static boolean innen(BakedQuad flaeche, List<AABB> kaesten) {
        // The first box containing all four vertices ends the search; a face spanning two boxes
        // without fitting into either counts as outside.
        for (var k : kaesten) {
            boolean ganz = true;
            for (int v = 0; ganz && v < 4; v++) {
                var p = flaeche.position(v);
                ganz = p.x() >= k.minX && p.x() <= k.maxX
                        && p.y() >= k.minY && p.y() <= k.maxY
                        && p.z() >= k.minZ && p.z() <= k.maxZ;
            }
            if (ganz) return true;
        }
        return false;
    }

    @Override
    public @Nullable Object createGeometryKey(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random) {
        // Mit Marke: kein gemeinsamer Geometrieschlüssel
        if (marken(level, pos) != null) return null;
        return BrueckeKlient.geometryKey(grundmodell, level, pos, state, random);
    }

    /**
     * Variants without a position forward to the base model; the position variants go through
     * BrueckeKlient.
     */
    @Override
    @Deprecated
    public Material.Baked particleMaterial() {
        return grundmodell.particleMaterial();
    }

    @Override
    public Material.Baked particleMaterial(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        return BrueckeKlient.particleMaterial3(grundmodell, level, pos, state);
    }

    @Override
    @Deprecated
    public int materialFlags() {
        return grundmodell.materialFlags();
    }

    @Override
    public int materialFlags(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        return BrueckeKlient.materialFlags3(grundmodell, level, pos, state);
    }

    /**
     * Returns every quad under the null side and none per direction, so rebuilt faces are never
     * culled against neighbours. Ambient occlusion, particle material and flags come from the part
     * they were taken from.
     */
    record Part(List<BakedQuad> quads, BlockStateModelPart source) implements BlockStateModelPart {
        @Override
        public List<BakedQuad> getQuads(@Nullable Direction seite) {
            return seite == null ? quads : List.of();
        }

        @Override
        @Deprecated
        public boolean useAmbientOcclusion() {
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
