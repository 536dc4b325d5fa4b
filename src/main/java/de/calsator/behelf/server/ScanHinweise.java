/*
 * Finds up to four sense hints around a player. It uses a table that maps each block to a Ziel,
 * builds that table on the first call and keeps it, and scans the loaded chunk sections within a
 * cube around the player's eyes. Each candidate block must pass a rank check and a check on its
 * active state. It must then lie within range and be seen by a block trace before it is sorted and
 * merged by cell. hinweise is the only public entry point; ziele, blickpunkt and sichtbar serve
 * it.
 */
package de.calsator.behelf.server;

import com.dtc.survival.network.SurvivorSenseResultPayload;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.block.AbsperrventilBlock;
import de.calsator.behelf.block.AlarmanlageBlock;
import de.calsator.behelf.block.AnrufbeantworterBlock;
import de.calsator.behelf.block.ComputerBlock;
import de.calsator.behelf.block.FunkgeraetBlock;
import de.calsator.behelf.block.GeheimregalBlock;
import de.calsator.behelf.block.SpieluhrBlock;
import de.calsator.behelf.block.WackelregalBlock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Hinweise für den Überlebendensinn: sucht um die Augen des Spielers nach
 *  bekannten Zielblöcken in aktivem Zustand, die frei sichtbar sind. Reichweite
 *  5 + Rang in b7_skills:trap_awareness (höchstens 5); welche Ziele gemeldet
 *  werden, hängt vom höheren der beiden Fertigkeitsränge ab. */
public final class ScanHinweise {

    private ScanHinweise() {}

    /** @param minRang Fertigkeitsrang, ab dem das Ziel mitgemeldet wird;
     *  @param prio    niedrigere Prio wird zuerst gemeldet. */
    private record Ziel(String label, String icon, int minRang, int prio) {
        /**
         * Without an explicit prio a target gets 0, so it sorts ahead of every prio-1 target.
         */
        Ziel(String label, String icon, int minRang) { this(label, icon, minRang, 0); }
    }

    /**
     * Stays null until the first scan and is never rebuilt, so the contents of the block registry
     * at that moment are fixed.
     */
    private static Map<Block, Ziel> ziele;

    private static Map<Block, Ziel> ziele() {
        if (ziele == null) {
            Map<Block, Ziel> m = new HashMap<>();
            // Blöcke aus b7_cities, nur falls registriert
            reg(m, "b7_cities:brittle_floor", new Ziel("scan.b7_behelf.morsch", "b7_cities:brittle_floor", 0));
            reg(m, "b7_cities:brittle_stairs", new Ziel("scan.b7_behelf.morsch", "b7_cities:brittle_stairs", 0));
            reg(m, "b7_cities:can_alarm", new Ziel("scan.b7_behelf.dosen", "b7_cities:can_alarm", 0));
            // Alarmanlage
            m.put(B7Behelf.ALARMANLAGE.get(), new Ziel("scan.b7_behelf.alarm",
                    "b7_behelf:alarmanlage", 0));
            // Regale
            m.put(B7Behelf.GEHEIMREGAL.get(), new Ziel("scan.b7_behelf.zug",
                    "minecraft:feather", 2));
            m.put(B7Behelf.WACKELREGAL.get(), new Ziel("scan.b7_behelf.wackelregal",
                    "b7_behelf:wackelregal", 0));
            // Geräte und Fundstücke (Prio 1)
            m.put(B7Behelf.LAGEPLAN.get(), new Ziel("scan.b7_behelf.lageplan",
                    "b7_behelf:lageplan", 0, 1));
            m.put(B7Behelf.ANRUFBEANTWORTER.get(), new Ziel("scan.b7_behelf.anrufbeantworter",
                    "b7_behelf:anrufbeantworter", 0, 1));
            m.put(B7Behelf.FUNKGERAET.get(), new Ziel("scan.b7_behelf.funkgeraet",
                    "b7_behelf:funkgeraet", 0, 1));
            m.put(B7Behelf.COMPUTER.get(), new Ziel("scan.b7_behelf.computer",
                    "b7_behelf:computer", 0, 1));
            // erst ab Rang 2
            m.put(B7Behelf.WANDKALENDER.get(), new Ziel("scan.b7_behelf.wandkalender",
                    "b7_behelf:wandkalender", 2, 1));
            m.put(B7Behelf.CODE_ZETTEL.get(), new Ziel("scan.b7_behelf.zettel",
                    "b7_behelf:code_zettel", 2, 1));
            m.put(B7Behelf.SPIELUHR.get(), new Ziel("scan.b7_behelf.spieluhr",
                    "b7_behelf:spieluhr", 2, 1));
            m.put(B7Behelf.ABSPERRVENTIL.get(), new Ziel("scan.b7_behelf.absperrventil",
                    "b7_behelf:absperrventil", 0, 1));
            ziele = m;
        }
        return ziele;
    }

