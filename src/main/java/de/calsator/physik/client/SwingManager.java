/*
 * Simulates hanging blocks on the client as damped pendulums and draws them rotated while the real
 * block is hidden. poke finds or creates a Pendel in PENDEL, evicting the lowest-energy one when
 * the limit is reached, and adds the impulse to it; for an own poke it first sends a Poke payload.
 * tick advances every pendulum in four substeps and drops it when its block changes, unloads, gets
 * out of range or comes to rest. submit interpolates between the previous and the current tick to
 * draw each model. VERSTECKT must hold exactly the keys of the PENDEL entries whose verdeckt is
 * set; verstecken, entfernen and reset keep the two in step.
 */
package de.calsator.physik.client;

import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.physik.B7Physik;
import de.calsator.physik.PhysikConfig;
import de.calsator.physik.core.PhysikRules;
import de.calsator.physik.net.Payloads;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockDisplayContext;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.BrueckeKlient;
import de.calsator.neofab.Klient;
import de.calsator.neofab.neoforge.client.event.SubmitCustomGeometryEvent;
import de.calsator.neofab.neoforge.client.network.ClientPacketDistributor;

import org.joml.Quaternionf;

/**
 * Pendelnde Blöcke, nur beim Spieler: ein Anstoß (eigener Schlag, Tritt, Hand, Körper, oder vom
 * Server weitergereicht) setzt den hängenden Block in Schwung. Er wird als gedämpftes Pendel um
 * die Oberkante seiner Zelle gerechnet; solange er schwingt, verschwindet der echte Block aus dem
 * Chunk-Modell ({@link HideModel} liest {@link #hiddenView}) und das Modell wird gedreht gezeichnet.
 * Kommt er zur Ruhe, ist der echte Block wieder da. Eigene Anstöße gehen als {@link Payloads.Poke}
 * an den Server, der sie an die Mitspieler weiterreicht.
 *
 * <p>Werte je Pendelklasse ({@link PhysikRules.SwingClass}): achsen (1 = nur um die Achse der
 * Blickrichtung des Blocks, sonst um beide waagrechten Achsen), omega (Eigenkreisfrequenz, rad/s),
 * daempfung (Dämpfungsgrad), kopplung (wie viel vom Stoß ankommt), max (Anschlag in Grad),
 * verdrehen (wie stark ein Stoß neben der Mitte den Block um die Senkrechte dreht; bei 3 Achsen
 * dreht er weicher und weiter), ton.</p>
 */
public final class SwingManager {
    /**
     * Only static state and methods; never instantiated.
     */
    private SwingManager() {
    }

    /** Anzeige-Kontext für Blockmodelle, die außerhalb des Chunk-Modells gezeichnet werden. */
    public static final BlockDisplayContext CONTEXT = BlockDisplayContext.create();

    /**
     * Positionen, deren echter Block gerade nicht gezeichnet wird. Die Menge wird nie verändert,
     * sondern als Ganzes ersetzt, weil {@link HideModel} sie beim Bauen der Chunk-Modelle liest.
     */
    public static volatile LongOpenHashSet hiddenView = new LongOpenHashSet();

    /** Zeichenzeit und Zahl gezeichneter Props und Bälle (PropRenderer, BallRenderer); perfLine setzt sie zurück. */
    public static long nanosProps;
    public static long propsDrawn;

    /** Ein Tick in Sekunden; er wird in Teilschritten gerechnet. */
    private static final double TICK_S = 0.05;
    /**
     * Four substeps give dt = 0.05 / 4 = 0.0125 s for each integration step, so fast pendulums
     * move less per step.
     */
    private static final int TEILSCHRITTE = 4;
    /** Abprall am Anschlag: so viel vom Tempo bleibt. */
    private static final double ABPRALL = 0.35;
    /** Höchstes Winkeltempo aus einem Stoß (rad/s). */
    private static final double MAX_TEMPO = 14.0;
    /** Unter diesen Werten gilt ein Pendel als ruhig (rad, rad/s). */
    private static final double RUHE_WINKEL = 0.005, RUHE_TEMPO = 0.02;
    /** So viele ruhige Ticks in Folge, dann steht es still. */
    private static final int RUHE_TICKS = 5;
    /** Spätestens nach 2 Minuten hört ein Pendel auf. */
    private static final int MAX_ALTER = 20 * 120;
    /** Weiter weg als 96 Blöcke (quadriert) wird nicht gependelt. */
    private static final double WEITE2 = 96.0 * 96.0;
    /** Mit Potato-Modus höchstens so viele zugleich, und doppelt gedämpft. */
    private static final int POTATO_MAX = 8;

