/*
 * Connects the gun mod's models and events to VR play. info() builds rest-pose grip, front-hand,
 * muzzle, magazine and slide data for each gun and display context and caches it until the asset
 * generation changes. gemessen() measures the same points from the solved pose in item coordinates
 * and hands them to WaffenHaende and Waffe. The drawing helpers draw the magazine alone, or the
 * whole gun lying flat or around its centre, scaled to a length per category and leaving out a
 * pulled magazine. register() must run first so that onRecoil can move recoil from the camera into
 * the hand, while zielPaket swaps the shot direction in outgoing shoot packets.
 */
package de.calsator.physik.client.vr;

import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.physik.B7Physik;
import de.calsator.physik.client.VivecraftBridge;
import de.morau.b7arsenal.api.event.GunRecoilEvent;
import de.morau.b7arsenal.client.model.GeoDraw;
import de.morau.b7arsenal.client.model.GeoModel;
import de.morau.b7arsenal.client.model.GeoPose;
import de.morau.b7arsenal.client.render.GunAssets;
import de.morau.b7arsenal.client.render.GunSpecialRenderer;
import de.morau.b7arsenal.client.render.GunVisual;
import de.morau.b7arsenal.core.data.Defs;
import de.morau.b7arsenal.core.data.GunDef;
import de.morau.b7arsenal.core.gun.GunStacks;
import de.morau.b7arsenal.core.gun.GunState;
import de.morau.b7arsenal.core.gun.GunStats;
import de.morau.b7arsenal.core.net.ShootC2S;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import de.calsator.neofab.Bruecke;
import de.calsator.neofab.neoforge.common.NeoForge;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * VR-Unterstützung für Waffen aus b7_arsenal.
 *
 * Die Griffpunkte pro Waffe leiten wir aus der Geo-Pose ab ({@link #gemessen}):
 * Knochen des Griffs, der zweiten Hand, der Mündung, des Magazins, des Schlittens
 * und des Visiers. Der Rückstoß wird in die Hand statt in die Kamera geleitet.
 */
public final class ArsenalVr {

    /**
     * Snapshot of one gun in one display context, built by info(); pistole is true only for the
     * category "pistol", and mag and slide are null when the model has no such bone.
     */
    public static final class Info {
        public final String id;
        public final String category;
        public final boolean zweihand;
        public final boolean pistole;
        /** Position des Griffs (rechte Hand) & der zweiten Hand in der Ruhepose des Modells. */
        public final Vector3f handR;
        public final Vector3f handL;
        /** Laufmündung in der Ruhepose. */
        public final Vector3f muzzle;
        /** Magazin- und Schlitten/Verschluss-Knochen in der Ruhepose. */
        public final @Nullable Vector3f mag;
        public final @Nullable Vector3f slide;
        /** Kontext-Transformation des Modells aus dem b7_arsenal-Renderer. */
        public final Matrix4f ctx;

        Info(String id, String category, boolean zweihand, Vector3f handR, Vector3f handL, Vector3f muzzle,
             @Nullable Vector3f mag, @Nullable Vector3f slide, Matrix4f ctx) {
            this.id = id; this.category = category; this.pistole = "pistol".equals(category);
            this.zweihand = zweihand;
            this.handR = handR; this.handL = handL; this.muzzle = muzzle;
            this.mag = mag; this.slide = slide; this.ctx = ctx;
        }
    }

    /**
     * Keyed by the gun id, each value holds one slot per ItemDisplayContext, indexed by ordinal,
     * and the slots are filled lazily.
     */
    private static final Map<Object, Info[]> CACHE = new HashMap<>();
    // Die Info-Werte hängen am geladenen Modell UND am Anzeige-Kontext.
    // Bei einer neuen Asset-Generation wird der Cache geleert.
    private static long gen = -1;

    /**
     * The reflective handle is looked up at most once; contextTried stays true even after a failed
     * lookup, so a missing method is not searched for again.
     */
    private static @Nullable Method contextMethod;
    private static boolean contextTried;
    /**
     * Call counters that throttle trace logging: the prepare log fires on calls 1, 121, 241… and
     * the magazine log on calls 1, 31, 61….
     */
    private static int prepLog;
    private static int magLog;

    private ArsenalVr() {
    }

    /**
     * Hooks onRecoil into the event bus through Bruecke; without this call the camera recoil is
     * never moved into the hand.
     */
    public static void register() {
        Bruecke.addListener(NeoForge.EVENT_BUS, ArsenalVr::onRecoil, GunRecoilEvent.class);
        B7Physik.LOGGER.info("B7PHYSIK VR-Waffen: b7_arsenal gefunden (zweihändig, Rückstoß in der Hand)");
    }

    /**
     * The empty check comes before GunStacks.isGun, so an empty stack is never passed on.
     */
    static boolean isGun(ItemStack stack) {
        return !stack.isEmpty() && GunStacks.isGun(stack);
    }

    /**
     * Returns the cached Info for this gun and context, or builds it. It returns null when the
     * stack has no GunDef, the gun has no visual or the context transform cannot be read; nothing
     * is cached then, so the next call tries again.
     */
    static @Nullable Info info(ItemStack stack, ItemDisplayContext mitContext) {
        GunDef g = Defs.gun(stack);
        if (g == null) return null;
        long neuGen = GunAssets.generation();
        // The generation check runs before any lookup, so entries built from older assets are
        // never returned.
        if (neuGen != gen) { CACHE.clear(); gen = neuGen; }
        Info[] infos = CACHE.get(g.id);
        if (infos == null) { infos = new Info[ItemDisplayContext.values().length]; CACHE.put(g.id, infos); }
        Info schon = infos[mitContext.ordinal()];
        if (schon != null) return schon;

        GunVisual v = GunAssets.gun(g.id);
        if (v == null) return null;
        Matrix4f ctx = contextTransform(v, mitContext);
        if (ctx == null) return null;

        Vector3f handL = v.rest.point(v.handL, new Vector3f());
        Vector3f mag = v.mag >= 0 ? v.rest.point(v.mag, new Vector3f()) : null;
        // The slide bone falls back from slide to charging_handle to bolt, and the first name with
        // an index of zero or more wins.
        int slideBone = v.model.bone("slide");
        if (slideBone < 0) slideBone = v.model.bone("charging_handle");
        if (slideBone < 0) slideBone = v.model.bone("bolt");
        Vector3f slide = slideBone >= 0 ? v.rest.point(slideBone, new Vector3f()) : null;

        // Zweihändig: keine Pistole, mit Knochen für die zweite Hand, der mehr als
        // 4 Einheiten vom Griff entfernt liegt.
        boolean zweihand = !"pistol".equals(g.category) && v.handL >= 0 && handL.distance(v.restHandR) > 4f;
        // restHandR and restMuzzle are copied into new vectors, so the Info does not share these
        // vector objects with the GunVisual.
        Info out = new Info(g.id.toString(), g.category, zweihand, new Vector3f(v.restHandR), handL,
                new Vector3f(v.restMuzzle), mag, slide, ctx);
        infos[mitContext.ordinal()] = out;
        if (VivecraftBridge.TRACE) B7Physik.LOGGER.info(
            "B7PHYSIK waffe info {} {} zweihand={} griff={} vorn={} muendung={} mag={} schlitten={}",
            g.id, g.category, zweihand, v.restHandR, handL, v.restMuzzle, mag, slide);
        return out;
    }

    /**
     * Calls the renderer's private static contextTransform through reflection with a null
     * receiver. A failed lookup logs one warning; a failed call returns null quietly, and either
     * way info() returns null.
     */
    private static @Nullable Matrix4f contextTransform(GunVisual v, ItemDisplayContext mitContext) {
        if (!contextTried) {
            contextTried = true;
            try {
                contextMethod = GunSpecialRenderer.class.getDeclaredMethod(
                        "contextTransform", GunVisual.class, ItemDisplayContext.class, Matrix4f.class);
                contextMethod.setAccessible(true);
            } catch (RuntimeException | ReflectiveOperationException e) {
                contextMethod = null;
                B7Physik.LOGGER.warn("B7PHYSIK VR-Waffen: Modellversatz von b7_arsenal nicht lesbar ({}) – zweihändig aus", e.toString());
            }
        }
        if (contextMethod == null) return null;
        try {
            // A fresh Matrix4f is passed in as the destination, so the returned matrix is never
            // shared between calls.
            return (Matrix4f) contextMethod.invoke(null, v, mitContext, new Matrix4f());
        } catch (RuntimeException | ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * Misst nach dem Lösen der Geo-Pose Griff, zweite Hand, Mündung, Magazin, Schlitten
     * und Visier in Gegenstandskoordinaten ({@code matrix}) und gibt sie an
     * {@link WaffenHaende} und {@link Waffe} weiter.
     */
    public static void gemessen(ItemStack stack, GunVisual v, ItemDisplayContext mitContext, @Nullable LivingEntity nutzer,
                                GeoPose pose, Matrix4f matrix) {
        // Runs after the geo pose is solved. Only the local player in a first-person context with
        // the measurement open reaches the measuring step; any other case does nothing beyond the
        // throttled trace log.
        Minecraft mc = Minecraft.getInstance();
        // seite is null for any other entity, which turns off both the trace log and the
        // measurement below.
        Waffe.Seite seite = nutzer == mc.player ? Waffe.seite(mc.player, mitContext) : null;
        if (VivecraftBridge.TRACE && nutzer == mc.player && (++prepLog % 120) == 1) {
            boolean messOffen = seite != null && seite.messOffen;
            B7Physik.LOGGER.info("B7PHYSIK waffe prepare ctx={} messOffen={} muendung(gegenstand)={} griff(gegenstand)={}",
                mitContext, messOffen, punkt(pose, matrix, v.muzzle), punkt(pose, matrix, v.handR));
        }
        // Nur in der First-Person-Ansicht des eigenen Spielers messen, solange die Messung offen ist.
        if (seite != null && seite.messOffen
                && (mitContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || mitContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND)) {
            // The hand positions are measured first for the side's main flag, before the weapon
            // points below.
            WaffenHaende.gemessen(seite.main, v, pose, matrix);
            int slideBone = v.model.bone("slide");
            if (slideBone < 0) slideBone = v.model.bone("charging_handle");
            if (slideBone < 0) slideBone = v.model.bone("bolt");
            // The first value is the grip-to-muzzle distance in unposed model units, not
            // transformed by matrix. When there is no front-hand bone, the muzzle stands in for
            // the front hand, and magazine, slide and sight points are null when those bones are
            // missing.
            Waffe.gemessen(seite, pose.point(v.handR, new Vector3f()).distance(pose.point(v.muzzle, new Vector3f())), stack.getItem(),
                    punkt(pose, matrix, v.handR),
                    punkt(pose, matrix, v.handL >= 0 ? v.handL : v.muzzle),
                    punkt(pose, matrix, v.muzzle),
                    v.mag >= 0 ? punkt(pose, matrix, v.mag) : null,
                    slideBone >= 0 ? punkt(pose, matrix, slideBone) : null,
                    // Magazin-Punkt nach oben, Schlitten-Punkt nach hinten versetzt
                    v.mag >= 0 ? versetzt(pose, matrix, v.mag, 0f, 4f, 0f) : null,
                    slideBone >= 0 ? versetzt(pose, matrix, slideBone, 0f, 0f, 4f) : null,
                    matrix.transformDirection(new Vector3f(0, 0, -1)),
                    matrix.transformDirection(new Vector3f(0, 1, 0)),
                    v.aim >= 0 ? punkt(pose, matrix, v.aim) : null,
                    v.aim >= 0 ? versetzt(pose, matrix, v.aim, 0f, 0f, -16f) : null);
        }
    }

    /** Weltpunkt eines Knochens (Pivot→Welt) in Gegenstandskoordinaten transformieren. */
    private static Vector3f punkt(GeoPose pose, Matrix4f matrix, int bone) {
        // The bone's posed point in model space is mapped by matrix into item coordinates.
        return matrix.transformPosition(pose.point(bone, new Vector3f()));
    }

    /**
     * Knochen-Pivot um (x, y, z) verschieben, mit der Welttransformation des Knochens
     * bewegen und dann in Gegenstandskoordinaten transformieren.
     */
    private static Vector3f versetzt(GeoPose pose, Matrix4f matrix, int bone,
                                     float x, float y, float z) {
        // Pivots are stored flat, three floats per bone: bone 2 uses indices 6, 7 and 8. The
        // offset is added before the bone's world transform, so it turns and moves with the bone.
        float[] pv = pose.model.pivot;
        return matrix.transformPosition(pose.world[bone].transformPosition(
                new Vector3f(pv[bone * 3] + x, pv[bone * 3 + 1] + y, pv[bone * 3 + 2] + z)));
    }

    /** Ego-Ansicht der Waffe in VR aus? Nur Magazin.TEST_ARSENAL_EGO macht sie wieder sichtbar. */
    public static boolean egoAnsichtAus() {
        // True whenever VR is active, unless the test switch in Magazin is set.
        return VivecraftBridge.active() && !Magazin.TEST_ARSENAL_EGO;
    }

    /** Klassische b7_arsenal-Magazinwaffen (kein Revolver, kein Röhrenmagazin, kein Kipplauf). */
    static boolean magazinWaffe(ItemStack stack) {
        // Excludes guns whose reload type is not MAGAZINE, that have a tube or break action, that
        // have no magazine bone, or whose model has a cylinder bone.
        GunDef g = Defs.gun(stack);
        if (g == null) return false;
        if (g.reload.type() != GunDef.ReloadType.MAGAZINE || g.reload.tube() != null || g.reload.breakAction()) return false;
        GunVisual v = GunAssets.gun(g.id);
        return v != null && v.mag >= 0 && v.model.bone("cylinder") < 0;
    }

    /** Pistolen und SMGs. */
    static boolean einhand(ItemStack stack) {
        // SMGs count as one-handed here even though info() can mark them two-handed.
        GunDef g = Defs.gun(stack);
        if (g == null) return false;
        return "pistol".equals(g.category) || "smg".equals(g.category);
    }

    /** Nur Pistolen. */
    static boolean pistole(ItemStack stack) {
        GunDef g = Defs.gun(stack);
        return g != null && "pistol".equals(g.category);
    }

    /** Waffe mit Patronenlager? */
    static boolean mitLager(ItemStack stack) {
        GunDef g = Defs.gun(stack);
        return g != null && g.usesChamber();
    }

    /**
     * Reserve-Patronen für die Munitions-Anzeige: Summe aller Munitions-Item-Stacks
     * im Inventar, die zur Waffe passen. Unendlich (Reload.infinite)
     * oder Creative → 999.
     */
    static int patronen(Player player, ItemStack stack) {
        // Infinite reload or creative building returns 999 without scanning. Otherwise it adds the
        // counts of every slot whose item registry key equals the gun's ammo id, for example 30 +
        // 12 = 42.
        GunDef g = Defs.gun(stack);
        if (g == null) return 0;
        if (g.reload.infinite() || player.getAbilities().instabuild) return 999;
        int sum = 0;
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && BuiltInRegistries.ITEM.getKey(s.getItem()).equals(g.ammo)) sum += s.getCount();
        }
        return sum;
    }

    /** Ein-Zeiler zum Waffenzustand: Patronen/Lager/Mag draußen/Magazinwaffe. */
    static String zustandText(ItemStack stack) {
        // Debug text; any stack that is not a gun yields "-".
        if (!isGun(stack)) return "-";
        GunState s = GunStacks.state(stack);
        return "patronen=" + s.ammo() + " lager=" + s.chambered()
            + " magraus=" + magRaus(stack) + " magwaffe=" + magazinWaffe(stack);
    }

    static GunState zustand(ItemStack stack) {
        return GunStacks.state(stack);
    }

    /** Magazin als herausgezogen markiert? */
    static boolean magRaus(ItemStack stack) {
        // The flag lives in the stack's custom data; with no component or no key the result is
        // false.
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        return cd != null && cd.copyTag().getBooleanOr("b7_physik_mag_raus", false);
    }

    /**
     * Knochen-Sichtbarkeit + Schlitten-Versatz nach dem Lösen der Pose: blendet den
     * Mag-Knochen aus, wenn das Magazin draußen ist, und verschiebt den Schlitten für
     * die Durchlade-Animation.
     */
    public static void sichtbarkeit(GunVisual v, GeoPose pose, ItemStack stack) {
        // Only acts in VR, and only for the exact main-hand stack object, or the off-hand stack
        // when NebenWaffe.an() is true; both are identity comparisons.
        if (!VivecraftBridge.active() || Magazin.TEST_OHNE_SICHTBARKEIT) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || (stack != mc.player.getMainHandItem() && !(stack == mc.player.getOffhandItem() && NebenWaffe.an()))) return;
        // Only the magazine bone itself is flagged hidden in the pose.
        if (v.mag >= 0 && magRaus(stack)) pose.hidden[v.mag] = true;
        // Unlike info() and gemessen(), this fallback stops at charging_handle and never uses
        // bolt.
        int slideBone = v.model.bone("slide");
        if (slideBone < 0) slideBone = v.model.bone("charging_handle");
        if (slideBone >= 0) {
            // Magazin.schlittenZurueck gets the model length; a positive result is added to the
            // bone's Z position, stored at index slideBone * 3 + 2.
            float offset = Magazin.schlittenZurueck(stack, v.model.length());
            if (offset > 0f) pose.pos[slideBone * 3 + 2] += offset; // +Z = nach hinten
        }
    }

    /**
     * Magazin einzeln zeichnen: nur die Knochen unter dem Mag-Knochen, mit dem
     * Mag-Pivot im Ursprung.
     */
    static void magazinZeichnen(ItemStack stack, PoseStack ps, SubmitNodeCollector collector, int light) {
        // Returns without drawing when there is no visual or no magazine bone.
        GunDef g = Defs.gun(stack);
        GunVisual v = g == null ? null : GunAssets.gun(g.id);
        if (v == null || v.mag < 0) return;
        GeoModel model = v.model;
        GeoPose pose = new GeoPose(model);
        // A fresh, unchanged pose is solved, so the magazine is drawn in its rest pose, not the
        // held gun's animated pose.
        pose.solve();
        int n = model.boneCount();
        boolean[] zeigen = new boolean[n];
        // A bone is drawn only if it has quads and is the magazine bone or one of its descendants.
        for (int i = 0; i < n; i++) zeigen[i] = model.quads[i] != null && unter(model, i, v.mag);
        // Magazin-Stufen ab Index 1 nicht zeichnen
        for (int i = 1; i < v.magLevels.length; i++) {
            if (v.magLevels[i] >= 0) zeigen[v.magLevels[i]] = false;
        }
        float[] pv = model.pivot;
        // Moves the magazine pivot to the origin: a pivot of (1, -3, 2) gives a translation of
        // (-1, 3, -2).
        Matrix4f zumMag = new Matrix4f().translation(-pv[v.mag * 3], -pv[v.mag * 3 + 1], -pv[v.mag * 3 + 2]);
        Matrix4f[] welt = new Matrix4f[n];
        for (int i = 0; i < n; i++) {
            // The bone matrices are built once here; the drawing lambda only combines them with
            // the pose it is given.
            if (zeigen[i]) welt[i] = new Matrix4f(zumMag).mul(pose.world[i]);
        }
        if (VivecraftBridge.TRACE && (++magLog % 30) == 1) {
            int anzahl = 0;
            for (boolean z : zeigen) if (z) anzahl++;
            B7Physik.LOGGER.info("B7PHYSIK magazin zeichnen {} knochen={} von {} skl={}",
                g.id, anzahl, n, ps.last().pose().getScale(new Vector3f()).x);
        }
        // For each shown bone the lambda multiplies the submitted pose by the bone matrix, takes
        // the normal matrix from the upper 3x3 of the bone matrix, and draws with colour -1 and no
        // overlay.
        collector.submitCustomGeometry(ps, RenderTypes.entityCutout(v.texture), (p, consumer) -> {
            Matrix4f m = new Matrix4f();
            Matrix3f nm = new Matrix3f();
            for (int i = 0; i < n; i++) {
                if (zeigen[i]) {
                    m.set(p.pose()).mul(welt[i]);
                    nm.set(p.normal()).mul(new Matrix3f().set(welt[i]));
                    GeoDraw.emitQuads(model.quads[i], m, nm, consumer, -1, light, OverlayTexture.NO_OVERLAY);
                }
            }
        });
    }

    /**
     * Waffe liegend auf dem Boden zeichnen: auf die Kategorie-Länge skaliert, um Z
     * gedreht auf die Seite gelegt und knapp über den Boden gehoben. Ein
     * herausgezogenes Magazin wird weggelassen.
     */
    public static boolean bodenZeichnen(ItemStack stack, PoseStack ps, SubmitNodeCollector collector, int light) {
        // Returns false, drawing nothing, when there is no visual or the model has zero or
        // negative depth; otherwise it returns true after submitting.
        GunDef g = Defs.gun(stack);
        GunVisual v = g == null ? null : GunAssets.gun(g.id);
        if (v == null) return false;
        GeoModel model = v.model;
        GeoPose pose = new GeoPose(model);
        pose.solve();
        int n = model.boneCount();
        boolean[] zeigen = new boolean[n];
        boolean raus = magRaus(stack);
        for (int i = 0; i < n; i++) {
            // A bone with quads is shown unless the magazine is out and the bone lies under the
            // magazine bone; a model without a magazine bone shows everything.
            zeigen[i] = model.quads[i] != null && (!raus || v.mag < 0 || !unter(model, i, v.mag));
        }
        for (int i = 1; i < v.magLevels.length; i++) {
            if (v.magLevels[i] >= 0) zeigen[v.magLevels[i]] = false;
        }
        // The Z extent counts as the gun's length. For example, a rifle (0.9 blocks) with a depth
        // of 45 units gives a scale of 0.02.
        float tiefe = model.boundsMax[2] - model.boundsMin[2];
        if (tiefe <= 0f) return false;
        float skala = laenge(g.category) / tiefe;
        float mx = (model.boundsMin[0] + model.boundsMax[0]) / 2f;
        float my = (model.boundsMin[1] + model.boundsMax[1]) / 2f;
        float mz = (model.boundsMin[2] + model.boundsMax[2]) / 2f;
        // After the 90° turn about Z the scaled X width becomes the height, so lifting by half of
        // it plus 0.005 rests the gun just above the ground.
        float breite = (model.boundsMax[0] - model.boundsMin[0]) * skala;
        Matrix4f[] welt = new Matrix4f[n];
        for (int i = 0; i < n; i++) {
            if (zeigen[i]) welt[i] = new Matrix4f(pose.world[i]);
        }
        // The steps act on vertices in reverse order: centre on the bounds midpoint, scale, turn
        // onto the side, then lift; the push/pop pair leaves the caller's stack unchanged.
        ps.pushPose();
        ps.translate(0f, breite / 2f + 0.005f, 0f);
        ps.rotate(new Quaternionf().rotateZ((float) Math.toRadians(90.0)));
        ps.scale(skala, skala, skala);
        ps.translate(-mx, -my, -mz);
        collector.submitCustomGeometry(ps, RenderTypes.entityCutout(v.texture), (p, consumer) -> {
            Matrix4f m = new Matrix4f();
            Matrix3f nm = new Matrix3f();
            for (int i = 0; i < n; i++) {
                if (zeigen[i]) {
                    m.set(p.pose()).mul(welt[i]);
                    nm.set(p.normal()).mul(new Matrix3f().set(welt[i]));
                    GeoDraw.emitQuads(model.quads[i], m, nm, consumer, -1, light, OverlayTexture.NO_OVERLAY);
                }
            }
        });
        ps.popPose();
        return true;
    }

    /** Kategorie der Waffe. */
    static @Nullable String kategorie(ItemStack stack) {
        GunDef g = Defs.gun(stack);
        return g == null ? null : g.category;
    }

    /**
     * Waffe um ihre Modellmitte zeichnen, auf die Kategorie-Länge skaliert. Ein
     * herausgezogenes Magazin wird weggelassen.
     */
    static boolean mitteZeichnen(ItemStack stack, PoseStack ps, SubmitNodeCollector collector, int light) {
        // Same as bodenZeichnen but without the turn and lift, so the model's bounds centre ends
        // up at the current origin.
        GunDef g = Defs.gun(stack);
        GunVisual v = g == null ? null : GunAssets.gun(g.id);
        if (v == null) return false;
        GeoModel model = v.model;
        GeoPose pose = new GeoPose(model);
        pose.solve();
        int n = model.boneCount();
        boolean[] zeigen = new boolean[n];
        boolean raus = magRaus(stack);
        for (int i = 0; i < n; i++) {
            zeigen[i] = model.quads[i] != null && (!raus || v.mag < 0 || !unter(model, i, v.mag));
        }
        for (int i = 1; i < v.magLevels.length; i++) {
            if (v.magLevels[i] >= 0) zeigen[v.magLevels[i]] = false;
        }
        float tiefe = model.boundsMax[2] - model.boundsMin[2];
        if (tiefe <= 0f) return false;
        float skala = laenge(g.category) / tiefe;
        float mx = (model.boundsMin[0] + model.boundsMax[0]) / 2f;
        float my = (model.boundsMin[1] + model.boundsMax[1]) / 2f;
        float mz = (model.boundsMin[2] + model.boundsMax[2]) / 2f;
        Matrix4f[] welt = new Matrix4f[n];
        for (int i = 0; i < n; i++) {
            if (zeigen[i]) welt[i] = new Matrix4f(pose.world[i]);
        }
        ps.pushPose();
        ps.scale(skala, skala, skala);
        ps.translate(-mx, -my, -mz);
        collector.submitCustomGeometry(ps, RenderTypes.entityCutout(v.texture), (p, consumer) -> {
            Matrix4f m = new Matrix4f();
            Matrix3f nm = new Matrix3f();
            for (int i = 0; i < n; i++) {
                if (zeigen[i]) {
                    m.set(p.pose()).mul(welt[i]);
                    nm.set(p.normal()).mul(new Matrix3f().set(welt[i]));
                    GeoDraw.emitQuads(model.quads[i], m, nm, consumer, -1, light, OverlayTexture.NO_OVERLAY);
                }
            }
        });
        ps.popPose();
        return true;
    }

    /** Masse der Waffe in kg; ohne plausibles Gewicht ein Wert je Kategorie, begrenzt auf 0.5–16. */
    static float masse(ItemStack stack) {
        // No GunDef gives 3.0. A weight that is not above 0.1 (NaN included, because of the
        // negated test) or that exceeds 40 is replaced by the category value. The result is
        // clamped: weight 0 on an SMG gives 2.8, and 20 gives 16.
        GunDef g = Defs.gun(stack);
        if (g == null) return 3.0f;
        float kg = g.weight;
        if (!(kg > 0.1f) || kg > 40f) {
            kg = switch (g.category) {
                case "pistol" -> 1.2f;
                case "smg" -> 2.8f;
                case "rifle" -> 3.6f;
                case "shotgun" -> 3.6f;
                case "sniper" -> 6.0f;
                case "mg" -> 9.0f;
                case "launcher" -> 5.0f;
                default -> 3.0f;
            };
        }
        return Math.max(0.5f, Math.min(16f, kg));
    }

    /** Gezeichnete Länge der Waffe in Blöcken je Kategorie. */
    static float laenge(String kategorie) {
        // Any unlisted category, including null-free unknown names, falls to 0.6 blocks.
        return switch (kategorie) {
            case "pistol" -> 0.21f;
            case "smg" -> 0.42f;
            case "rifle" -> 0.9f;
            case "shotgun" -> 1.0f;
            case "sniper", "mg" -> 1.15f;
            case "launcher" -> 1.0f;
            default -> 0.6f;
        };
    }

    /** Liegt {@code bone} in der Kette unter {@code vorfahr} (oder ist es selbst)? */
    private static boolean unter(GeoModel model, int bone, int vorfahr) {
        // Walks up the parent chain until it reaches a negative index. With parents 3→1→0,
        // unter(model, 3, 1) is true and unter(model, 1, 3) is false.
        for (int b = bone; b >= 0; b = model.parent[b]) {
            if (b == vorfahr) return true;
        }
        return false;
    }

    /**
     * Rest-pose grip-to-muzzle distance in model units; 0 when the gun has no visual.
     */
    static float modellAbstandGriffMuendung(ItemStack stack) {
        GunDef g = Defs.gun(stack);
        GunVisual v = g == null ? null : GunAssets.gun(g.id);
        if (v == null) return 0f;
        return v.restHandR.distance(v.restMuzzle);
    }

    /**
     * b7_arsenal-Rückstoß in VR nicht als Kamera-Stoß, sondern in die Hand leiten:
     * die Kamera-Anteile werden auf 0 gesetzt und der Pitch-Rückstoß an
     * {@link Waffe#geschossen} übergeben.
     */
    private static void onRecoil(GunRecoilEvent e) {
        // Acts only for the local player's own shots while VR is active. The pitch kick is the
        // gun's recoilPitch, or 2.0 without stats, and zeroing both scales removes the camera
        // kick. LinkageError is caught too, so missing classes do not break the event dispatch.
        try {
            Minecraft mc = Minecraft.getInstance();
            if (e.shooter() != mc.player || !VivecraftBridge.active()) return;
            GunStats def = GunStats.of(e.gun(), mc.player);
            float pitchKick = def == null ? 2.0f : def.recoilPitch;
            e.pitchScale = 0f; // kein Kamera-Stoß
            e.yawScale = 0f;
            Waffe.geschossen(pitchKick);
        } catch (LinkageError | RuntimeException ignored) {
        }
    }

    /** VR-Zielen: Schussrichtung im Paket durch die der Waffe in der Hand ersetzen. */
    public static CustomPacketPayload zielPaket(CustomPacketPayload paket) {
        // Only ShootC2S packets are rebuilt: seq, aimProgress and flags are kept, and the two
        // direction values come from Waffe.schuss. Every other payload, a missing player or a null
        // result passes through unchanged.
        if (paket instanceof ShootC2S s) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null) return paket;
            float[] zw = Waffe.schuss(mc.player);
            // schuss() liefert null ohne Richtung — dann das Originalpaket durchreichen.
            if (zw == null) return paket;
            return new ShootC2S(s.seq(), zw[0], zw[1], s.aimProgress(), s.flags());
        }
        return paket;
    }
}
