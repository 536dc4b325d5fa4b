/*
 * Tracks, for each inventory slot, a block held in a VR hand on the client. A grab stores the
 * block's pose as a matrix relative to a hand's tip and rotation. Each frame, frame() re-anchors
 * that pose to the tracked hands, checks it against the held-block item in the matching slot and
 * appends the block centre to a short timed history. Slot 0 is the main hand and slot 1 the off
 * hand; a grip moves between slots when its item does, and when a second hand joins, the anchor
 * rotation becomes a frame built from both palms. The world pose of a block-space point p is
 * always tip + rot·(delta·p), and rebase() keeps that product fixed whenever the anchor changes.
 * The readers for throwing, placement, collision cells and drawing use this shared static state,
 * so their results reflect the last frame() call.
 */
package de.calsator.physik.client.vr;

import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.physik.B7Physik;
import de.calsator.physik.client.Haptics;
import de.calsator.physik.client.SwingManager;
import de.calsator.physik.client.VivecraftBridge;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import de.calsator.neofab.BrueckeKlient;
import de.calsator.neofab.Klient;
import de.calsator.neofab.neoforge.client.event.SubmitCustomGeometryEvent;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * Client-Zustand der in VR gehaltenen Blöcke: Lage relativ zur Hand, Zweihandgriff,
 * Bewegungsverlauf und Darstellung.
 */
public final class Gehalten {

    private Gehalten() {}

    /**
     * Per-slot grip record; delta == null means the slot holds nothing, and the other fields only
     * matter while it is set.
     */
    static final class Griff {
        @Nullable
        BlockPos from;
        @Nullable
        BlockState state;
        /**
         * System.nanoTime() of the grab; unconfirmed grips are dropped 2 s after it, and
         * eigenerBlock() matches for 3 s after it.
         */
        long since;
        /**
         * Transform from block space to the anchor frame; combined with rot and tip it places the
         * block in the world.
         */
        @Nullable
        Matrix4f delta;
        /**
         * Set once the held-block item has been seen in this slot; until then the grip is
         * provisional.
         */
        boolean confirmed;
        /**
         * Leading hand, 0 = main and 1 = off; its tip anchors the block.
         */
        int hand1;
        /**
         * Second hand of a two-handed grip, or −1 when one hand holds the block.
         */
        int hand2 = -1;
        /**
         * Palm distance when the second hand joined; frame() falls back to one hand once the
         * current distance differs from it by more than 0.20.
         */
        double abstand0;
        /**
         * nanoTime deadline of a pending slot swap, or 0 when none is pending; while it is set,
         * the grip counts as active without confirmation.
         */
        long wechselBis;

        /** Handspitze (Welt), an der {@code delta} hängt. */
        Vec3 tip = Vec3.ZERO;
        /**
         * Anchor rotation: the leading hand's view rotation when held with one hand, or the
         * two-palm frame when held with two.
         */
        final Quaternionf rot = new Quaternionf();
        /**
         * World position of the block-space point (0.5, 0.5, 0.5), refreshed each frame.
         */
        Vec3 center = Vec3.ZERO;
        /**
         * Centre of the shape bounds in block space.
         */
        Vector3f formC = new Vector3f(0.5f, 0.5f, 0.5f);
        /**
         * Lowest y of the shape in block space.
         */
        float formMinY = 0f;
        /**
         * Shape bounds in block space, used for the second-hand reach test and for the world box
         * in quader().
         */
        AABB formBox = new AABB(0, 0, 0, 1, 1, 1);
        /**
         * World position of formC, refreshed each frame.
         */
        Vec3 formW = Vec3.ZERO;
        /** Ringpuffer der letzten Mittelpunkte mit Zeitstempeln. */
        final Vec3[] pos = new Vec3[16];
        /**
         * Sample times in nanoTime; the ring index is masked with length − 1, so the length must
         * stay a power of two.
         */
        final long[] t = new long[16];
        /**
         * Number of valid samples, capped at 16.
         */
        int n;
        /**
         * Index of the newest sample.
         */
        int head;
        /** Zwischengespeicherte Masse, negativ = noch nicht bestimmt. */
        double masse = -1;

        /**
         * Resets only the fields that decide whether a grip exists. hand1, tip, rot, the form
         * fields and head survive and are overwritten by the next grab or frame; n = 0 discards
         * the history.
         */
        void clear() {
            masse = -1;
            from = null;
            state = null;
            delta = null;
            confirmed = false;
            hand2 = -1;
            wechselBis = 0;
            n = 0;
        }
    }

    /** [0] = main, [1] = off. */
    static final Griff[] G = {new Griff(), new Griff()};

    /**
     * Accumulated nanoseconds and call counts for frame() and submit(); messung() averages them
     * per call.
     */
    public static long nanosFrame;
    public static long nanosDraw;
    public static long frames, draws;
    /**
     * Number of successful second-hand grabs.
     */
    public static long zweihand;

    /** Kantenlänge der Kollisionszellen. */
    static final double ZELLE = 0.25;
    /**
     * Edge cells per block state; identity keys work because block states are shared instances.
     */
    private static final Map<BlockState, float[]> ZELLEN = new IdentityHashMap<>();
    /**
     * Result array of paar(); each call overwrites it.
     */
    private static final int[] PAAR = new int[2];
    /**
     * Scratch matrix for zellenAn(), overwritten on each call.
     */
    private static final org.joml.Matrix4f ZM = new org.joml.Matrix4f();

    /**
     * Scratch vector for cell centres in zellenAn().
     */
    private static final org.joml.Vector3f ZC = new org.joml.Vector3f();