    private static void reg(Map<Block, Ziel> m, String id, Ziel z) {
        BuiltInRegistries.BLOCK.getOptional(Identifier.parse(id)).ifPresent(b -> m.put(b, z));
    }

    /** Was der Sinn UM DEN SPIELER herum hört — nach Fertigkeit gestaffelt. */
    public static List<SurvivorSenseResultPayload.Hit> hinweise(ServerLevel level, Vec3 auge) {
        // Looks up the nearest player within 2 blocks of the given position; without one, or when
        // that player is not a ServerPlayer, there are no hints.
        Player sp = level.getNearestPlayer(auge.x, auge.y, auge.z, 2.0, false);
        if (!(sp instanceof ServerPlayer s)) return List.of();
        // trap_awareness, capped at 5, sets the radius 5..10; rang is the higher of the two skills
        // and gates minRang. For example, trap 3 and awareness 1 give basis 3, rang 3 and r 8.
        int basis = Math.min(5, Fertigkeit.rang(s, "b7_skills:trap_awareness"));
        int rang = Math.max(basis, Fertigkeit.rang(s, "b7_skills:awareness"));
        int r = 5 + basis;
        // From here on, the scan is centred on the found player's own eyes, not on auge.
        Vec3 blick = s.getEyePosition();
        Map<Block, Ziel> ziele = ziele();

        // chunkweise: nur Sektionen, deren Palette Zielblöcke enthalten kann,
        // werden überhaupt angesehen
        record Fund(BlockPos pos, Ziel z, double d) {}
        List<Fund> funde = new ArrayList<>();
        BlockPos mitte = BlockPos.containing(blick);
        int x0 = mitte.getX() - r, x1 = mitte.getX() + r;
        int z0 = mitte.getZ() - r, z1 = mitte.getZ() + r;
        // Only the vertical bounds are clamped to the world height; x and z reach across chunks.
        int y0 = Math.max(level.getMinY(), mitte.getY() - r);
        int y1 = Math.min(level.getMaxY(), mitte.getY() + r);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // >>4 turns block coordinates into chunk coordinates and floors negatives: x0 = -3 falls
        // in chunk -1.
        for (int cx = x0 >> 4; cx <= x1 >> 4; cx++)
            for (int cz = z0 >> 4; cz <= z1 >> 4; cz++) {
                // getChunkNow returns only chunks that are already loaded; the scan never loads a
                // chunk.
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk == null) continue;
                for (int sy = y0 >> 4; sy <= y1 >> 4; sy++) {
                    // Section indices outside the chunk's range are skipped.
                    int idx = chunk.getSectionIndexFromSectionY(sy);
                    if (idx < 0 || idx >= chunk.getSectionsCount()) continue;
                    LevelChunkSection sec = chunk.getSection(idx);
                    // The palette check can give false positives but no false negatives, so the
                    // inner loop still tests every block.
                    if (sec.hasOnlyAir() || !sec.maybeHas(bs -> ziele.containsKey(bs.getBlock()))) continue;
                    // Each loop is limited to the part of the cube inside this section; &15 gives
                    // the local coordinate in the section.
                    for (int bx = Math.max(x0, cx << 4); bx <= Math.min(x1, (cx << 4) + 15); bx++)
                    for (int by = Math.max(y0, sy << 4); by <= Math.min(y1, (sy << 4) + 15); by++)
                    for (int bz = Math.max(z0, cz << 4); bz <= Math.min(z1, (cz << 4) + 15); bz++) {
                        BlockState bs = sec.getBlockState(bx & 15, by & 15, bz & 15);
                        Ziel z = ziele.get(bs.getBlock());
                        // Unknown blocks, and targets above the player's rank, are skipped.
                        if (z == null || rang < z.minRang()) continue;
                        // Active-state filters: the alarm must be awake, machines need power and a
                        // message where checked, the music box needs FACH, and the valve must be
                        // closed. Two-high shelves count only by their lower half, and the secret
                        // shelf only when closed.
                        if (bs.getBlock() instanceof AlarmanlageBlock && !bs.getValue(AlarmanlageBlock.STAND).wach()) continue;
                        if (bs.getBlock() instanceof GeheimregalBlock
                                && (bs.getValue(GeheimregalBlock.HALF) != DoubleBlockHalf.LOWER
                                    || bs.getValue(GeheimregalBlock.OPEN))) continue;
                        if (bs.getBlock() instanceof AnrufbeantworterBlock
                                && (!bs.getValue(AnrufbeantworterBlock.NACHRICHT) || !bs.getValue(AnrufbeantworterBlock.STROM))) continue;
                        if (bs.getBlock() instanceof SpieluhrBlock && !bs.getValue(SpieluhrBlock.FACH)) continue;
                        if (bs.getBlock() instanceof FunkgeraetBlock && !bs.getValue(FunkgeraetBlock.STROM)) continue;
                        if (bs.getBlock() instanceof ComputerBlock && !bs.getValue(ComputerBlock.STROM)) continue;
                        if (bs.getBlock() instanceof AbsperrventilBlock && bs.getValue(AbsperrventilBlock.OFFEN)) continue;
                        if (bs.getBlock() instanceof WackelregalBlock
                                && (bs.getValue(WackelregalBlock.HALF) != DoubleBlockHalf.LOWER
                                    || !bs.getValue(WackelregalBlock.STAND).gefaehrlich())) continue;
                        // The mutable pos is reused for every block; a stored find keeps an
                        // immutable copy.
                        pos.set(bx, by, bz);
                        Vec3 peilpunkt = blickpunkt(bs, pos);
                        double d = peilpunkt.distanceTo(blick);
                        // Measured to the aim point with 0.5 slack, which drops the cube's corners
                        // beyond the spherical range.
                        if (d > r + 0.5) continue;
                        if (!sichtbar(level, sp, blick, peilpunkt, pos)) continue;
                        funde.add(new Fund(pos.immutable(), z, d));
                    }
                }
            }