    /**
     * Active pendulums keyed by BlockPos.asLong(). The map is linked, so iteration follows
     * insertion order. Every entry whose verdeckt is set must also have its key in VERSTECKT.
     */
    private static final Long2ObjectLinkedOpenHashMap<Pendel> PENDEL = new Long2ObjectLinkedOpenHashMap<>();
    /** Die Arbeitsmenge hinter {@link #hiddenView}. */
    private static final LongOpenHashSet VERSTECKT = new LongOpenHashSet();
    /** Abkühlung je Position für eigene Anstöße aus Hand und Körper (Ticks). */
    /** Formkästen je Zustand, block-lokal. */
    private static final Map<BlockState, AABB> FORMEN = new ConcurrentHashMap<>();
    /**
     * Fallback box for shapeBox when a state has no usable shape.
     */
    private static final AABB VOLL = new AABB(0, 0, 0, 1, 1, 1);

    // Zähler für perfLine, je Zeitfenster
    private static long anstoesse, eigene, ticks, nanosTick, nanosZeichnen, gezeichnet, verdraengt;
    /**
     * Highest number of simultaneous pendulums in the current window; perfLine restarts it at the
     * current size, not at zero.
     */
    private static int spitze;

    /** Ein schwingender Block. */
    private static final class Pendel {
        final BlockPos pos;
        final BlockState state;
        final PhysikRules.SwingClass cls;
        /** Bei einer Achse: um welche. */
        final Direction.Axis achse;
        /**
         * max is the tilt stop in radians and is never below one degree. maxDreh and omegaDreh are
         * the stop and the natural frequency of the twist about Y, both set in the constructor.
         */
        final double max, maxDreh, omegaDreh;
        /** Echter Block versteckt, Modell wird gezeichnet. */
        final boolean verdeckt;
        /**
         * Set when the state carries the RATTLE tag; tick then plays a soft sound at turning
         * points.
         */
        final boolean rattert;
        final BlockModelRenderState model = new BlockModelRenderState();
        /**
         * Caches the outcome of the single lookup in modell, so a failing lookup is not retried
         * every frame.
         */
        boolean modellBereit, modellFehlt;
        /** Neigung um X und Z und Drehung um Y (rad) samt Tempo (rad/s); p* = Stand des letzten Ticks. */
        double ax, az, tw, vax, vaz, vtw, pax, paz, ptw;
        /**
         * ruhig counts consecutive calm ticks, alter counts all ticks, and tonSperre holds the
         * ticks left before ton may play again.
         */
        int ruhig, alter, tonSperre;
        /** Tempo nach außen im letzten Tick, für das Rattern an den Umkehrpunkten. */
        double letztesTempo;

        Pendel(BlockPos pos, BlockState state, PhysikRules.SwingClass cls, boolean verdeckt) {
            this.pos = pos;
            this.state = state;
            this.cls = cls;
            this.verdeckt = verdeckt;
            // Example: maxDeg 30 gives max ≈ 0.524 rad. A maxDeg of zero or less is raised to 1
            // degree, so the stop never shrinks to nothing.
            this.max = Math.toRadians(Math.max(1.0, cls.maxDeg()));
            // Frei drehend (3 Achsen) weicher und weiter, sonst nur ein wenig verdreht
            boolean frei = cls.axes() >= 3;
            // Example: omega 4 rad/s gives omegaDreh 2 with three axes and 4.8 otherwise. Free
            // blocks may twist half a turn either way; the others are held to the tilt stop,
            // capped at 90 degrees.
            this.omegaDreh = cls.omega() * (frei ? 0.5 : 1.2);
            this.maxDreh = frei ? Math.PI : Math.min(Math.PI / 2, max);
            // Blocks without a horizontal facing swing about X.
            Direction.Axis a = Direction.Axis.X;
            if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
                a = state.getValue(BlockStateProperties.HORIZONTAL_FACING).getAxis();
            }
            this.achse = a;
            this.rattert = state.is(PhysikRules.RATTLE);
        }

