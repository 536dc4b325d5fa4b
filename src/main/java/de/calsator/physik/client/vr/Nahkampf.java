/*
 * Detects VR melee hits on the client. During first-person VR item rendering, messen samples the
 * held item's model extents and fits a hand-local capsule for that hand. Once per frame, frame()
 * turns each hand's shape (fist capsule, measured or default item capsule, gun capsule, or an
 * oriented box) into world space. It then sweeps that shape from the previous frame's pose to the
 * current one against nearby living entities. The two Form entries of F (0 main hand, 1 off hand)
 * carry both the measurement and the previous pose, so frame() must run every frame. Fast contacts
 * send NahTreffer, slower fist contacts on mobs send Schubs, and per-target locks in Form.sperre
 * prevent repeats.
 */
package de.calsator.physik.client.vr;

import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.physik.B7Physik;
import de.calsator.physik.PhysikConfig;
import de.calsator.physik.client.Controls;
import de.calsator.physik.client.Haptics;
import de.calsator.physik.client.VivecraftBridge;
import de.calsator.physik.item.Held;
import de.calsator.physik.net.Payloads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.neoforge.client.network.ClientPacketDistributor;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * Genauer VR-Nahkampf: misst die Form der gehaltenen Waffe, prueft den Schwung zwischen zwei Bildern
 * gegen nahe Ziele und meldet Treffer bzw. Faustschuebe an den Server.
 */
public final class Nahkampf {
    // Messwerte fuer messung()
    public static long treffer;
    /**
     * Counts targets whose box overlapped the rough sweep box and then got the precise contact
     * test.
     */
    public static long pruefungen;
    /**
     * Summed time of frame() runs that got past the early exit; messung divides it by bilder for
     * microseconds per frame.
     */
    public static long nanos;
    public static long bilder;
    /**
     * Incremented each time vivecraftSchwungAuslassen answers true.
     */
    public static long ausgelassen;
    /**
     * Read once at class initialisation from the system property b7.physik.trace; gates all info
     * logging here.
     */
    private static final boolean TRACE = Boolean.getBoolean("b7.physik.trace");
    private static final StackWalker WALKER = StackWalker.getInstance();

    private Nahkampf() {}

    /** Genauer Nahkampf aktiv? */
    public static boolean an() {
        // If reading the config value throws a RuntimeException, precise melee counts as enabled.
        try {
            return PhysikConfig.C_VR_NAHKAMPF_GENAU.get();
        } catch (RuntimeException e) {
            return true;
        }
    }