    /** Unterkante der gehaltenen Form in Weltkoordinaten, sonst {@code null}. */
    public static @Nullable Vec3 unterkante(boolean mainHand) {
        // The offset is subtracted along world y without applying the grip rotation; for a bottom
        // slab with bounds y 0 to 0.5, formC.y = 0.25, so the point lies 0.25 below the form
        // centre.
        Griff g = G[mainHand ? 0 : 1];
        if (!aktiv(g) || g.n <= 0) return null;
        return g.formW.subtract(0, g.formC.y - g.formMinY, 0);
    }

    /** Punkt knapp unter der Formmitte in Weltkoordinaten, sonst {@code null}. */
    public static @Nullable Vec3 wurfPunkt(boolean mainHand) {
        Griff g = G[mainHand ? 0 : 1];
        // Null until an active grip has at least one frame of history, because only frame() writes
        // formW.
        return aktiv(g) && g.n > 0 ? g.formW.subtract(0, 0.25, 0) : null;
    }

    /** Wie {@link #gefangen}, aber {@code wo} ist die Formmitte statt der Blockecke. */
    public static void gefangenAnHand(boolean mainHand, Vec3 wo, BlockState s) {
        // Turns the form centre into the block corner that gefangen() expects; for a full block
        // the corner lies 0.5 below wo on each axis.
        Vector3f mid = formMitte(s);
        gefangen(mainHand, wo.subtract(mid.x, mid.y, mid.z), s);
    }

    /**
     * Starts a grip on a block picked up at pos and keeps it where it stood, unrotated. Calling
     * rebase() from the corner with the identity rotation gives a delta that translates by the
     * corner minus the hand tip, expressed in the hand's frame. The grip stays provisional until
     * frame() sees the item.
     */
    public static void gegriffen(boolean mainHand, BlockPos pos, BlockState s) {
        Griff g = G[mainHand ? 0 : 1];
        // Clearing before the hand check means an untracked hand leaves the slot empty instead of
        // keeping an old grip.
        g.clear();
        Haende.Hand h = Haende.get(mainHand);
        if (!h.valid) return; // Hand gerade nicht erfasst — gar nicht erst anlegen
        g.from = pos.immutable();
        g.state = s;
        g.since = System.nanoTime();
        g.hand1 = mainHand ? 0 : 1;
        Vec3 zu = new Vec3(pos.getX(), pos.getY(), pos.getZ());
        g.delta = rebase(zu, new Quaternionf(), new Matrix4f(), h.tip, h.rot);
        form(g, s);
        if (Boolean.getBoolean("b7.physik.trace")) {
            org.joml.Vector3f m = g.delta.getTranslation(new org.joml.Vector3f());
            B7Physik.LOGGER.info("B7PHYSIK gehalten {} {} versatz={}/{}/{}",
                    mainHand ? "main" : "off", s.getBlock(), m.x, m.y, m.z);
        }
    }

    /** Lage relativ zu einer Handspitze, umgerechnet auf eine andere Handspitze und Drehung. */
    static Matrix4f rebase(Vec3 alt, Quaternionf altRot, Matrix4f delta, Vec3 neu, Quaternionf neuRot) {
        // Solves neu + neuRot·result = alt + altRot·delta for the new delta: undo neuRot, shift by
        // the old anchor minus the new one, then reapply the old rotation and pose. The block's
        // world pose therefore does not move when the anchor changes.
        return new Matrix4f().rotation(new Quaternionf(neuRot).conjugate())
                .translate((float) (alt.x - neu.x), (float) (alt.y - neu.y), (float) (alt.z - neu.z))
                .rotate(altRot).mul(delta);
    }

    /**
     * Starts a grip on a block caught with its corner at wo, set up like gegriffen(), except that
     * from is only the cell containing the corner.
     */
    public static void gefangen(boolean mainHand, Vec3 wo, BlockState s) {
        Griff g = G[mainHand ? 0 : 1];
        g.clear();
        Haende.Hand h = Haende.get(mainHand);
        if (!h.valid) return;
        form(g, s);
        g.from = BlockPos.containing(wo); // nur Indiz für „mein“
        g.state = s;
        g.since = System.nanoTime();
        g.hand1 = mainHand ? 0 : 1;
        g.delta = rebase(wo, new Quaternionf(), new Matrix4f(), h.tip, h.rot);
    }

    /** Ein laufender Fachwechsel gilt als abgeschlossen. */
    public static void losgeschickt(boolean mainHand) {
        // Acts only while a swap is pending; the grip then counts as confirmed without waiting for
        // frame() to see the item.
        Griff g = G[mainHand ? 0 : 1];
        if (g.delta == null || g.wechselBis == 0) return;
        g.wechselBis = 0;
        g.confirmed = true;
    }

    public static void losgelassen(boolean mainHand) {
        // Clears the slot's grip outright, even if a second hand was also holding it.
        G[mainHand ? 0 : 1].clear();
    }

    /** Griff ist bestätigt oder wartet auf einen Fachwechsel. */
    static boolean aktiv(Griff g) {
        // An unconfirmed grip with no pending swap is not active, so it is neither drawn nor
        // reported, although stoesst() still lets it collide.
        return g.delta != null && (g.confirmed || g.wechselBis != 0);
    }

    /** Welches Fach hält diese Hand gerade? 0/1, sonst −1. */
    public static int fachVonHand(boolean mainHand) {
        // Slot 0 is checked first, so if both grips list this hand, slot 0 is returned.
        int h = mainHand ? 0 : 1;
        for (int i = 0; i < 2; i++) {
            Griff g = G[i];
            if (aktiv(g) && (g.hand1 == h || g.hand2 == h)) return i;
        }
        return -1;
    }