        /**
         * The pivot is the centre of the cell's top face in world coordinates. stoss measures the
         * lever from here, and submit rotates about the same point.
         */
        Vec3 drehpunkt() {
            return new Vec3(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5);
        }

        /** Ein Stoß mit dem Tempo {@code j} (Blöcke/s) am Punkt {@code punkt}; liefert die Änderung des Winkeltempos. */
        double stoss(Vec3 j, Vec3 punkt) {
            Vec3 r = punkt.subtract(drehpunkt());
            // Hebel mindestens eine Viertel-Zelle, sonst wird ein Treffer am Aufhängepunkt unendlich
            double r2 = Math.max(r.lengthSqr(), 0.0625);
            double c = cls.coupling();
            // Winkeltempo eines Punktes im Abstand r, der das Tempo j bekommt: (r x j) / |r|^2
            Vec3 w = r.cross(j).scale(c / r2);
            // The tilt speed before the impulse is kept, so the return value is the change in
            // magnitude and not in direction.
            double vorher = Math.sqrt(vax * vax + vaz * vaz);
            // With one axis, only the component about the facing axis is used: a Z facing feeds
            // vaz, any other facing feeds vax, and the other component of w is dropped.
            if (cls.axes() <= 1) {
                if (achse == Direction.Axis.Z) vaz += w.z;
                else vax += w.x;
            } else {
                vax += w.x;
                vaz += w.z;
            }
            if (cls.twist() > 0) {
                // Twist uses only the horizontal lever, with a floor of 0.04 (0.2 blocks), so a
                // hit near the vertical axis does not blow up. The term r.z*j.x - r.x*j.z is the Y
                // component of r x j, scaled by twist/4.
                double rh2 = Math.max(r.x * r.x + r.z * r.z, 0.04);
                vtw += c * (cls.twist() / 4.0) * (r.z * j.x - r.x * j.z) / rh2;
            }
            // Each speed is clamped separately to ±14 rad/s, so repeated pokes cannot build speed
            // without bound.
            vax = klemme(vax, MAX_TEMPO);
            vaz = klemme(vaz, MAX_TEMPO);
            vtw = klemme(vtw, MAX_TEMPO);
            // Resetting the calm counter means a pendulum that was just hit can reach at most one
            // calm tick by the next tick, so fertig cannot end it there.
            ruhig = 0;
            // Example: vax going from 0 to 3 with vaz at 0 returns 3. poke plays a sound only
            // above 0.8.
            return Math.abs(Math.sqrt(vax * vax + vaz * vaz) - vorher);
        }