        // nach Priorität, dann Entfernung; höchstens vier Hinweise
        int maxLen = 4;
        // Every prio-0 target comes before any prio-1 target; within a priority the nearest comes
        // first.
        funde.sort(Comparator.<Fund>comparingInt(f -> f.z().prio())
                .thenComparingDouble(Fund::d));
        List<SurvivorSenseResultPayload.Hit> hits = new ArrayList<>();
        HashSet<String> gesehen = new HashSet<>();
        for (Fund f : funde) {
            // Stops at maxLen; skipped duplicates do not count toward it.
            if (hits.size() >= maxLen) break;
            // gleiches Ziel nur einmal je 4×2×4-Zelle melden
            String slot = f.z().label() + "@" + (f.pos().getX() >> 2) + ","
                    + (f.pos().getY() >> 1) + "," + (f.pos().getZ() >> 2);
            if (!gesehen.add(slot)) continue;
            // The hint points at the block centre, not at the aim point, and carries the
            // translated label.
            Vec3 m = Vec3.atCenterOf(f.pos());
            hits.add(new SurvivorSenseResultPayload.Hit(m.x, m.y, m.z,
                    f.z().icon(), true, Optional.of(Component.translatable(f.z().label()))));
        }
        return hits;
    }

    /** Peilpunkt je Block: Blöcke mit Blickrichtung an ihrer Vorderseite,
     *  die Alarmanlage leicht nach hinten versetzt, sonst knapp über der Mitte. */
    private static Vec3 blickpunkt(BlockState bs, BlockPos at) {
        // Blocks with a facing (except the alarm) are aimed half a block toward their front face;
        // the alarm is aimed 0.36 against its facing; all others 0.45 above the centre, just under
        // the top.
        Vec3 mitte = Vec3.atCenterOf(at);
        if (bs.hasProperty(HorizontalDirectionalBlock.FACING) && !(bs.getBlock() instanceof AlarmanlageBlock)) {
            Direction f = bs.getValue(HorizontalDirectionalBlock.FACING);
            return mitte.add(f.getStepX() * 0.5, 0.0, f.getStepZ() * 0.5);
        }
        if (bs.getBlock() instanceof AlarmanlageBlock) {
            Direction f = bs.getValue(AlarmanlageBlock.FACING);
            return mitte.add(-f.getStepX() * 0.36, 0.0, -f.getStepZ() * 0.36);
        }
        return mitte.add(0.0, 0.45, 0.0);
    }

    /** Sichttrace Auge→Peilpunkt: sichtbar, wenn der Strahl nichts trifft
     *  oder der getroffene Block das Ziel selbst ist. */
    private static boolean sichtbar(ServerLevel level, Player sp, Vec3 auge, Vec3 ziel, BlockPos at) {
        // OUTLINE tests against outline shapes and ignores fluids; a hit on the target block
        // itself still counts as a clear view, since the aim point lies on or in that block.
        BlockHitResult treffer = level.clip(new ClipContext(
                auge, ziel, ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE, sp));
        return treffer.getType() == HitResult.Type.MISS
                || treffer.getBlockPos().equals(at);
    }
}