    /**
     * Misst die Kapsel der gehaltenen Waffe aus den Modell-Eckpunkten (Hand-lokal). Nur in VR, nur fuer
     * die Erste-Person-Haende, nie fuer Gewehre und nie fuer Held. Je Hand hoechstens alle zwei Sekunden
     * oder bei Waffenwechsel neu.
     */
    public static void messen(LivingEntity holder, ItemStack stack, ItemDisplayContext ctx, PoseStack ps) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer self = mc.player;
        // Only items held by the local player themselves are measured.
        if (self == null || holder != self || stack.isEmpty()) return;
        if (Held.is(stack)) return;
        if (ctx != ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
            && ctx != ItemDisplayContext.FIRST_PERSON_LEFT_HAND) return;
        if (!VivecraftBridge.vrRenderPass()) return;
        if (ArsenalVr.isGun(stack)) return;
        // Identity comparison of the stack instance decides the hand; a stack that is neither the
        // main nor the off-hand instance is ignored.
        boolean main = (stack == self.getMainHandItem());
        if (!main && stack != self.getOffhandItem()) return;
        Form form = F[main ? 0 : 1];
        long now = System.nanoTime();
        // Skips remeasuring the same Item within 2 s (2e9 ns); switching to a different item
        // forces a new measurement at once.
        if (form.gemessen && form.item == stack.getItem() && now - form.messNanos < 2_000_000_000L)
            return;
        Haende.Hand hm = Haende.get(main); if (!hm.valid) return;
        // Copied so the extent callback below works with this frame's pose even if the PoseStack
        // entry changes afterwards.
        Matrix4f raum = new Matrix4f(ps.last().pose());
        Vec3 cam = mc.gameRenderer.mainCamera().position();
        // The pose translation is camera-relative, so adding the camera position gives the model
        // origin in world coordinates.
        Vector3f origin = raum.getTranslation(new Vector3f());
        Vec3 ursprungWelt = new Vec3(cam.x + origin.x, cam.y + origin.y, cam.z + origin.z);
        // Squared distances are compared (0.35² = 0.1225), so a model origin more than 0.35 blocks
        // from the hand tip is not measured.
        if (ursprungWelt.distanceToSqr(hm.tip) > 0.35 * 0.35) return;  // Modell zu weit von der Hand entfernt
        ItemStackRenderState render = new ItemStackRenderState();
        try { mc.getItemModelResolver().updateForTopItem(render, stack, ctx, mc.level, self, 0); }
        // Abbrechen, wenn Render-Snapshot nicht gelingt.
        catch (RuntimeException e) { return; }
        // Conjugate of the unit hand rotation is its inverse; it rotates world offsets into the
        // hand-local frame.
        Quaternionf hrotInv = new Quaternionf(hm.rot).conjugate();
        // Offset from hand tip to camera, added to camera-relative points to make them
        // tip-relative.
        float cx = (float) (cam.x - hm.tip.x), cy = (float) (cam.y - hm.tip.y), cz = (float) (cam.z - hm.tip.z);
        // Modell-Eckpunkte in den Hand-lokalen Raum (Ursprung = Handspitze)
        ArrayList<Vector3f> punkte = new ArrayList<>();
        // Each extent corner goes through the pose (camera-relative), plus the camera offset
        // (tip-relative world), then the inverse hand rotation (hand-local). Collection stops at
        // about 4000 points.
        render.visitExtents(ecke -> {
            if (punkte.size() <= 4000)
                punkte.add(hrotInv.transform(raum.transformPosition(new Vector3f(ecke)).add(cx, cy, cz)));
        });
        // Item and time are stored even when the fit fails, so the fallback capsule is also kept
        // for the 2 s window.
        form.item = stack.getItem(); form.messNanos = now;
        // Fallback runs from 4 cm behind the tip to 20 cm ahead along local -z, radius 0.04.
        if (punkte.size() < 2 || !kapsel(punkte, form)) {   // Fallback-Kapsel
            form.a.set(0.0F, 0.0F, 0.04F);
            form.b.set(0.0F, 0.0F, -0.2F);
            form.r = 0.04F;
        }
        form.gemessen = true;
        if (TRACE) B7Physik.LOGGER.info("B7PHYSIK nahkampf form {} {} punkte={} a={} b={} r={}",
            main ? "main" : "off", stack.getItem(), punkte.size(), form.a, form.b,
            String.format(Locale.ROOT, "%.3f", form.r));
    }

    /** Passt eine Kapsel entlang der Hauptachse der Punktwolke an; false bei entarteter Wolke. */
    static boolean kapsel(List<Vector3f> punkte, Form form) {
        // Callers pass at least two points, so the division below never uses zero.
        int n = punkte.size();
        Vector3f mitte = new Vector3f();
        for (Vector3f p : punkte) mitte.add(p);
        mitte.div(n);
        // Unnormalised sums of the symmetric covariance matrix; scaling does not change its
        // eigenvectors.
        double xx = 0.0, xy = 0.0, xz = 0.0, yy = 0.0, yz = 0.0, zz = 0.0;
        for (Vector3f p : punkte) {
            double dx = p.x - mitte.x, dy = p.y - mitte.y, dz = p.z - mitte.z;
            xx += dx * dx; xy += dx * dy; xz += dx * dz;
            yy += dy * dy; yz += dy * dz; zz += dz * dz;
        }
        // Potenziteration auf der Kovarianz: Hauptachse der Waffe
        double ax = 0.3, ay = 0.4, az = 0.86;
        // Repeated multiplication by the covariance with renormalisation converges toward the
        // eigenvector of the largest eigenvalue, the direction of greatest spread.
        for (int i = 0; i < 24; i++) {
            double nx = xx * ax + xy * ay + xz * az;
            double ny = xy * ax + yy * ay + yz * az;
            double nz = xz * ax + yz * ay + zz * az;
            double len = Math.sqrt(nx * nx + ny * ny + nz * nz);
            // A vanishing product means the spread is zero along the current vector (for example,
            // all points on the centroid); the caller then uses the fallback capsule.
            if (len < 1e-12) return false;
            ax = nx / len; ay = ny / len; az = nz / len;
        }
        float[] laengs = new float[n];
        float[] quer = new float[n];
        for (int i = 0; i < n; i++) {
            Vector3f p = punkte.get(i);
            double dx = p.x - mitte.x, dy = p.y - mitte.y, dz = p.z - mitte.z;
            // t is the position along the axis; quer is the perpendicular distance from the axis.
            double t = dx * ax + dy * ay + dz * az;
            laengs[i] = (float) t;
            double qx = dx - t * ax, qy = dy - t * ay, qz = dz - t * az;
            quer[i] = (float) Math.sqrt(qx * qx + qy * qy + qz * qz);
        }
        // Both arrays are sorted independently because only their percentiles are used, not point
        // pairs.
        Arrays.sort(laengs);
        Arrays.sort(quer);
        // Ausreisser abschneiden (2 % / 98 %), bei wenigen Punkten die volle Spanne
        float von = laengs[Math.min(n - 1, (int) (n * 0.02))];
        float bis = laengs[Math.max(0, (int) (n * 0.98) - 1)];
        if (n < 40) {
            von = laengs[0];
            bis = laengs[n - 1];
        }
        // Radius is the 60th percentile of distances from the axis; for n = 100 that is quer[60].
        // This makes it tighter than the widest corner.
        float radius = quer[Math.max(0, Math.min(n - 1, (int) (n * 0.6)))];
        form.a.set((float) (mitte.x + ax * von), (float) (mitte.y + ay * von), (float) (mitte.z + az * von));
        form.b.set((float) (mitte.x + ax * bis), (float) (mitte.y + ay * bis), (float) (mitte.z + az * bis));
        // a ist das handnahe Ende
        if (form.a.lengthSquared() > form.b.lengthSquared()) {
            Vector3f tausch = new Vector3f(form.a);
            form.a.set(form.b);
            form.b.set(tausch);
        }
        // Clamped to 0.02–0.07 blocks regardless of model width.
        form.r = Math.max(0.02F, Math.min(0.07F, radius));
        return true;
    }

    /** Hand-lokale Waffenkapsel {a, b, (r, 0, 0)} oder null bei leerer, kurzer oder ungemessener Waffe. */
    static @Nullable Vector3f[] waffeLokal(boolean main) {
        Form form = F[main ? 0 : 1];
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return null;
        ItemStack stack = main ? mc.player.getMainHandItem() : mc.player.getOffhandItem();
        if (stack.isEmpty() || Held.is(stack)) return null;
        // Guns get their capsule from Waffe.kapselLokal instead of a measurement.
        if (Waffe.arsenal() && ArsenalVr.isGun(stack)) return Waffe.kapselLokal(main);
        // Returns the Form's own a and b vectors, not copies, with the radius packed into the x of
        // the third vector. Capsules shorter than 0.15 blocks give null.
        if (form.gemessen && form.item == stack.getItem())
            return form.a.distance(form.b) < 0.15F ? null
                : new Vector3f[]{form.a, form.b, new Vector3f(form.r, 0.0F, 0.0F)};
        return null;
    }

    /** Eine Hand: zuletzt gemessene Kapsel (Hand-lokal) und Schwung-Zustand zwischen den Bildern. */
    static final class Form {
        final boolean main;
        // Kapsel: a = handnahes Ende, b = Spitze, r = Radius (alles Hand-lokal).
        @Nullable Object item;
        final Vector3f a = new Vector3f(), b = new Vector3f(); float r;
        boolean gemessen;
        long messNanos;

        /**
         * Shape kind for this frame; form() resets it to 0 before choosing.
         */
        int art;                          // 0 keine, 1 Kapsel, 2 Quader
        boolean faust;
        /**
         * Current frame's world capsule; la, lb, lr, lquader and lastArt below hold the previous
         * frame's shape for the sweep.
         */
        Vec3 wa = Vec3.ZERO, wb = Vec3.ZERO; double wr;   // Kapsel in Welt
        final Vec3[] quader = new Vec3[4];                // Mitte und drei Halbachsen
        int lastArt; Vec3 la = Vec3.ZERO, lb = Vec3.ZERO; double lr;
        final Vec3[] lquader = new Vec3[4];
        long lastNanos;
        // Pro-Ziel-Sperre gegen Mehrfachtreffer innerhalb einer Bewegung.
        final Map<Integer, Long> sperre = new HashMap<>();

        Form(boolean main) { this.main = main; }
    }
    static final Form[] F = { new Form(true), new Form(false) };

    /** Mindesttempo eines Treffers (Block/s). */
    static final double TEMPO_DING = 1.8;
    /** Mindesttempo eines Treffers mit kurzer, schmaler Kapsel (Block/s). */
    static final double TEMPO_FAUST = 2.2;
    /** Schrittweite der Schwung-Unterteilung. */
    static final double SCHRITT = 0.03;

    /** Sperrt ein Ziel fuer eine Hand fuer die angegebene Dauer; eine laengere Sperre bleibt bestehen. */
    static void sperren(boolean main, int id, long dauerNanos) {
        Form form = F[main ? 0 : 1];
        long bis = System.nanoTime() + dauerNanos;
        Long alt = form.sperre.get(id);
        form.sperre.put(id, alt == null ? bis : Math.max(alt, bis));
    }

    /** Einmal pro Bild: Formen beider Haende bestimmen und den Schwung pruefen. */
    public static void frame() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer self = mc.player;
        if (self == null || mc.level == null || !VivecraftBridge.active()
                || mc.gui.screen() != null || !an() || self.isSpectator()) {
            // Setting lastArt to 0 makes the next frame's art differ from it, so no sweep runs
            // from a stale pose.
            F[0].lastArt = 0; F[1].lastArt = 0;     // naechstes Bild beginnt ohne Vorgaenger
            return;
        }
        long nun = System.nanoTime();
        // Partial tick passed to pruefen to move target boxes to their rendered positions.
        float delta = mc.getDeltaTracker().getGameTimeDeltaPartialTick(true);
        for (Form form : F) {
            form(form, self);
            // Nur pruefen, wenn die Form im letzten Bild dieselbe Art hatte.
            if (form.art != 0 && form.lastArt == form.art) pruefen(form, self, mc, delta, nun);
            // Vec3 values are immutable, so assigning references is enough; the quader array is
            // final and is copied element-wise instead.
            form.lastArt = form.art; form.la = form.wa; form.lb = form.wb; form.lr = form.wr;
            System.arraycopy(form.quader, 0, form.lquader, 0, 4);
            form.lastNanos = nun;
        }
        nanos += System.nanoTime() - nun;
        bilder++;
    }

    /** Bestimmt pro Hand Quader, Faust, Gewehr- oder Waffenkapsel oder keine Form. */
    static void form(Form form, LocalPlayer self) {
        Haende.Hand hw = Haende.get(form.main);
        // Reset first so every early return below leaves the hand with no shape.
        form.art = 0; form.faust = false;
        // No shape while Anfassen.haelt reports true for this hand.
        if (!hw.valid || Anfassen.haelt(form.main)) return;
        // A hand with a Gehalten slot only gets the box shape if it is the leading hand; the other
        // hand of that slot gets none.
        int fach = Gehalten.fachVonHand(form.main);
        if (fach >= 0) {
            if (Gehalten.fuehrendeHand(fach == 0) == form.main
                && Gehalten.quader(fach == 0, form.quader)) form.art = 2;
            return;
        }
        ItemStack stack = form.main ? self.getMainHandItem() : self.getOffhandItem();
        if (stack.isEmpty()) {
            // Leere Hand: kurze Faust-Kapsel
            form.wa = hw.palm; form.wb = hw.tip.add(hw.dir.scale(0.02)); form.wr = 0.045;
            form.art = 1; form.faust = true;
            return;
        }
        if (Held.is(stack)) return;
        if (Waffe.arsenal() && ArsenalVr.isGun(stack)) {
            Vec3[] kl = Waffe.kapselWelt(form.main);
            // Gun capsule uses a fixed radius of 0.035; a null result from Waffe.kapselWelt leaves
            // art at 0.
            if (kl != null) { form.wa = kl[0]; form.wb = kl[1]; form.wr = 0.035; form.art = 1; }
            return;
        }
        if (form.gemessen && form.item == stack.getItem()) {     // gemessene Kapsel Hand-lokal -> Welt
            // Maps the measured hand-local capsule to world space through welt.
            form.wa = welt(hw, form.a); form.wb = welt(hw, form.b); form.wr = form.r;
        } else {                                           // ungemessen: konservative 15cm-Kapsel
            // Unmeasured items get a capsule from palm to 15 cm past the tip, radius 0.04.
            form.wa = hw.palm; form.wb = hw.tip.add(hw.dir.scale(0.15)); form.wr = 0.04;
        }
        form.art = 1;
    }

    /**
     * Reverses the mapping in messen: rotate by the hand rotation, then add the tip position.
     */
    static Vec3 welt(Haende.Hand hw, Vector3f lokal) {
        Vector3f w = hw.rot.transform(new Vector3f(lokal));
        return hw.tip.add(w.x, w.y, w.z);
    }

    /** Lebende, anklickbare Ziele im Umkreis von 4 Bloecken, einmal je Spiel-Tick gesammelt. */
    private static final List<Entity> NAH = new ArrayList<>();
    /**
     * Long.MIN_VALUE makes the first call collect candidates.
     */
    private static long nahTick = Long.MIN_VALUE;
    /**
     * Compared by identity, so a world change rebuilds the list even if the game time matches.
     */
    private static @Nullable Object nahLevel;

    static List<Entity> kandidaten(LocalPlayer self, Minecraft mc) {
        long spielTick = mc.level.getGameTime();
        // The list is reused while the game tick and level are unchanged, so both hands in one
        // frame share one entity query.
        if (spielTick == nahTick && nahLevel == mc.level) return NAH;   // linke und rechte Hand teilen sich den Tick
        nahTick = spielTick; nahLevel = mc.level;
        NAH.clear();
        Entity vehicle = self.getVehicle();
        // Entities within 4 blocks of the player's box, excluding the player themselves; the
        // ridden vehicle is filtered out below.
        for (Entity entity : mc.level.getEntities(self, self.getBoundingBox().inflate(4.0)))
            if (entity instanceof LivingEntity && entity.isAlive() && entity.isPickable()
                && !entity.isSpectator() && entity != vehicle)
                NAH.add(entity);
        return NAH;
    }

    /** Prueft den Schwung seit dem letzten Bild gegen alle Kandidaten und meldet Treffer/Schuebe. */
    static void pruefen(Form form, LocalPlayer self, Minecraft mc, float delta, long nun) {
        // Grobe Huelle des Schwungs; der genaue Test folgt je Ziel.
        AABB grob;
        // Capsule: box around previous and current endpoints, grown by radius plus 0.05.
        if (form.art == 1) grob = new AABB(form.la, form.lb).minmax(new AABB(form.wa, form.wb))
            .inflate(form.wr + 0.05);
        else {
            // Box shape: only the two centres are enclosed, grown by the sum of half-axis lengths,
            // which bounds how far any corner reaches from the centre.
            Vec3 z1 = form.lquader[0], z2 = form.quader[0];
            double dia = form.quader[1].length() + form.quader[2].length() + form.quader[3].length();
            grob = new AABB(z1, z2).inflate(dia + 0.05);
        }
        // Any side over 6 blocks means the pose jumped (for example, a teleport), so no contact is
        // tested.
        if (grob.getXsize() > 6 || grob.getYsize() > 6 || grob.getZsize() > 6) return;   // Spruenge ignorieren
        // An endpoint or centre that moved more than 0.5 blocks in one frame also cancels the
        // check.
        if ((form.art == 1 ? Math.max(form.wa.distanceTo(form.la), form.wb.distanceTo(form.lb))
            : form.quader[0].distanceTo(form.lquader[0])) > 0.5) return;
        List<Entity> kandidaten = kandidaten(self, mc);
        if (kandidaten.isEmpty()) return;
        // Seconds since the last frame, clamped to 4–100 ms; an 11 ms frame gives 0.011, a 200 ms
        // stall gives 0.1.
        double dt = Math.max(0.004, Math.min(0.1, (nun - form.lastNanos) / 1e9));

        for (int i = 0; i < kandidaten.size(); i++) {
            Entity ziel = kandidaten.get(i);
            // Cheap rejection before the precise sweep.
            if (!ziel.isAlive() || !ziel.getBoundingBox().intersects(grob)) continue;
            pruefungen++;
            // Moves the box from the tick position to the interpolated position being drawn.
            Vec3 aufholen = ziel.getPosition(delta).subtract(ziel.position());   // auf die gerenderte Position schieben
            AABB box = ziel.getBoundingBox().move(aufholen);

            Long sperre = form.sperre.get(ziel.getId());
            // Contact is computed even under a lock. While touching, the lock keeps extending to
            // at least 150 ms ahead, so it only lapses after 150 ms without contact.
            double[] hit = beruehrung(form, box);
            if (sperre != null && nun < sperre) {                    // Sperre aktiv: bei Beruehrung verlaengern
                if (hit != null) form.sperre.put(ziel.getId(), Math.max(sperre, nun + 150_000_000L));
                continue;
            }
            if (hit == null) continue;
            Vec3 punkt = new Vec3(hit[2], hit[3], hit[4]);
            // hit[0] is the capsule parameter along a–b (0 for the box shape); it selects which
            // point's velocity is measured.
            Vec3 tempo = tempoAn(form, hit[0], dt);

            // A thin, short capsule (radius under 0.05 and length under 0.12, such as the 0.045
            // fist) needs 2.2 blocks/s; everything else needs 1.8. At 2.0 blocks/s a sword hits
            // but such a fist does not.
            double tempoSchwelle = (form.art == 1 && form.wr < 0.05
                && form.wa.distanceTo(form.wb) < 0.12) ? TEMPO_FAUST : TEMPO_DING;
            if (tempo.length() < tempoSchwelle) {
                // Zu langsam fuer einen Treffer: eine Faust schubst Mobs, sofern nicht gegriffen wird.
                if (form.faust && tempo.length() >= Anfassen.schubsTempo() && ziel instanceof Mob
                    && !Controls.griffGedrueckt(form.main)) {
                    form.sperre.put(ziel.getId(), nun + 350_000_000L);   // ein Stoss pro Bewegung
                    ClientPacketDistributor.sendToServer(new Payloads.Schubs(ziel.getId(),
                        (byte) (form.main ? 0 : 1), punkt, tempo));
                    // Haptic strength 0.03 + 0.01·speed, capped at 0.08; at 1.5 blocks/s that is
                    // 0.045.
                    Haptics.hit(form.main, (float) Math.min(0.08, 0.03 + tempo.length() * 0.01));
                    if (TRACE) B7Physik.LOGGER.info("B7PHYSIK nahkampf schubs {} -> {} tempo={}",
                        form.main ? "main" : "off", ziel.getType().toShortString(),
                        String.format(Locale.ROOT, "%.2f", tempo.length()));
                    continue;
                }
                // Slow contact locks the target for 150 ms. Because contact keeps extending the
                // lock, speeding up while still touching cannot score; the hand must leave first.
                form.sperre.put(ziel.getId(), nun + 150_000_000L);
                continue;
            }

            // Treffer melden.
            form.sperre.put(ziel.getId(), nun + 350_000_000L);
            // Pruning runs only past 64 entries and removes just expired locks.
            if (form.sperre.size() > 64) form.sperre.entrySet().removeIf(e -> e.getValue() < nun);   // abgelaufene Sperren aufraeumen
            treffer++;
            ClientPacketDistributor.sendToServer(new Payloads.NahTreffer(ziel.getId(),
                (byte) (form.main ? 0 : 1), punkt, tempo));
            // Hit haptics 0.05 + 0.01·speed, capped at 0.12.
            Haptics.hit(form.main, (float) Math.min(0.12, 0.05 + tempo.length() * 0.01));
            if (TRACE) B7Physik.LOGGER.info("B7PHYSIK nahkampf treffer {} -> {} punkt={} tempo={} art={} kopf={}",
                form.main ? "main" : "off", ziel.getType().toShortString(),
                String.format(Locale.ROOT, "%.2f/%.2f/%.2f", punkt.x, punkt.y, punkt.z),
                String.format(Locale.ROOT, "%.2f", tempo.length()),
                form.art, punkt.y > box.minY + box.getYsize() * 0.78);
        }
    }

    /** Geschwindigkeit des Treffpunkts (Block/s), begrenzt durch die Handgeschwindigkeit. */
    static Vec3 tempoAn(Form form, double t, double dt) {
        Vec3 jetzt, vorher;
        if (form.art == 1) {
            // Same parameter t on the current and previous capsule, so the difference is that
            // point's travel.
            jetzt = form.wa.add(form.wb.subtract(form.wa).scale(t));
            vorher = form.la.add(form.lb.subtract(form.la).scale(t));
        } else { jetzt = form.quader[0]; vorher = form.lquader[0]; }
        // Travel divided by the clamped frame time gives blocks per second.
        Vec3 v = jetzt.subtract(vorher).scale(1.0 / dt);
        // Obergrenze: 3 Block/s plus dreifache Handgeschwindigkeit
        double handTempo = Haende.get(form.main).valid ? Haende.get(form.main).vel.length() : 0;
        // With hand speed 1 the cap is 6; a measured 9 is scaled down to 6 keeping its direction.
        double decke = 3.0 + 3.0 * handTempo;
        if (v.length() > decke) v = v.normalize().scale(decke);
        // Nahe am Griff zaehlt mindestens die Handgeschwindigkeit.
        Haende.Hand hand = Haende.get(form.main);
        // Near the grip (t < 0.3) the hand velocity replaces a slower value, direction included.
        // The box shape always has t = 0, so it always gets this floor when the hand is valid.
        if (hand.valid && v.lengthSqr() < hand.vel.lengthSqr() && t < 0.3) v = hand.vel;
        return v;
    }

    /**
     * Unterteilt den Schwung zwischen letztem und jetzigem Bild und testet jeden Schritt gegen die Box.
     * Ergebnis {Kapselparameter, Schwunganteil, x, y, z} des Beruehrpunkts oder null.
     */
    static double @Nullable [] beruehrung(Form form, AABB box) {
        if (form.art == 1) {
            // Steps = ceil(largest endpoint travel / 0.03), clamped 1–12; 0.2 blocks of travel
            // gives 7 steps.
            int schritte = Math.max(1, Math.min(12,
                (int) Math.ceil(Math.max(form.wa.distanceTo(form.la), form.wb.distanceTo(form.lb)) / SCHRITT)));
            // Starts at i = 1 because s = 0 is the previous frame's end pose; the first touching
            // step is returned.
            for (int i = 1; i <= schritte; i++) {
                double s = (double) i / schritte;
                double[] k = kapselKasten(form.la.add(form.wa.subtract(form.la).scale(s)),
                    form.lb.add(form.wb.subtract(form.lb).scale(s)), form.lr + (form.wr - form.lr) * s, box);
                if (k != null) return new double[]{k[0], s, k[1], k[2], k[3]};
            }
            return null;
        }
        // Box steps use centre travel plus half the change in the first half-axis length, clamped
        // 1–10.
        int schritte = Math.max(1, Math.min(10,
            (int) Math.ceil((form.quader[0].distanceTo(form.lquader[0])
                + 0.5 * Math.abs(form.quader[1].length() - form.lquader[1].length())) / SCHRITT)));
        for (int i = 1; i <= schritte; i++) {
            double s = (double) i / schritte;
            Vec3 mitte = lerp(form.lquader[0], form.quader[0], s);
            if (quaderKasten(mitte, lerp(form.lquader[1], form.quader[1], s), lerp(form.lquader[2], form.quader[2], s),
                lerp(form.lquader[3], form.quader[3], s), box)) {
                // Contact point is the interpolated centre clamped into the target box; the
                // capsule parameter is reported as 0.
                Vec3 punkt = new Vec3(Math.max(box.minX, Math.min(box.maxX, mitte.x)),
                    Math.max(box.minY, Math.min(box.maxY, mitte.y)),
                    Math.max(box.minZ, Math.min(box.maxZ, mitte.z)));
                return new double[]{0.0, s, punkt.x, punkt.y, punkt.z};
            }
        }
        return null;
    }

    static Vec3 lerp(Vec3 von, Vec3 bis, double t) {
        return von.add(bis.subtract(von).scale(t));
    }

    /** Naechster Boxpunkt zur Kapsel a-b; {t, x, y, z} oder null, wenn weiter entfernt als der Radius. */
    static double @Nullable [] kapselKasten(Vec3 a, Vec3 b, double r, AABB box) {
        // Samples spaced about half a radius apart (at least 0.01), 1–60 intervals; length 0.3
        // with r = 0.04 gives 15 intervals and 16 samples.
        int schritte = Math.max(1, Math.min(60, (int) Math.ceil(a.distanceTo(b) / Math.max(0.01, r * 0.5))));
        double best = Double.MAX_VALUE;
        double bestT = 0.0, bx = 0.0, by = 0.0, bz = 0.0;
        for (int i = 0; i <= schritte; i++) {
            double t = (double) i / schritte;
            double px = a.x + (b.x - a.x) * t;
            double py = a.y + (b.y - a.y) * t;
            double pz = a.z + (b.z - a.z) * t;
            // Clamping a sample into the box yields the box point nearest to it.
            double qx = Math.max(box.minX, Math.min(box.maxX, px));
            double qy = Math.max(box.minY, Math.min(box.maxY, py));
            double qz = Math.max(box.minZ, Math.min(box.maxZ, pz));
            double abstand2 = (px - qx) * (px - qx) + (py - qy) * (py - qy) + (pz - qz) * (pz - qz);
            // Strict comparison keeps the earliest t on ties.
            if (abstand2 < best) {
                best = abstand2;
                bestT = t;
                bx = qx;
                by = qy;
                bz = qz;
            }
        }
        // Contact only counts when the closest sampled distance is within the radius; the test
        // uses squared values.
        return best <= r * r ? new double[]{bestT, bx, by, bz} : null;
    }

    /** Trennachsen-Test: Quader (Mitte, drei Halbachsen) gegen AABB. */
    static boolean quaderKasten(Vec3 mitte, Vec3 h1, Vec3 h2, Vec3 h3, AABB box) {
        Vec3 zentrum = box.getCenter();
        double[] halb = {box.getXsize() / 2.0, box.getYsize() / 2.0, box.getZsize() / 2.0};
        Vec3[] weltAchsen = {new Vec3(1.0, 0.0, 0.0), new Vec3(0.0, 1.0, 0.0), new Vec3(0.0, 0.0, 1.0)};
        Vec3[] halbachsen = {h1, h2, h3};
        Vec3 abstand = mitte.subtract(zentrum);
        // Up to 15 separating-axis candidates: 3 world axes, 3 normalised half-axes, and 9 cross
        // products, skipping degenerate ones.
        List<Vec3> achsen = new ArrayList<>(15);
        for (Vec3 w : weltAchsen) achsen.add(w);
        for (Vec3 h : halbachsen) if (h.lengthSqr() > 1e-12) achsen.add(h.normalize());
        for (Vec3 w : weltAchsen) {
            for (Vec3 h : halbachsen) {
                Vec3 kreuz = w.cross(h);
                if (kreuz.lengthSqr() > 1e-10) achsen.add(kreuz.normalize());
            }
        }
        for (Vec3 l : achsen) {
            // rBox and rQuader are the projection half-lengths of each shape on axis l. The
            // half-axes are unnormalised, so |h·l| is already a length.
            double rBox = halb[0] * Math.abs(l.x) + halb[1] * Math.abs(l.y) + halb[2] * Math.abs(l.z);
            double rQuader = Math.abs(h1.dot(l)) + Math.abs(h2.dot(l)) + Math.abs(h3.dot(l));
            // A gap on any axis proves separation; if none of the candidate axes separates them,
            // they overlap.
            if (Math.abs(abstand.dot(l)) > rBox + rQuader) return false;
        }
        return true;
    }

    /** Messwerte fuer die Debug-Ausgabe. */
    public static String messung() {
        return String.format(Locale.ROOT,
            "nahkampf=%.1fus (%d Bilder) pruefungen=%d treffer=%d vivecraft_ausgelassen=%d form=%d/%d",
            bilder == 0L ? 0.0 : nanos / 1000.0 / bilder, bilder,
            pruefungen, treffer, ausgelassen, F[0].art, F[1].art);
    }

    /** True, wenn der Aufruf aus Vivecrafts SwingTracker kommt und der genaue Nahkampf aktiv ist. */
    public static boolean vivecraftSchwungAuslassen() {
        if (!an() || !VivecraftBridge.active()) return false;
        try {
            // Looks only at the top 12 stack frames of the current thread for a class name ending
            // in .SwingTracker.
            boolean auslassen = WALKER.walk(stream -> stream.limit(12L)
                .anyMatch(frame -> frame.getClassName().endsWith(".SwingTracker")));
            if (auslassen) {
                ausgelassen++;
                if (TRACE) B7Physik.LOGGER.info("B7PHYSIK nahkampf vivecraft-schwung ausgelassen ({})", ausgelassen);
            }
            return auslassen;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