        /** Ein Tick; liefert das Tempo, mit dem es an den Anschlag schlug (0 = nicht). */
        double tick(double daempfFaktor) {
            // The previous angles are saved before integrating, so submit can blend the last two
            // ticks by the partial tick.
            pax = ax;
            paz = az;
            ptw = tw;
            alter++;
            double schlag = 0;
            double dt = TICK_S / TEILSCHRITTE;
            double w = cls.omega(), w2 = w * w;
            // d is 2·damping·omega. daempfFaktor 2 in potato mode doubles it. Example: damping 0.1
            // and omega 4 give d = 0.8 per second.
            double d = 2 * cls.damping() * w * daempfFaktor;
            double wt2 = omegaDreh * omegaDreh;
            double dt2 = 2 * cls.damping() * omegaDreh * daempfFaktor;
            // Within each substep speeds are updated before angles, so every angle step already
            // uses the new speed.
            for (int i = 0; i < TEILSCHRITTE; i++) {
                // Kugelpendel für kleine Winkel: Rückstellung mit sin(θ) in Richtung der Neigung
                double th = Math.hypot(ax, az);
                // sin(th)/th scales the linear pull so that it equals sin(θ) along the tilt
                // direction. Near zero tilt the limit 1 is used, which avoids dividing 0 by 0.
                double f = th > 1e-9 ? Math.sin(th) / th : 1.0;
                vax += (-w2 * f * ax - d * vax) * dt;
                vaz += (-w2 * f * az - d * vaz) * dt;
                ax += vax * dt;
                az += vaz * dt;
                vtw += (-wt2 * tw - dt2 * vtw) * dt;
                tw += vtw * dt;
                // Anschlag: Neigung begrenzen, der Anteil des Tempos nach außen prallt ab
                th = Math.hypot(ax, az);
                if (th > max) {
                    double nx = ax / th, nz = az / th;
                    ax = nx * max;
                    az = nz * max;
                    // aussen is the speed along the outward tilt direction. Subtracting
                    // (1+ABPRALL) times it reverses that part and keeps 35 percent of it. Example:
                    // aussen 2 rad/s leaves -0.7 rad/s outward and sets schlag to 2.
                    double aussen = vax * nx + vaz * nz;
                    if (aussen > 0) {
                        vax -= (1 + ABPRALL) * aussen * nx;
                        vaz -= (1 + ABPRALL) * aussen * nz;
                        schlag = Math.max(schlag, aussen);
                    }
                }
                // The twist stop acts on its single axis: when the twist is still moving outward,
                // vtw is reversed and scaled by 0.35.
                if (Math.abs(tw) > maxDreh) {
                    tw = Math.copySign(maxDreh, tw);
                    if (tw * vtw > 0) vtw = -vtw * ABPRALL;
                }
            }
            // All four values must be below the thresholds in the same tick; a single lively tick
            // restarts the count.
            if (Math.hypot(ax, az) < RUHE_WINKEL && Math.hypot(vax, vaz) < RUHE_TEMPO
                    && Math.abs(tw) < RUHE_WINKEL && Math.abs(vtw) < RUHE_TEMPO) {
                ruhig++;
            } else {
                ruhig = 0;
            }
            // The sound cooldown runs down by one each tick, whether or not a sound plays.
            if (tonSperre > 0) tonSperre--;
            return schlag;
        }

        boolean fertig() {
            // Finished after five calm ticks in a row, or once alter passes 2400 ticks, whichever
            // comes first.
            return ruhig >= RUHE_TICKS || alter > MAX_ALTER;
        }