    /** Wird der Block in diesem Fach von einer anderen Hand geführt? */
    public static boolean fachGefuehrt(boolean mainHand) {
        int h = mainHand ? 0 : 1;
        // Slot index equals hand index here, so the result is true when the grip in this hand's
        // own slot is carried only by the other hand.
        Griff g = G[h];
        return aktiv(g) && g.hand1 != h && g.hand2 != h;
    }

    /** Führt die Haupthand den Griff in diesem Fach? */
    public static boolean fuehrendeHand(boolean mainHand) {
        // Reads hand1 without checking whether the grip is active.
        return G[mainHand ? 0 : 1].hand1 == 0;
    }

    /** Diese Hand lässt los; true, wenn die andere Hand den Block weiter trägt. */
    public static boolean handLoslassen(boolean mainHand) {
        // Finds the slot this hand belongs to as first or second hand; a one-handed grip returns
        // false and is left untouched.
        int h = fachVonHand(mainHand);
        if (h < 0) return false;
        Griff g = G[h];
        if (g.hand2 < 0) return false;
        // The hand that is not releasing keeps the block: if the releasing hand is hand2, hand1
        // keeps it; otherwise hand2 does.
        int nimmt = g.hand2 == (mainHand ? 0 : 1) ? g.hand1 : g.hand2;
        // The pose is re-anchored to the remaining hand before any slot move, so the swap carries
        // an already converted grip.
        einhaendig(g, nimmt);
        // Das Fach folgt der übernehmenden Hand.
        if (nimmt != h) fachTauschen(h);
        return true;
    }

    /**
     * Converts a grip to one hand by rebasing delta from the stored tip and rot to the hand's
     * current tip and rot, so the block stays in place. With an untracked hand only the hand
     * fields change, and delta stays relative to the old anchor.
     */
    static void einhaendig(Griff g, int hand) {
        Haende.Hand h = Haende.get(hand == 0);
        if (g.delta != null && h.valid) {
            g.delta = rebase(g.tip, g.rot, g.delta, h.tip, h.rot);
        }
        g.hand1 = hand;
        g.hand2 = -1;
    }

    /** Tauscht die Fächer am Server und lokal, wenn das Zielfach leer ist. */
    static void fachTauschen(int von) {
        // Swaps the grip objects so the grip moves to the other slot, then clears the record that
        // ended up at von. The moved grip gets 1.5 s for frame() to confirm it after the swap
        // packet, which exchanges main-hand and off-hand items, has taken effect.
        Minecraft mc = Minecraft.getInstance();
        var spieler = mc.player;
        if (spieler == null || mc.getConnection() == null) return;
        net.minecraft.world.InteractionHand ziel =
                von == 0 ? net.minecraft.world.InteractionHand.OFF_HAND
                        : net.minecraft.world.InteractionHand.MAIN_HAND;
        if (!spieler.getItemInHand(ziel).isEmpty()) return; // Zielfach belegt: kein Tausch
        Griff g = G[von];
        G[von] = G[1 - von];
        G[1 - von] = g;
        G[von].clear();
        // Deadline 1.5 s ahead; frame() confirms the grip when the item appears in the new slot,
        // and after the deadline looks in the other slot or drops the grip.
        G[1 - von].wechselBis = System.nanoTime() + 1_500_000_000L;
        mc.getConnection().send(new net.minecraft.network.protocol.game.ServerboundPlayerActionPacket(
                net.minecraft.network.protocol.game.ServerboundPlayerActionPacket.Action.SWAP_ITEM_WITH_OFFHAND,
                net.minecraft.core.BlockPos.ZERO, net.minecraft.core.Direction.DOWN));
        if (Boolean.getBoolean("b7.physik.trace")) {
            B7Physik.LOGGER.info("B7PHYSIK gehalten fach {} -> {}",
                    von == 0 ? "main" : "off", von == 0 ? "off" : "main");
        }
    }

    /** Maximaler Abstand der zweiten Hand zur Blockform beim Zugreifen. */
    static final double GREIF = 0.10;

    /** Zweite Hand an einen gehaltenen Block nehmen; true, wenn sie ihn jetzt mitführt. */
    public static boolean zweitGreifen(boolean mainHand, Vec3 wo, @Nullable BlockPos geklickt) {
        int h = mainHand ? 0 : 1;
        for (int i = 0; i < 2; i++) {
            Griff g = G[i];
            // Skips empty slots, grips this hand already leads and grips that already have two
            // hands.
            if (g.delta == null || g.state == null || g.hand1 == h || g.hand2 >= 0) continue;
            // A provisional grip has no history yet, so it matches when the clicked block position
            // equals from; an active grip matches when the hand point lies within GREIF (0.10) of
            // the shape box.
            boolean ziel = !g.confirmed && g.wechselBis == 0
                    ? geklickt != null && geklickt.equals(g.from)
                    : g.n > 0 && abstandZurForm(g, wo) <= GREIF;
            if (!ziel) continue;
            Haende.Hand alt = Haende.get(g.hand1 == 0);
            Haende.Hand neu = Haende.get(mainHand);
            if (!alt.valid || !neu.valid) return false;
            // An active grip's delta is relative to the stored anchor. For a provisional grip,
            // frame() never refreshes tip, so the leading hand's current tip and rotation are used
            // instead.
            Vec3 von = g.confirmed || g.wechselBis != 0 ? g.tip : alt.tip;
            Quaternionf drehung = g.confirmed || g.wechselBis != 0 ? new Quaternionf(g.rot) : new Quaternionf(alt.rot);
            // Rahmen aus beiden Handflächen
            Quaternionf r = zweiRahmen(alt, neu, new Quaternionf());
            // The new anchor is the leading hand's tip with the two-palm frame, the same anchor
            // frame() rebuilds each frame while both hands are tracked.
            g.delta = rebase(von, drehung, g.delta, alt.tip, r);
            g.hand2 = h;
            // Kept so frame() can release the second hand when the palms move more than 0.20
            // closer together or further apart.
            g.abstand0 = alt.palm.distanceTo(neu.palm);
            zweihand++;
            if (Boolean.getBoolean("b7.physik.trace")) {
                B7Physik.LOGGER.info("B7PHYSIK gehalten zweihaendig {} + {} abstand={}",
                        g.hand1 == 0 ? "main" : "off", mainHand ? "main" : "off",
                        String.format(Locale.ROOT, "%.3f", g.abstand0));
            }
            return true;
        }
        return false;
    }

