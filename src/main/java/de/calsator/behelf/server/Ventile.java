/*
 * Blocks an empty-handed right-click on a tap (a block in one of the three water-source tags)
 * whenever a closed shut-off valve nearby is connected to it through open cells. The click goes
 * from onUse to trocken, then to zu. zu takes the closed valves that zugedreht finds in a box
 * around the tap and runs verbunden, a two-sided search, for each valve until one connects.
 * fuellen runs the same flood from the valve alone and returns every cell it reaches. The two
 * atomic counters are shared by all callers, and init must run once so that onUse receives events.
 */
package de.calsator.behelf.server;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.block.AbsperrventilBlock;

import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.Heightmap;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.entity.player.PlayerInteractEvent;

import org.jetbrains.annotations.Nullable;

public final class Ventile {
    /** Horizontalreichweite der Ventilsuche um den Hahn. */
    public static final int R_H = 40;
    /** Suchtiefe unterhalb des Hahns. */
    public static final int UNTEN = 64;
    /** Suchhöhe oberhalb des Hahns. */
    public static final int OBEN = 12;
    /**
     * Limit on how many cells either wave of verbunden may collect before the tap is treated as
     * not connected; fuellen stops growing its set at the same size.
     */
    public static final int MAX_FELDER = 60_000;

    public static final int HALTEN = 12_000;

    /** Anzahl der abgewiesenen Zapfversuche an abgesperrten Hähnen. */
    public static final AtomicInteger GESPERRT = new AtomicInteger();
    /** Anzahl der tatsächlich ausgeführten Verbindungssuchen. */
    public static final AtomicInteger GEFUELLT = new AtomicInteger();

    /**
     * A block with any one of these three tags counts as a tap in istHahn.
     */
    private static final TagKey<Block> SPUELEN = tag("sinks");
    private static final TagKey<Block> BECKEN = tag("basins");
    private static final TagKey<Block> WANNEN = tag("baths");

    private Ventile() {}

    /**
     * Builds the block tag id "b7_survival:water_sources/" followed by the given suffix.
     */
    private static TagKey<Block> tag(String s) {
        return TagKey.create(Registries.BLOCK,
                Identifier.fromNamespaceAndPath("b7_survival", "water_sources/" + s));
    }

