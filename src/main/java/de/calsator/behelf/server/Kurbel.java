package de.calsator.behelf.server;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.compat.AufzugKurbel;
import de.calsator.behelf.compat.TorKurbel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.bus.api.EventPriority;
import de.calsator.neofab.fml.ModList;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.entity.player.ItemTooltipEvent;
import de.calsator.neofab.neoforge.event.entity.player.PlayerInteractEvent;
import de.calsator.neofab.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Handkurbel: ein Rechtsklick auf einen unterstuetzten Mechanismus (Tor, Aufzug)
 * startet einen Lauf aus mehreren Schlaegen im festen Takt. Jeder Mechanismus
 * meldet sich ueber einen {@link Sucher} an.
 */
public final class Kurbel {

    /** Ergebnis einer Suche: wo die Kurbel angesetzt ist und was am Ende geschieht. */
    public interface Ziel {
        /** Der Ort des gekurbelten Mechanismus. */
        BlockPos ort();

        /** {@code false} = der Mechanismus ist nicht mehr da. */
        boolean da(ServerLevel level);

        /** Fuehrt den Mechanismus nach dem letzten Schlag aus; {@code true}, wenn es gelungen ist. */
        boolean fertig(ServerLevel level, ServerPlayer p);
    }

    /** Ein Sucher je Mechanismus-Familie. */
    public interface Sucher {
        /** {@code null} = dieser Sucher ist nicht zustaendig. */
        @Nullable
        Ziel finden(ServerLevel level, BlockPos block, BlockState gesehen, ServerPlayer p);
    }

    /** Ziel, das den Klick verbraucht, aber keinen Lauf startet. */
    public static final Ziel KEINS = new Ziel() {
        @Override
        public BlockPos ort() {
            // Never used for a run, because both start paths turn KEINS away.
            return BlockPos.ZERO;
        }

        @Override
        public boolean da(ServerLevel level) {
            return false;
        }

        @Override
        public boolean fertig(ServerLevel level, ServerPlayer p) {
            return false;
        }
    };

    /**
     * Stroke 0 sounds at start, then one stroke every TAKT ticks; after 6 x 10 = 60 ticks the
     * sixth swing finishes the mechanism.
     */
    public static final int SCHLAEGE = 6;
    public static final int TAKT = 10;
    /**
     * Compared squared against the distance to the centre of ort(): 6.5 x 6.5 = 42.25.
     */
    private static final double REICHWEITE = 6.5;

    /** Zaehler: gestartet/gelungen/abgebrochen. */
    public static final AtomicInteger GESTARTET = new AtomicInteger();
    public static final AtomicInteger GELUNGEN = new AtomicInteger();
    public static final AtomicInteger ABGEBROCHEN = new AtomicInteger();

    /**
     * One run per player, keyed by UUID.
     */
    private static final Map<UUID, Lauf> LAEUFE = new HashMap<>();
    /**
     * Order matters: suchen returns the first non-null result, so furniture gates are asked before
     * the elevator.
     */
    private static Sucher[] SUCHER = new Sucher[0];

    private Kurbel() {
    }