    /** Abstand eines Weltpunkts zur Formbox des Griffs. */
    static double abstandZurForm(Griff g, Vec3 punkt) {
        // The point is taken back through tip, rot and delta in reverse order. The result is 0
        // inside the box and otherwise the Euclidean distance to the nearest box point.
        if (g.delta == null) return Double.MAX_VALUE;
        // Punkt in den Blockraum zurückrechnen
        org.joml.Vector3f m = new org.joml.Vector3f((float) (punkt.x - g.tip.x), (float) (punkt.y - g.tip.y), (float) (punkt.z - g.tip.z));
        new org.joml.Quaternionf(g.rot).conjugate().transform(m);
        new org.joml.Matrix4f(g.delta).invert().transformPosition(m);
        var b = g.formBox;
        // Per axis, the larger of the gap below min and the gap above max, clamped at 0; for
        // example, x = 1.2 with a box from 0 to 1 gives dx = 0.2.
        double dx = Math.max(Math.max(b.minX - m.x, 0), m.x - b.maxX);
        double dy = Math.max(Math.max(b.minY - m.y, 0), m.y - b.maxY);
        double dz = Math.max(Math.max(b.minZ - m.z, 0), m.z - b.maxZ);
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    static Quaternionf zweiRahmen(Haende.Hand alt, Haende.Hand neu, Quaternionf aus) {
        // The leading hand's pointing direction serves as a fallback axis.
        return zweiRahmen(alt.palm, alt.rot, alt.dir, neu.palm, neu.rot, aus);
    }

    /** Drehung mit z entlang der Verbindung der Handflächen und y möglichst nach oben der Hände. */
    static Quaternionf zweiRahmen(Vec3 pa, Quaternionf ra, Vec3 da,
                                   Vec3 pn, Quaternionf rn, Quaternionf aus) {
        // The resulting z axis points from the new palm towards the old one.
        org.joml.Vector3f verbindung = new org.joml.Vector3f((float) (pn.x - pa.x), (float) (pn.y - pa.y), (float) (pn.z - pa.z));
        // Palms closer than 1 mm (squared length below 1e-6) give no direction, so the old hand's
        // rotation is used as it is.
        if (verbindung.lengthSquared() < 1e-6f) return aus.set(ra);
        verbindung.normalize();
        org.joml.Vector3f z = new org.joml.Vector3f(verbindung).negate();
        // Sum of both hands' local up axes; when these nearly cancel, the old hand's up axis is
        // used alone.
        org.joml.Vector3f hoch = ra.transform(new org.joml.Vector3f(0, 1, 0))
                .add(rn.transform(new org.joml.Vector3f(0, 1, 0)));
        if (hoch.lengthSquared() < 1e-4f) hoch = ra.transform(new org.joml.Vector3f(0, 1, 0));
        hoch.normalize();
        // Removing the z component leaves the up direction orthogonal to the palm line, and that
        // becomes the first axis.
        org.joml.Vector3f x = new org.joml.Vector3f(hoch).sub(new org.joml.Vector3f(z).mul(hoch.dot(z)));
        // If up lies nearly along the palm line (projection shorter than 0.1), the old hand's
        // pointing direction is used instead, then world y, or world x when z is within about 26°
        // of vertical.
        if (x.lengthSquared() < 0.01f) {
            org.joml.Vector3f richtung = new org.joml.Vector3f((float) da.x, (float) da.y, (float) da.z);
            x = richtung.sub(new org.joml.Vector3f(z).mul(richtung.dot(z)));
            if (x.lengthSquared() < 1e-4f)
                x = Math.abs(z.y) < 0.9f ? new org.joml.Vector3f(0, 1, 0) : new org.joml.Vector3f(1, 0, 0);
        }
        x.normalize();
        // z × x completes an orthonormal basis, which setFromNormalized needs; x, y and z become
        // the matrix columns.
        org.joml.Vector3f y = new org.joml.Vector3f(z).cross(x).normalize();
        return aus.setFromNormalized(new org.joml.Matrix3f(x, y, z));
    }

    /** Formbox in Welt: aus[0] Mitte, aus[1..3] die drei Halbachsen. */
    public static boolean quader(boolean mainHand, Vec3[] aus) {
        // The box centre is mapped like a point (delta, then rot, then adding tip). The half-axes
        // go through transformDirection, so no translation applies to them.
        Griff g = G[mainHand ? 0 : 1];
        if (!aktiv(g) || g.n == 0 || g.delta == null) return false;
        var b = g.formBox;
        org.joml.Vector3f k = new org.joml.Vector3f((float) ((b.minX + b.maxX) / 2), (float) ((b.minY + b.maxY) / 2), (float) ((b.minZ + b.maxZ) / 2));
        org.joml.Vector3f zu = g.rot.transform(g.delta.transformPosition(new org.joml.Vector3f(k)));
        aus[0] = g.tip.add(zu.x, zu.y, zu.z);
        float[] h = {(float) (b.maxX - b.minX) / 2, (float) (b.maxY - b.minY) / 2, (float) (b.maxZ - b.minZ) / 2};
        for (int a = 0; a < 3; a++) {
            org.joml.Vector3f s = new org.joml.Vector3f(a == 0 ? h[0] : 0, a == 1 ? h[1] : 0, a == 2 ? h[2] : 0);
            g.rot.transform(g.delta.transformDirection(s));
            aus[1 + a] = new Vec3(s.x, s.y, s.z);
        }
        return true;
    }

    /** Randzellen der Blockform, je sechs Werte (min xyz, max xyz), je Zustand zwischengespeichert. */
    static float[] zellen(BlockState s) {
        // Returns the cached array when present; each state is computed only once.
        float[] hit = ZELLEN.get(s);
        if (hit != null) return hit;
        List<AABB> quader;
        try {
            // The outline shape is tried first, then the collision shape, both evaluated against
            // an empty level at the origin.
            VoxelShape vs = s.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
            if (vs.isEmpty()) vs = s.getCollisionShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
            if (vs.isEmpty()) {
                // ohne Form: ein kleiner Würfel in der Mitte
                quader = List.of(new AABB(0.375, 0.375, 0.375, 0.625, 0.625, 0.625));
            } else {
                quader = vs.toAabbs();
                // zu viele Teile: nur die Hülle
                if (quader.size() > 16) quader = List.of(vs.bounds());
            }
        } catch (RuntimeException e) {
            // Any shape error falls back to a full cube.
            quader = List.of(new AABB(0, 0, 0, 1, 1, 1));
        }
        List<float[]> zellen = new ArrayList<>();
        for (AABB box : quader) {
            // Cells per axis, at least one and each at most ZELLE long; the 1e-6 stops exact
            // multiples from rounding up, so a ratio computed as 2.0000001 for 0.5 / 0.25 still
            // yields 2 cells.
            int nx = Math.max(1, (int) Math.ceil((box.maxX - box.minX) / ZELLE - 1e-6));
            int ny = Math.max(1, (int) Math.ceil((box.maxY - box.minY) / ZELLE - 1e-6));
            int nz = Math.max(1, (int) Math.ceil((box.maxZ - box.minZ) / ZELLE - 1e-6));
            double dx = (box.maxX - box.minX) / nx, dy = (box.maxY - box.minY) / ny, dz = (box.maxZ - box.minZ) / nz;
            for (int x = 0; x < nx; x++) for (int y = 0; y < ny; y++) for (int z = 0; z < nz; z++) {
                // Only the shell is kept: a full cube splits into 4×4×4 = 64 cells, and dropping
                // the 2×2×2 = 8 inner ones leaves 56.
                boolean amRand = x == 0 || x == nx - 1 || y == 0 || y == ny - 1 || z == 0 || z == nz - 1;
                if (amRand)
                    zellen.add(new float[]{(float) (box.minX + x * dx), (float) (box.minY + y * dy), (float) (box.minZ + z * dz),
                            (float) (box.minX + (x + 1) * dx), (float) (box.minY + (y + 1) * dy), (float) (box.minZ + (z + 1) * dz)});
            }
        }
        // Flattened to six floats per cell so zellenAn() can iterate by index.
        float[] erg = new float[zellen.size() * 6];
        for (int i = 0; i < zellen.size(); i++) System.arraycopy(zellen.get(i), 0, erg, i * 6, 6);
        ZELLEN.put(s, erg);
        return erg;
    }

    /** Masse des gehaltenen Blocks: aus der Wurfklasse, sonst 2. */
    static double masse(int h) {
        // Computed once per grip and cached until clear(). A missing class, a non-positive mass or
        // any lookup failure, including a linkage error, gives 2.
        Griff g = G[h];
        if (g.masse < 0) {
            double m = 2.0;
            if (g.state != null) {
                try {
                    var wurfklasse = de.calsator.physik.core.PhysikRules.throwClass(g.state);
                    if (wurfklasse != null && wurfklasse.mass() > 0) m = wurfklasse.mass();
                } catch (LinkageError | RuntimeException e) {
                    m = 2.0;
                }
            }
            g.masse = m;
        }
        return g.masse;
    }

    /** Fach, das diese Hand als erste Hand führt und das kollidiert, sonst −1. */
    static int fuehrt(int hand) {
        // Checks only hand1, so the second hand of a two-handed grip never counts as leading.
        for (int i = 0; i < 2; i++) {
            if (!stoesst(G[i])) continue;
            if (G[i].hand1 == hand) return i;
        }
        return -1;
    }

    /** Kollidiert dieser Griff? Auch frisch gegriffene, noch unbestätigte Griffe für zwei Sekunden. */
    static boolean stoesst(Griff g) {
        // Besides active grips, a provisional grip without a pending swap collides while it is
        // younger than 2 s, the same window after which frame() discards it.
        if (g.delta == null || g.state == null) return false;
        return aktiv(g) || (!g.confirmed && g.wechselBis == 0
                && System.nanoTime() - g.since < 2_000_000_000L);
    }

    /** Handpaar eines zweihändigen Griffs, sonst {@code null}. */
    static int @Nullable [] paar() {
        // Returns the first active two-handed grip with distinct hands, so slot 0 wins if both
        // qualify; the shared PAAR array is rewritten on each call.
        for (Griff g : G) {
            if (!aktiv(g) || g.state == null || g.hand2 < 0 || g.hand2 == g.hand1) continue;
            PAAR[0] = g.hand1;
            PAAR[1] = g.hand2;
            return PAAR;
        }
        return null;
    }

    /** Trägt die Zellen des Griffs als achsparallele Kästen um den Punkt (x, y, z) ein. */
    static int zellenAn(int h, Quaternionf rot, double x, double y, double z, Kaesten aus) {
        Griff g = G[h];
        if (!stoesst(g)) return 0;
        float[] zellen = zellen(g.state);
        // Halbachsen der gedrehten Zelle über die Beträge der Matrixeinträge
        org.joml.Matrix4f m = ZM.rotation(rot).mul(g.delta);
        // Absolute matrix entries give the half-extents of the world-aligned box around a rotated
        // cell; a cell of half size 0.125 rotated 45° about y spans (cos 45° + sin 45°)·0.125 ≈
        // 0.177 in x and z.
        float a00 = Math.abs(m.m00()), a10 = Math.abs(m.m10()), a20 = Math.abs(m.m20());
        float a01 = Math.abs(m.m01()), a11 = Math.abs(m.m11()), a21 = Math.abs(m.m21());
        float a02 = Math.abs(m.m02()), a12 = Math.abs(m.m12()), a22 = Math.abs(m.m22());
        org.joml.Vector3f c = ZC;
        int n = zellen.length / 6;
        for (int i = 0; i < n; i++) {
            int k = i * 6;
            float hx = (zellen[k + 3] - zellen[k]) / 2, hy = (zellen[k + 4] - zellen[k + 1]) / 2, hz = (zellen[k + 5] - zellen[k + 2]) / 2;
            m.transformPosition(c.set(zellen[k] + hx, zellen[k + 1] + hy, zellen[k + 2] + hz));
            double rx = a00 * hx + a10 * hy + a20 * hz;
            double ry = a01 * hx + a11 * hy + a21 * hz;
            double rz = a02 * hx + a12 * hy + a22 * hz;
            // Boxes are placed around the caller's point instead of tip, so the caller picks the
            // anchor; the method returns the number of cells added.
            aus.add(x + c.x - rx, y + c.y - ry, z + c.z - rz, x + c.x + rx, y + c.y + ry, z + c.z + rz);
        }
        return n;
    }

    /** Stammt der Block an dieser Stelle aus einem Griff der letzten drei Sekunden? */
    static boolean eigenerBlock(BlockPos an, BlockState s) {
        // Matches by block type, not full state, at exactly the grab position, for 3 s after the
        // grab, even while the grip is provisional.
        for (Griff g : G) {
            if (g.from == null || g.state == null || g.delta == null) continue;
            if (s.getBlock() != g.state.getBlock()) continue;
            if (!an.equals(g.from)) continue;
            if (System.nanoTime() - g.since < 3_000_000_000L) return true;
        }
        return false;
    }

    public static @Nullable Vec3 mitte(boolean mainHand) {
        Griff g = G[mainHand ? 0 : 1];
        // Null without history, because only frame() sets center.
        return aktiv(g) && g.n > 0 ? g.center : null;
    }

    /** Geschwindigkeit der Blockmitte über höchstens acht Bilder bzw. etwa 45 ms. */
    public static Vec3 tempo(boolean mainHand) {
        Griff g = G[mainHand ? 0 : 1];
        if (g.n < 2) return Vec3.ZERO;
        int i = 1;
        int alt = Math.floorMod(g.head - i, g.pos.length);
        // Walks back from the newest sample until the span reaches 45 ms, eight steps or the
        // oldest sample; given enough samples 11 ms apart, it stops at i = 5, a span of 55 ms.
        while (i < g.n - 1 && i < 8 && g.t[g.head] - g.t[alt] < 45_000_000L) {
            i++;
            alt = Math.floorMod(g.head - i, g.pos.length);
        }
        double dt = (g.t[g.head] - g.t[alt]) / 1e9;
        // Spans of 0.1 ms or less give zero instead of an extreme value.
        if (dt <= 1e-4) return Vec3.ZERO;
        return g.pos[g.head].subtract(g.pos[alt]).scale(1 / dt);
    }

    public static @Nullable Vec3 tempoSpitze(boolean mainHand) {
        Griff g = G[mainHand ? 0 : 1];
        return Haende.spitze(g.pos, g.t, g.head, g.n, g.pos.length);
    }

    /** Drehung des Blocks um die Hochachse in Grad, {@code NaN} ohne aktiven Griff. */
    public static float drehung(boolean mainHand) {
        Griff g = G[mainHand ? 0 : 1];
        // Combines rot with delta's rotation, takes the twist about y, converts it to degrees and
        // negates it; because twistY doubles an atan2 value, the result can reach ±360.
        return aktiv(g) ? (float) -Math.toDegrees(twistY(new Quaternionf(g.rot)
                .mul(g.delta.getNormalizedRotation(new Quaternionf())))) : Float.NaN;
    }

    public static @Nullable Quaternionf lage(boolean mainHand) {
        Griff g = G[mainHand ? 0 : 1];
        // Same combined rotation as drehung(), returned as a new normalised quaternion.
        return aktiv(g) ? new Quaternionf(g.rot).mul(g.delta.getNormalizedRotation(new Quaternionf())).normalize() : null;
    }

    /** Ausrichtung 0–15 für die Platzierung; {@code cardinal} rundet auf Vierteldrehungen. −1 ohne Griff. */
    public static int yaw16(boolean mainHand, boolean cardinal) {
        Griff g = G[mainHand ? 0 : 1];
        float grad = drehung(mainHand);
        if (Float.isNaN(grad) || g.state == null) return -1;
        // One step is 22.5°: −100° gives round(−4.44) = −4 steps, and with cardinal round(−1.11)·4
        // = −4 too, while 50° gives 2, or 4 with cardinal. floorMod keeps the sum within 0–15 for
        // negative steps.
        int schritte = Math.round(grad / 22.5f);
        if (cardinal) schritte = Math.round(grad / 90f) * 4;
        return Math.floorMod(de.calsator.physik.server.Placement.facing16(g.state) + schritte, 16);
    }

    static void form(Griff g, BlockState s) {
        // Every shape query falls back to the unit cube, or its centre and bottom, so the grip
        // always has form values.
        g.formC = formMitte(s);
        g.formMinY = formUnten(s);
        try {
            VoxelShape v = s.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
            g.formBox = v.isEmpty() ? new AABB(0, 0, 0, 1, 1, 1) : v.bounds();
        } catch (RuntimeException e) {
            g.formBox = new AABB(0, 0, 0, 1, 1, 1);
        }
    }

    /** Mitte der Blockform im Blockraum, ohne Form die Blockmitte. */
    static Vector3f formMitte(BlockState s) {
        try {
            VoxelShape v = s.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
            if (!v.isEmpty()) {
                AABB b = v.bounds();
                return new Vector3f((float) ((b.minX + b.maxX) / 2), (float) ((b.minY + b.maxY) / 2),
                        (float) ((b.minZ + b.maxZ) / 2));
            }
        } catch (RuntimeException ignored) {
        }
        return new Vector3f(0.5f, 0.5f, 0.5f);
    }

    /** Unterste Höhe der Blockform im Blockraum. */
    static float formUnten(BlockState s) {
        try {
            VoxelShape v = s.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
            // Empty shapes count as starting at 0.
            return v.isEmpty() ? 0f : (float) v.bounds().minY;
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    /**
     * Je Bild: Griffe mit dem Inventar abgleichen, Lage an die Hände anhängen und den
     * Bewegungsverlauf fortschreiben.
     */
    public static void frame() {
        // Returns at once without any grip; otherwise each slot is reconciled with the player's
        // inventory before its pose is updated.
        if (G[0].delta == null && G[1].delta == null) return;
        long t0 = System.nanoTime();
        var spieler = Minecraft.getInstance().player;
        for (int i = 0; i < 2; i++) {
            Griff g = G[i];
            if (g.delta == null) continue;
            // Without a player or an active Vivecraft session, every grip is dropped.
            if (spieler == null || !VivecraftBridge.active()) {
                g.clear();
                continue;
            }
            BlockState s = heldIn(spieler, i);
            // A provisional grip is confirmed when this slot's item carries a state; a pending
            // swap then ends too.
            if (!g.confirmed) {
                if (s != null && g.state != null) {
                    g.confirmed = true;
                    g.wechselBis = 0;
                } else if (g.wechselBis == 0 && g.state != null && G[1 - i].delta == null
                        && heldIn(spieler, 1 - i) != null) {
                    // Der Block liegt im anderen Fach: Griff dorthin verschieben.
                    G[i] = G[1 - i];
                    // The grip object moves to the other slot, and that slot's empty record takes
                    // its place. A move from slot 0 to 1 is updated later in this same loop; a
                    // move from slot 1 to 0 is updated next frame.
                    G[1 - i] = g;
                    g.confirmed = true;
                    if (Boolean.getBoolean("b7.physik.trace"))
                        B7Physik.LOGGER.info("B7PHYSIK gehalten im anderen fach {}", i == 0 ? "off" : "main");
                    continue;
                } else if (g.wechselBis == 0) {
                    // unbestätigt: nach zwei Sekunden verwerfen
                    if (System.nanoTime() - g.since > 2_000_000_000L) g.clear();
                    continue;
                }
            }
            // A pending swap waits for the item to arrive in this slot; until the deadline the
            // pose keeps following the hand.
            if (g.wechselBis != 0) {
                if (s != null) {
                    g.wechselBis = 0;
                    g.confirmed = true;
                } else if (System.nanoTime() > g.wechselBis) {
                    // Fachwechsel abgelaufen: Block im anderen Fach suchen, sonst verwerfen.
                    g.wechselBis = 0;
                    if (heldIn(spieler, 1 - i) != null && G[1 - i].delta == null) {
                        G[i] = G[1 - i];
                        G[1 - i] = g;
                        g.confirmed = true;
                        continue;
                    }
                    g.clear();
                    continue;
                }
            } else if (s == null) {
                // A confirmed grip whose item has left the slot is dropped.
                g.clear();
                continue;
            }
            Haende.Hand h = Haende.get(g.hand1 == 0);
            if (!h.valid) continue; // Hand nicht erfasst: Lage bleibt stehen
            if (g.hand2 >= 0) {
                Haende.Hand h2 = Haende.get(g.hand2 == 0);
                // A lost second hand, or a palm distance more than 0.20 away from abstand0, drops
                // the grip to one hand; einhaendig() rebases delta so the block stays in place.
                if (!h2.valid || Math.abs(h.palm.distanceTo(h2.palm) - g.abstand0) > 0.20) {
                    // zweite Hand verloren oder Handabstand zu stark verändert: einhändig weiter
                    int aufgemacht = g.hand2;
                    einhaendig(g, g.hand1);
                    // Haptic release pulse on the hand that let go.
                    if (aufgemacht >= 0) Haptics.release(aufgemacht == 0);
                }
            }
            if (g.hand2 >= 0) {
                Haende.Hand h2 = Haende.get(g.hand2 == 0);
                // With two hands, the rotation comes from both palms, anchored at the leading tip
                // as in zweitGreifen().
                zweiRahmen(h, h2, g.rot);
                g.tip = h.tip;
            }
            if (g.hand2 < 0) {
                g.tip = h.tip;
                // With one hand, the hand's view rotation is the anchor.
                g.rot.set(h.rotSicht);
            }
            // Both centres are mapped from block space through delta, then rot, then tip.
            org.joml.Vector3f versatz = g.rot.transform(g.delta.transformPosition(
                    new org.joml.Vector3f(0.5f, 0.5f, 0.5f)));
            Vec3 mittel = g.tip.add(versatz.x, versatz.y, versatz.z);
            org.joml.Vector3f formVersatz = g.rot.transform(g.delta.transformPosition(new org.joml.Vector3f(g.formC)));
            g.formW = g.tip.add(formVersatz.x, formVersatz.y, formVersatz.z);
            g.center = mittel;
            long nun = System.nanoTime();
            // Sprung von mehr als 0,5 m: Verlauf neu beginnen
            if (g.n > 0 && g.pos[g.head] != null && g.pos[g.head].distanceToSqr(mittel) > 0.25) {
                g.n = 0;
            }
            // A sample is stored only 2 ms or more after the previous one; head wraps by masking
            // with 15 and overwrites the oldest sample once 16 are stored.
            if (g.n == 0 || nun - g.t[g.head] > 2_000_000L) {
                g.head = (g.head + 1) & (g.pos.length - 1);
                g.pos[g.head] = mittel;
                g.t[g.head] = nun;
                if (g.n < g.pos.length) g.n++;
            }
        }
        nanosFrame += System.nanoTime() - t0;
        frames++;
    }

    /** Gehaltener Blockzustand im Fach (0 = main, 1 = off), sonst {@code null}. */
    static net.minecraft.world.level.block.state.@Nullable BlockState heldIn(net.minecraft.client.player.LocalPlayer sp, int h) {
        // Only items recognised by Held.is count; their HELD_BLOCK component supplies the state.
        var st = sp.getItemInHand(h == 0 ? net.minecraft.world.InteractionHand.MAIN_HAND
                : net.minecraft.world.InteractionHand.OFF_HAND);
        return de.calsator.physik.item.Held.is(st)
                ? st.get(B7Physik.HELD_BLOCK.get()) : null;
    }

    /** Soll das normale Item-Rendering für diesen Stapel entfallen, weil der Block frei gezeichnet wird? */
    public static boolean verstecken(LivingEntity e, ItemStack st) {
        Minecraft mc = Minecraft.getInstance();
        // Only the local player's held-block stacks during a Vivecraft session are affected; once
        // either slot's grip is active, every such stack is hidden.
        if (mc.player == null || e != mc.player || !de.calsator.physik.item.Held.is(st)) return false;
        if (!VivecraftBridge.active()) return false;
        if (st == mc.player.getMainHandItem() && aktiv(G[0])) return true;
        if (st == mc.player.getOffhandItem() && aktiv(G[1])) return true;
        return aktiv(G[0]) || aktiv(G[1]);
    }

    public static void submit(SubmitCustomGeometryEvent ev) {
        // Draws each active grip with history; the time spent is added to nanosDraw.
        if (!aktiv(G[0]) && !aktiv(G[1])) return;
        long t0 = System.nanoTime();
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        var spieler = mc.player;
        if (level == null || spieler == null) return;
        Vec3 cam = ev.getLevelRenderState().cameraRenderState.pos;
        PoseStack ps = ev.getPoseStack();
        for (int i = 0; i < 2; i++) {
            Griff g = G[i];
            if (!aktiv(g) || g.n == 0) continue;
            var s = heldIn(spieler, i);
            // Prefers the state of the current item and falls back to the state recorded at the
            // grab, for example during a pending swap.
            if (s == null) s = g.state;
            if (s == null) continue;
            ps.pushPose();
            // Same pose as frame(): tip relative to the camera, then rot, then delta, so the model
            // is drawn in block space.
            ps.translate(g.tip.x - cam.x, g.tip.y - cam.y, g.tip.z - cam.z);
            ps.rotate(g.rot);
            ps.mulPose(g.delta);
            var rst = new net.minecraft.client.renderer.block.BlockModelRenderState();
            ((BlockModelResolver) Klient.blockModelResolver()).update(rst, s, SwingManager.CONTEXT);
            // Light is sampled at the cell holding the block centre.
            int licht = net.minecraft.util.LightCoordsUtil.getLightCoords(
                    level, BlockPos.containing(g.center));
            BrueckeKlient.submitMultiLayer(rst, ps, ev.getSubmitNodeCollector(), licht,
                    net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY, 0);
            ps.popPose();
            draws++;
        }
        nanosDraw += System.nanoTime() - t0;
    }

    /** Drehwinkel (Bogenmaß) des Twist-Anteils um die y-Achse. */
    static float twistY(Quaternionf q) {
        // For a unit quaternion, the twist about y keeps only its y and w parts, whose angle is
        // 2·atan2(y, w); the result lies in [−2π, 2π].
        return (float) (2 * Math.atan2(q.y, q.w));
    }

    /** Winkel auf [−π, π] bringen. */
    static float wrap(float r) {
        while (r > Math.PI) r -= 2 * (float) Math.PI;
        while (r < -Math.PI) r += 2 * (float) Math.PI;
        // Full turns have been added or removed until r lies in [−π, π]; for example, 4 rad
        // returns about −2.28.
        return r;
    }

    /** Messwerte für die Diagnose. */
    public static String messung() {
        // Averages are in microseconds per frame or draw, with 0 before the first call; masse
        // shows −1 for grips whose mass was never looked up.
        return String.format(Locale.ROOT,
                "lage=%.1fus zeichnen=%.1fus (%d Bilder, %d Zeichnungen) zweihand=%d haende=%d/%d %d/%d gewicht=%d Bilder max %.1fcm masse=%.1f/%.1f",
                frames == 0 ? 0.0 : nanosFrame / 1e3 / frames,
                draws == 0 ? 0.0 : nanosDraw / 1e3 / draws,
                frames, draws, zweihand, G[0].hand1, G[0].hand2, G[1].hand1, G[1].hand2,
                Haende.folgeBilder, Haende.folgeMaxCm, G[0].masse, G[1].masse);
    }
}