    /**
     * Until this is called, no click on a tap is intercepted.
     */
    public static void init() {
        NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.RightClickBlock.class, Ventile::onUse);
    }

    public static boolean istHahn(BlockState s) {
        return s.is(SPUELEN) || s.is(BECKEN) || s.is(WANNEN);
    }

    /** Fängt den Rechtsklick mit leeren Händen auf einen abgesperrten Hahn ab. */
    private static void onUse(PlayerInteractEvent.RightClickBlock e) {
        // Skips clicks that another listener has already cancelled.
        if (e.isCanceled()) return;
        // The event fires once per hand, so only the main-hand pass does the check and the valve
        // search runs at most once per click.
        if (e.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        if (!(e.getEntity() instanceof ServerPlayer player)) return;
        // Both hands must be empty; any held item lets the click go through unchanged.
        if (!player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty()) return;
        if (!trocken(level, e.getPos(), player)) return;
        // Cancelling with SUCCESS stops the normal block interaction and reports the click as
        // handled.
        e.setCanceled(true);
        e.setCancellationResult(InteractionResult.SUCCESS);
    }

    /** Meldet dem Spieler, wenn der Hahn durch ein zugedrehtes Ventil abgesperrt ist. */
    public static boolean trocken(ServerLevel level, BlockPos p, ServerPlayer einwirker) {
        // A block that is not a tap returns false before any valve search runs.
        if (!istHahn(level.getBlockState(p))) return false;
        if (zu(level, p) == null) return false;
        GESPERRT.incrementAndGet();
        einwirker.sendOverlayMessage(Component.translatable("message.b7_behelf.ventil.trocken"));
        return true;
    }

    /**
     * Ein zugedrehtes Ventil, das mit diesem Hahn verbunden ist; sonst null.
     */
    public static @Nullable BlockPos zu(ServerLevel level, BlockPos p) {
        // Valves are tried in scan order and the first connected one wins, so the cost grows with
        // the number of closed valves in the box, because each gets its own search.
        for (BlockPos ventil : zugedreht(level, p)) if (verbunden(level, ventil, p)) return ventil;
        return null;
    }

    /**
     * Zweiseitige Breitensuche durch offene Felder: eine Welle startet an der
     * Austrittsseite des Ventils, die andere am Hahn. Verbunden ist, wenn sich
     * beide Wellen treffen; erschöpft sich eine Seite oder wird die Feldgrenze
     * erreicht, gilt der Hahn als nicht verbunden.
     */
    public static boolean verbunden(ServerLevel level, BlockPos p, BlockPos hahn) {
        long ventil = p.asLong();
        // A valve on the tap itself or on one of its six neighbours counts as connected with no
        // search, and GEFUELLT is not counted.
        if (hahn.asLong() == ventil) return true;
        for (Direction d : Direction.values()) if (hahn.relative(d).asLong() == ventil) return true;
        GEFUELLT.incrementAndGet();
        LongOpenHashSet zugehoerig = new LongOpenHashSet(256);
        LongOpenHashSet fremd = new LongOpenHashSet(256);
        LongArrayFIFOQueue aus = new LongArrayFIFOQueue();
        LongArrayFIFOQueue ein = new LongArrayFIFOQueue();
        // zugehoerig holds the valve-side cells and fremd the tap-side cells. Seeding both with
        // the valve keeps either wave from stepping through the valve block.
        zugehoerig.add(ventil);
        // Die Austrittsseite des Ventils (FACING, sonst oben) startet die erste Welle.
        BlockState ventilZustand = level.getBlockState(p);
        // The outlet is the cell the valve's FACING points to, or the cell above if the state has
        // no FACING. If the outlet is not open, aus stays empty, the loop below never runs and the
        // result is false.
        BlockPos ausgang = ventilZustand.hasProperty(AbsperrventilBlock.FACING)
                ? p.relative(ventilZustand.getValue(AbsperrventilBlock.FACING)) : p.above();
        if (offen(level, ausgang, p)) {
            zugehoerig.add(ausgang.asLong());
            aus.enqueue(ausgang.asLong());
        }
        fremd.add(ventil);
        // Der Hahn und seine offenen Nachbarfelder starten die zweite Welle.
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // Index -1 seeds the tap cell itself, and 0 to 5 seed its six neighbours. A seed that is
        // already the outlet means both waves touch, so the result is true at once.
        for (int i = -1; i < RICHTUNGEN.length; i++) {
            if (i < 0) m.set(hahn);
            else m.setWithOffset(hahn, RICHTUNGEN[i]);
            long o = m.asLong();
            // The frame is measured from the valve p, not from the tap, so a tap far from the
            // valve may get no seeds at all.
            if (fremd.contains(o) || !imRahmen(m, p) || !offen(level, m, p)) continue;
            if (zugehoerig.contains(o)) return true;
            fremd.add(o);
            ein.enqueue(o);
        }
        // Each round grows each side by one dequeued cell. When either queue runs empty, that side
        // is sealed off and the answer is false.
        while (!aus.isEmpty() && !ein.isEmpty()) {
            // The cap is checked before each round. A side can pass MAX_FELDER by up to six cells
            // within a round before the check catches it.
            if (zugehoerig.size() >= MAX_FELDER || fremd.size() >= MAX_FELDER) return false;
            if (schritt(level, p, aus, zugehoerig, fremd, m) || schritt(level, p, ein, fremd, zugehoerig, m))
                return true;
        }
        return false;
    }

    /** Erweitert eine Seite um ein Feld; true, sobald sie auf ein Feld der anderen Seite stößt. */
    private static boolean schritt(ServerLevel level, BlockPos p, LongArrayFIFOQueue flaeche,
                                   LongOpenHashSet eigen, LongOpenHashSet anderes,
                                   BlockPos.MutableBlockPos m) {
        // Takes one cell and tries its six neighbours. A neighbour already owned by the other side
        // means the waves meet. New open neighbours inside the frame join this side's set and
        // queue.
        if (flaeche.isEmpty()) return false;
        long ursprung = flaeche.dequeueLong();
        int ox = BlockPos.getX(ursprung), oy = BlockPos.getY(ursprung), oz = BlockPos.getZ(ursprung);
        for (Direction d : RICHTUNGEN) {
            m.set(ox + d.getStepX(), oy + d.getStepY(), oz + d.getStepZ());
            long o = m.asLong();
            if (eigen.contains(o) || !imRahmen(m, p) || !offen(level, m, p)) continue;
            if (anderes.contains(o)) return true;
            eigen.add(o);
            flaeche.enqueue(o);
        }
        return false;
    }

    /**
     * Alle von der Austrittsseite des Ventils aus erreichbaren offenen Felder.
     */
    public static LongOpenHashSet innen(ServerLevel level, BlockPos ventil) {
        // The returned set also contains the valve's own position, because fuellen adds it first.
        return fuellen(level, ventil);
    }

    public static void vergessen() {
    }

    /** Dieselbe Füllsuche wie verbunden, aber als Feld statt Schnittprüfung. */
    private static LongOpenHashSet fuellen(ServerLevel level, BlockPos p) {
        LongOpenHashSet flaeche = new LongOpenHashSet(4096);
        LongArrayFIFOQueue q = new LongArrayFIFOQueue();
        // Die Suche beginnt an der Austrittsseite des Ventils (FACING, sonst oben).
        BlockState ventilZustand = level.getBlockState(p);
        BlockPos ausgang = ventilZustand.hasProperty(AbsperrventilBlock.FACING)
                ? p.relative(ventilZustand.getValue(AbsperrventilBlock.FACING)) : p.above();
        // The valve cell is marked as visited so the flood never passes back through it.
        flaeche.add(p.asLong());
        if (offen(level, ausgang, p)) {
            flaeche.add(ausgang.asLong());
            q.enqueue(ausgang.asLong());
        }
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // The size is only checked before each dequeue, and one cell can add up to six neighbours,
        // so a set of 59,999 cells can end at 60,005.
        while (!q.isEmpty() && flaeche.size() < MAX_FELDER) {
            long akt = q.dequeueLong();
            int ax = BlockPos.getX(akt), ay = BlockPos.getY(akt), az = BlockPos.getZ(akt);
            for (Direction d : Direction.values()) {
                m.set(ax + d.getStepX(), ay + d.getStepY(), az + d.getStepZ());
                long o = m.asLong();
                if (flaeche.contains(o) || !imRahmen(m, p) || !offen(level, m, p)) continue;
                flaeche.add(o);
                q.enqueue(o);
            }
        }
        return flaeche;
    }

    /**
     * A single cached copy of the direction array that verbunden's seeding and schritt iterate
     * over.
     */
    private static final Direction[] RICHTUNGEN = Direction.values();

    /**
     * A cell is open only if its chunk is loaded, it lies strictly below the
     * MOTION_BLOCKING_NO_LEAVES height of its column, and its collision shape is not a full block.
     * Cells at or above the surface never count.
     */
    private static boolean offen(ServerLevel level, BlockPos feld, BlockPos p) {
        if (!level.isLoaded(feld)) return false;
        if (feld.getY() >= level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, feld.getX(), feld.getZ())) return false;
        return !level.getBlockState(feld).isCollisionShapeFullBlock(level, feld);
    }

    /**
     * Box around the valve: 48 cells each way on x and z, from 16 below to 96 above. For a valve
     * at y=60, the allowed y range is 44 to 156.
     */
    private static boolean imRahmen(BlockPos b, BlockPos p) {
        return Math.abs(b.getX() - p.getX()) <= 48
                && Math.abs(b.getZ() - p.getZ()) <= 48
                && b.getY() >= p.getY() - 16
                && b.getY() <= p.getY() + 96;
    }

    /**
     * Alle zugedrehten Absperrventile im Suchbereich um den Hahn; Abschnitte,
     * die kein zugedrehtes Ventil enthalten können, werden übersprungen.
     */
    private static List<BlockPos> zugedreht(ServerLevel level, BlockPos p) {
        // Scans 40 cells each way on x and z, UNTEN below and OBEN above the tap. Only chunks that
        // are already loaded are read, through getChunkNow. For a tap at x=100 the box is x 60 to
        // 140, which covers chunk columns 3 to 8.
        ArrayList<BlockPos> ergebnis = new ArrayList<>(2);
        Block ventil = B7Behelf.ABSPERRVENTIL.get();
        int x0 = p.getX() - R_H, x1 = p.getX() + R_H;
        int z0 = p.getZ() - R_H, z1 = p.getZ() + R_H;
        // The y range is clamped to the level's height limits, so taps near the floor or ceiling
        // scan a shorter range.
        int y0 = Math.max(level.getMinY(), p.getY() - UNTEN);
        int y1 = Math.min(level.getMaxY(), p.getY() + OBEN);
        for (int cx = x0 >> 4; cx <= x1 >> 4; cx++) {
            for (int cz = z0 >> 4; cz <= z1 >> 4; cz++) {
                if (!(level.getChunkSource().getChunkNow(cx, cz) instanceof LevelChunk chunk)) continue;
                for (int sy = y0 >> 4; sy <= y1 >> 4; sy++) {
                    int si = chunk.getSectionIndexFromSectionY(sy);
                    // Sections that this chunk does not have are skipped.
                    if (si < 0 || si >= chunk.getSectionsCount()) continue;
                    LevelChunkSection sec = chunk.getSection(si);
                    // maybeHas checks the section palette, so a section with no closed valve in
                    // its palette is skipped without reading its 4096 blocks.
                    if (sec.hasOnlyAir()) continue;
                    if (!sec.maybeHas(bs -> bs.is(ventil) && !bs.getValue(AbsperrventilBlock.OFFEN))) continue;
                    // Each loop runs over the part of the box that falls inside this section, and
                    // &15 turns world coordinates into section-local ones.
                    for (int xx = Math.max(x0, cx << 4); xx <= Math.min(x1, (cx << 4) | 15); xx++) {
                        for (int yy = Math.max(y0, sy << 4); yy <= Math.min(y1, (sy << 4) | 15); yy++) {
                            for (int zz = Math.max(z0, cz << 4); zz <= Math.min(z1, (cz << 4) | 15); zz++) {
                                BlockState bs = sec.getBlockState(xx & 15, yy & 15, zz & 15);
                                if (bs.is(ventil) && !bs.getValue(AbsperrventilBlock.OFFEN))
                                    ergebnis.add(new BlockPos(xx, yy, zz));
                            }
                        }
                    }
                }
            }
        }
        return ergebnis;
    }
}