    public static void init() {
        var sucher = new ArrayList<Sucher>();
        // Tore der Moebel-Mod, nur wenn sie geladen ist.
        if (ModList.get().isLoaded("b7_furniture")) {
            try {
                // TorKurbel may fail to link; the searcher is then left out and the rest still
                // starts.
                sucher.add(TorKurbel::finden);
            } catch (LinkageError e) {
                B7Behelf.LOGGER.warn("B7BEHELF Handkurbel: Tore der Moebel-Mod nicht nutzbar: {}", e.toString());
            }
        }
        // Aufzug, nur wenn die Mod geladen und bereit ist.
        if (ModList.get().isLoaded("b7_aufzug")) {
            try {
                // Readiness is checked once here; an elevator not ready at init never gets a
                // searcher.
                if (AufzugKurbel.bereit()) {
                    sucher.add(AufzugKurbel::finden);
                }
            } catch (LinkageError e) {
                B7Behelf.LOGGER.warn("B7BEHELF Handkurbel: Aufzug nicht nutzbar: {}", e.toString());
            }
        }
        SUCHER = sucher.toArray(Sucher[]::new);

        // Hoechste Prioritaet: die Kurbel bekommt den Klick vor anderen Handlern.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, PlayerInteractEvent.RightClickBlock.class, Kurbel::onUse);
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, (ServerTickEvent.Post e) -> {
            // Skips the iterator on ticks with no runs.
            if (!LAEUFE.isEmpty()) {
                takt(e.getServer());
            }
        });
        NeoForge.EVENT_BUS.addListener(ItemTooltipEvent.class, (ItemTooltipEvent e) -> {
            if (e.getItemStack().is(B7Behelf.HANDKURBEL.get())) {
                e.getToolTip().add(Component.translatable("tooltip.b7_behelf.handkurbel")
                        .withStyle(ChatFormatting.GRAY));
            }
        });
    }

    private static void onUse(PlayerInteractEvent.RightClickBlock e) {
        if (!e.getItemStack().is(B7Behelf.HANDKURBEL.get())) {
            return;
        }
        // Only server-side events start runs.
        if (!(e.getLevel() instanceof ServerLevel level) || !(e.getEntity() instanceof ServerPlayer p)) {
            return;
        }
        if (LAEUFE.containsKey(p.getUUID())) {
            // Waehrend eines Laufs wird jeder Klick verschluckt.
            e.setCanceled(true);
            e.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }
        Ziel ziel = suchen(level, e.getPos(), p);
        // null leaves the click to normal handling; KEINS consumes it without a run.
        if (ziel != null) {
            e.setCanceled(true);
            e.setCancellationResult(InteractionResult.SUCCESS);
            if (ziel != KEINS) {
                starten(level, p, ziel, e.getHand());
            }
        }
    }

    /** Ziel des ersten zustaendigen Suchers oder {@code null}. */
    @Nullable
    public static Ziel suchen(ServerLevel level, BlockPos block, ServerPlayer p) {
        BlockState gesehen = level.getBlockState(block);
        for (var sucher : SUCHER) {
            Ziel ziel = sucher.finden(level, block, gesehen, p);
            if (ziel != null) {
                return ziel;
            }
        }
        return null;
    }

    /**
     * Startet einen Lauf am Block. Liefert {@code false}, wenn der Spieler schon
     * kurbelt oder dort kein Ziel gefunden wird.
     */
    public static boolean starten(ServerLevel level, ServerPlayer p, BlockPos block, InteractionHand hand) {
        if (LAEUFE.containsKey(p.getUUID())) {
            return false;
        }
        Ziel ziel = suchen(level, block, p);
        return ziel != null && ziel != KEINS && starten(level, p, ziel, hand);
    }

    private static boolean starten(ServerLevel level, ServerPlayer p, Ziel ziel, InteractionHand hand) {
        // Registered before the first sound, so laeuft is already true.
        LAEUFE.put(p.getUUID(), new Lauf(level, ziel, hand));
        GESTARTET.incrementAndGet();
        p.sendOverlayMessage(Component.translatable("message.b7_behelf.kurbel.start"));
        schlag(level, ziel.ort(), 0);
        return true;
    }

    public static boolean laeuft(ServerPlayer p) {
        return LAEUFE.containsKey(p.getUUID());
    }

    /** Treibt alle Laeufe einen Tick weiter und bricht ungueltige ab. */
    public static void takt(MinecraftServer server) {
        Iterator<Map.Entry<UUID, Lauf>> it = LAEUFE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Lauf> e = it.next();
            Lauf l = e.getValue();
            // A player who left is null and the run is dropped.
            ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
            // Checked every tick: same level, alive, crank still in the starting hand, in reach,
            // mechanism still there. Any failure aborts.
            boolean ok = p != null && p.level() == l.level && p.isAlive()
                    && p.getItemInHand(l.hand).is(B7Behelf.HANDKURBEL.get())
                    && p.distanceToSqr(Vec3.atCenterOf(l.ziel.ort())) <= REICHWEITE * REICHWEITE
                    && l.ziel.da(l.level);
            if (!ok) {
                it.remove();
                ABGEBROCHEN.incrementAndGet();
                if (p != null) {
                    p.sendOverlayMessage(Component.translatable("message.b7_behelf.kurbel.abgebrochen"));
                }
                continue;
            }
            // Pre-increment: strokes fall on every TAKT-th tick.
            if (++l.takt < TAKT) {
                continue;
            }
            l.takt = 0;
            l.schlag++;
            p.swing(l.hand, SwingAnimation.DEFAULT, true);
            if (l.schlag < SCHLAEGE) {
                schlag(l.level, l.ziel.ort(), l.schlag);
                continue;
            }
            // Removed before fertig, so the run ends either way; a failed finish counts neither as
            // success nor as abort.
            it.remove();
            // Nur ein gelungener Abschluss zaehlt und kostet Haltbarkeit.
            if (l.ziel.fertig(l.level, p)) {
                GELUNGEN.incrementAndGet();
                // Costs 1 durability of the stack in the run's hand.
                p.getItemInHand(l.hand).hurtAndBreak(1, p, l.hand);
            }
        }
    }

    private static void schlag(ServerLevel level, BlockPos pos, int nummer) {
        // Pitch rises 0.03 per stroke: 0.92 at stroke 0 up to 1.07 at stroke 5.
        level.playSound(null, pos, B7Behelf.SND_KURBEL.get(), SoundSource.BLOCKS,
                0.9F, 0.92F + 0.03F * nummer);
        // Das Kurbeln ist auch als Laerm zu hoeren.
        Laerm.emit(level, pos, 0.5D, 16.0D, 60);
    }

    private static final class Lauf {
        final ServerLevel level;
        final Ziel ziel;
        final InteractionHand hand;
        /**
         * Ticks since the last stroke; reset to 0 on each stroke.
         */
        int takt;
        /**
         * Strokes done; reaching SCHLAEGE ends the run.
         */
        int schlag;

        Lauf(ServerLevel level, Ziel ziel, InteractionHand hand) {
            this.level = level;
            this.ziel = ziel;
            this.hand = hand;
        }
    }
}