        /** Bewegungsenergie je Masse und Hebel, zum Vergleichen. */
        double energie() {
            // Kinetic terms plus the tilt potential omega²(1 − cos θ) and the twist spring energy.
            // It is used only to compare pendulums when choosing one to evict.
            double w2 = cls.omega() * cls.omega();
            return 0.5 * (vax * vax + vaz * vaz + vtw * vtw) + w2 * (1 - Math.cos(Math.hypot(ax, az)))
                    + 0.5 * omegaDreh * omegaDreh * tw * tw;
        }
    }

    // ── Anstoßen ─────────────────────────────────────────────────────────────

    /**
     * Stößt den Block an {@code pos} mit dem Tempo {@code impulse} (Blöcke je Sekunde) am Punkt
     * {@code point} an. {@code own}: der Anstoß kommt von diesem Spieler und geht an den Server.
     */
    public static void poke(BlockPos pos, Vec3 impulse, Vec3 point, boolean own) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // Without a level, nothing is counted or sent.
        if (level == null) return;
        // The position is kept as a key and inside the Pendel, so a mutable position passed in is
        // frozen here.
        pos = pos.immutable();
        anstoesse++;
        if (own) {
            eigene++;
            LocalPlayer p = mc.player;
            // The payload is sent before the swing switch and the swing class are checked, so
            // other players get the poke even when swinging is off here. The player id is -1 when
            // there is no local player.
            try {
                ClientPacketDistributor.sendToServer(Payloads.Poke.of(pos, impulse, point, p != null ? p.getId() : -1));
            } catch (RuntimeException e) {
                // ohne Verbindung: nur hier pendeln
            }
        }
        if (!an()) return;
        BlockState st = level.getBlockState(pos);
        PhysikRules.SwingClass cls = PhysikRules.swingClass(st);
        if (cls == null) return;
        long key = pos.asLong();
        Pendel p = PENDEL.get(key);
        // A pendulum whose stored state no longer matches the block is dropped and rebuilt, so it
        // never draws an outdated model.
        if (p != null && !p.state.equals(st)) {
            entfernen(key);
            p = null;
        }
        if (p == null) {
            // Only new pendulums must be within 96 blocks. An existing one is poked at any
            // distance, and tick drops it once it is out of range.
            if (mc.player != null && mc.player.position().distanceToSqr(Vec3.atCenterOf(pos)) > WEITE2) return;
            int grenze = grenze();
            // A limit of zero or less stops new pendulums from being created.
            if (grenze <= 0) return;
            // This is a loop because the limit can shrink, for example when potato mode turns on,
            // so several pendulums may be evicted to make room for one.
            while (PENDEL.size() >= grenze) {
                // voll: das ruhigste Pendel weicht dem neuen
                long ruhigstes = 0;
                double min = Double.MAX_VALUE;
                for (var e : PENDEL.long2ObjectEntrySet()) {
                    double en = e.getValue().energie();
                    if (en < min) {
                        min = en;
                        ruhigstes = e.getLongKey();
                    }
                }
                entfernen(ruhigstes);
                verdraengt++;
            }
            // verdeckt comes from HideModel.wrapped(st). Only when it is set is the real block
            // hidden and the rotated model drawn.
            p = new Pendel(pos, st, cls, HideModel.wrapped(st));
            PENDEL.put(key, p);
            spitze = Math.max(spitze, PENDEL.size());
            if (p.verdeckt) verstecken(pos, true);
        }
        // The impulse acts on new and existing pendulums alike. A speed change above 0.8 rad/s
        // plays a sound at 0.25 + 0.12·dw, capped at 1; for example, dw 2 gives 0.49.
        double dw = p.stoss(impulse, point);
        if (dw > 0.8) ton(level, p, (float) Math.min(1.0, 0.25 + dw * 0.12));
    }

    /** Einhüllende der Block-Form, block-lokal; ohne Form die volle Zelle. */
    public static AABB shapeBox(BlockState state) {
        // Computed once per state and cached in a concurrent map. An empty shape or one that
        // throws gives the full cell.
        return FORMEN.computeIfAbsent(state, s -> {
            try {
                // Am Ursprung einer leeren Welt: von Nachbarn abhängige Formen nehmen ihre freie Gestalt an.
                var form = s.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
                return form.isEmpty() ? VOLL : form.bounds();
            } catch (RuntimeException e) {
                return VOLL;
            }
        });
    }

    // ── Takt ─────────────────────────────────────────────────────────────────

    public static void tick(Minecraft mc) {
        long t0 = System.nanoTime();
        ClientLevel level = mc.level;
        LocalPlayer spieler = mc.player;
        // Leaving the world clears all pendulums and brings back every hidden block.
        if (level == null || spieler == null) {
            if (!PENDEL.isEmpty() || !VERSTECKT.isEmpty()) reset();
            return;
        }
        ticks++;
        // Turning swinging off clears everything at the next tick; the time spent still counts
        // toward the average.
        if (!an()) {
            if (!PENDEL.isEmpty()) reset();
            nanosTick += System.nanoTime() - t0;
            return;
        }
        // Potato mode doubles the damping of every pendulum.
        double daempf = PotatoMode.potato() ? 2.0 : 1.0;
        Vec3 bei = spieler.position();
        Iterator<Pendel> it = PENDEL.values().iterator();
        while (it.hasNext()) {
            Pendel p = it.next();
            // Block weg, ersetzt, entladen oder zu weit: aufhören
            if (!level.isLoaded(p.pos) || !level.getBlockState(p.pos).equals(p.state)
                    || bei.distanceToSqr(Vec3.atCenterOf(p.pos)) > WEITE2) {
                // Removing through the iterator keeps the loop valid, and the block is unhidden
                // right away.
                it.remove();
                if (p.verdeckt) verstecken(p.pos, false);
                continue;
            }
            double schlag = p.tick(daempf);
            // Tempo nach außen; kippt es nach innen, ist das Pendel am Umkehrpunkt
            double tempo = p.vax * p.ax + p.vaz * p.az;
            // A stop hit faster than 0.5 rad/s takes precedence over the rattle, with volume 0.15
            // + 0.1·schlag capped at 0.8, so schlag 3 gives 0.45. Rattle needs a tilt above 0.15
            // rad, about 8.6 degrees.
            if (schlag > 0.5) {
                ton(level, p, (float) Math.min(0.8, 0.15 + schlag * 0.1));
            } else if (p.rattert && p.letztesTempo > 0 && tempo <= 0 && Math.hypot(p.ax, p.az) > 0.15) {
                // Rattern (Tag rattle) an den Umkehrpunkten größerer Ausschläge
                ton(level, p, 0.2f);
            }
            // Stored for the turning-point comparison in the next tick.
            p.letztesTempo = tempo;
            if (p.fertig()) {
                it.remove();
                if (p.verdeckt) verstecken(p.pos, false);
            }
        }
        nanosTick += System.nanoTime() - t0;
    }

    // ── Zeichnen ─────────────────────────────────────────────────────────────

    public static void submit(SubmitCustomGeometryEvent event) {
        // Returns early, before timing starts, when nothing is swinging.
        if (PENDEL.isEmpty()) return;
        long t0 = System.nanoTime();
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;
        Vec3 cam = event.getLevelRenderState().cameraRenderState.pos;
        // The partial tick runs from 0 to 1 between two game ticks.
        float t = mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        PoseStack pose = event.getPoseStack();
        for (Pendel p : PENDEL.values()) {
            // Ist der echte Block nicht versteckt, würde ein zweites Modell ihn nur doppeln.
            if (!p.verdeckt || !modell(p)) continue;
            // Linear blend of the last two ticks; at t = 0.5 each angle lies halfway between them.
            double ax = p.pax + (p.ax - p.pax) * t;
            double az = p.paz + (p.az - p.paz) * t;
            double tw = p.ptw + (p.tw - p.ptw) * t;
            pose.pushPose();
            // um den Aufhängepunkt an der Oberkante drehen: erst verdrehen, dann neigen
            pose.translate(p.pos.getX() + 0.5 - cam.x, p.pos.getY() + 1.0 - cam.y, p.pos.getZ() + 0.5 - cam.z);
            pose.rotate(new Quaternionf().rotateX((float) ax).rotateZ((float) az).rotateY((float) tw));
            pose.translate(-0.5, -1.0, -0.5);
            // Light is sampled at the block's own cell.
            int licht = LightCoordsUtil.getLightCoords(level, p.pos);
            BrueckeKlient.submitMultiLayer(p.model, pose, event.getSubmitNodeCollector(), licht, OverlayTexture.NO_OVERLAY, 0);
            pose.popPose();
            gezeichnet++;
        }
        nanosZeichnen += System.nanoTime() - t0;
    }

    /** Holt das Blockmodell einmal je Pendel; schlägt das fehl, wird dieses Pendel nicht gezeichnet. */
    private static boolean modell(Pendel p) {
        if (p.modellBereit) return true;
        if (p.modellFehlt) return false;
        try {
            ((BlockModelResolver) Klient.blockModelResolver()).update(p.model, p.state, CONTEXT);
            p.modellBereit = true;
        } catch (RuntimeException | LinkageError e) {
            p.modellFehlt = true;
        }
        return p.modellBereit;
    }

    // ── Verwaltung ───────────────────────────────────────────────────────────

    public static void reset() {
        // Iterates over a copied array, because verstecken removes keys from VERSTECKT during the
        // loop.
        for (long key : VERSTECKT.toLongArray()) verstecken(BlockPos.of(key), false);
        PENDEL.clear();
        VERSTECKT.clear();
        // Publishes a fresh empty view, so no position stays hidden after a reset.
        hiddenView = new LongOpenHashSet();
    }

    /** Eine Zeile mit den Werten seit dem letzten Aufruf; danach beginnt ein neues Zeitfenster. */
    public static String perfLine() {
        // Reports averages per tick and per drawn model in microseconds. A count of zero gives 0.0
        // instead of dividing by zero.
        String zeile = String.format(Locale.ROOT,
                "B7PHYSIK perf pendel=%d (spitze %d, grenze %d, verdraengt %d) verdeckt=%d anstoesse=%d (eigene %d)"
                        + " takt=%.1fus zeichnen=%.1fus (%d) props=%d je %.1fus potato=%s",
                PENDEL.size(), spitze, grenze(), verdraengt, hiddenView.size(), anstoesse, eigene,
                ticks == 0 ? 0.0 : nanosTick / 1e3 / ticks,
                gezeichnet == 0 ? 0.0 : nanosZeichnen / 1e3 / gezeichnet, gezeichnet,
                propsDrawn, propsDrawn == 0 ? 0.0 : nanosProps / 1e3 / propsDrawn, PotatoMode.potato());
        // All window counters start again at zero.
        anstoesse = eigene = ticks = nanosTick = nanosZeichnen = gezeichnet = verdraengt = 0;
        nanosProps = 0;
        propsDrawn = 0;
        spitze = PENDEL.size();
        return zeile;
    }

    public static void log(String text) {
        B7Physik.LOGGER.info(text);
    }

    /** Pendeln an: Schalter des Spielers; liest die Config, ohne sie gilt an. */
    private static boolean an() {
        try {
            // Any runtime error while reading the config, such as before it is loaded, counts as
            // on.
            return PhysikConfig.C_SWING.get();
        } catch (RuntimeException e) {
            return true;
        }
    }

    /** Höchstzahl gleichzeitig pendelnder Blöcke; mit Potato-Modus höchstens 8. */
    private static int grenze() {
        int n;
        try {
            n = PhysikConfig.C_MAX_SWINGING.get();
        } catch (RuntimeException e) {
            // Uses 24 when the config cannot be read. Example: 24 with potato mode gives 8.
            n = 24;
        }
        return PotatoMode.potato() ? Math.min(n, POTATO_MAX) : n;
    }

    /**
     * Removing a key that is not present does nothing.
     */
    private static void entfernen(long key) {
        Pendel p = PENDEL.remove(key);
        if (p != null && p.verdeckt) verstecken(p.pos, false);
    }

    /** Nimmt den echten Block aus dem Chunk-Modell oder gibt ihn zurück; der Abschnitt wird neu gebaut. */
    private static void verstecken(BlockPos pos, boolean weg) {
        // Only a real change to the set rebuilds hiddenView and marks the block; adding a key that
        // is already there, or removing one that is absent, returns early.
        boolean geaendert = weg ? VERSTECKT.add(pos.asLong()) : VERSTECKT.remove(pos.asLong());
        if (!geaendert) return;
        hiddenView = new LongOpenHashSet(VERSTECKT);
        try {
            // Marks just this one block dirty, so its section is rebuilt with or without it.
            // Failures here are ignored.
            Minecraft.getInstance().levelExtractor.setBlocksDirty(pos.getX(), pos.getY(), pos.getZ(),
                    pos.getX(), pos.getY(), pos.getZ());
        } catch (RuntimeException ignored) {
        }
    }

    private static void ton(ClientLevel level, Pendel p, float laut) {
        // At most one sound per pendulum every four ticks.
        if (p.tonSperre > 0) return;
        p.tonSperre = 4;
        // An unknown sound name falls back to the wood sound.
        SoundEvent ton = switch (p.cls.sound()) {
            case "kette" -> SoundEvents.CHAIN_HIT;
            case "blech" -> SoundEvents.METAL_HIT;
            case "stoff" -> SoundEvents.WOOL_HIT;
            case "glocke" -> SoundEvents.NOTE_BLOCK_BELL.value();
            default -> SoundEvents.WOOD_HIT;
        };
        // Pitch varies at random between 0.9 and 1.1.
        level.playLocalSound(p.pos, ton, SoundSource.BLOCKS, laut, 0.9f + (float) (Math.random() * 0.2), false);
    }

    private static double klemme(double v, double grenze) {
        return Math.max(-grenze, Math.min(grenze, v));
    }
}
