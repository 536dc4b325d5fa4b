package de.calsator.physik.client;

import de.calsator.physik.B7Physik;
import de.calsator.physik.client.vr.Haende;

import java.lang.reflect.Method;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Quaternionfc;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * Reflections-Brücke zur Vivecraft-API {@code org.vivecraft.api.client.VRClientAPI},
 * ohne harte Abhängigkeit: fehlt Vivecraft, bleibt alles still.
 */
public final class VivecraftBridge {
    private VivecraftBridge() {}

    /**
     * Set before any lookup runs, so a failed lookup is never retried on later calls and the
     * bridge stays off.
     */
    private static boolean init;
    private static Object api;
    private static Method isVRActive;
    private static Method pose;       // VRClientAPI.getPreTickWorldPose()
    private static Method history;    // VRClientAPI.getHistoricalVRPoses()
    private static Method getBody;    // VRPose.getBodyPartData(VRBodyPart)
    private static Method getPos;     // VRBodyPartData.getPos() -> Vec3
    private static Method haptic;     // VRClientAPI.triggerHapticPulse(part, seconds)
    private static Method avgVel;     // VRPoseHistory.averageVelocity(part, ticks)
    private static Object partMain;   // VRBodyPart.MAIN_HAND
    private static Object partOff;    // VRBodyPart.OFF_HAND
    private static Object partHead;   // VRBodyPart.HEAD

    private static void init() {
        if (init) return;
        init = true;
        try {
            // Class.forName throws when Vivecraft is absent; the outer catch then leaves api null,
            // which every public method treats as "no VR".
            Class<?> api = Class.forName("org.vivecraft.api.client.VRClientAPI");
            VivecraftBridge.api = api.getMethod("instance").invoke(null);
            isVRActive = api.getMethod("isVRActive");
            pose = api.getMethod("getPreTickWorldPose");
            history = api.getMethod("getHistoricalVRPoses");
            Class<?> vrPose = Class.forName("org.vivecraft.api.data.VRPose");
            Class<?> part = Class.forName("org.vivecraft.api.data.VRBodyPart");
            Class<?> bodyData = Class.forName("org.vivecraft.api.data.VRBodyPartData");
            getBody = vrPose.getMethod("getBodyPartData", part);
            getPos = bodyData.getMethod("getPos");
            partMain = enumConst(part, "MAIN_HAND");
            partOff = enumConst(part, "OFF_HAND");
            partHead = enumConst(part, "HEAD");
            // Haptics and velocity are looked up in their own try blocks, so a Vivecraft without
            // them still provides poses.
            try {
                haptic = api.getMethod("triggerHapticPulse", part, float.class);
            } catch (ReflectiveOperationException e) {
                haptic = null; // Vivecraft ohne diese Methode: Haptik aus
            }
            try {
                // Durchschnittsgeschwindigkeit einer Hand über mehrere Ticks
                avgVel = Class.forName("org.vivecraft.api.data.VRPoseHistory")
                    .getMethod("averageVelocity", part, int.class);
            } catch (ReflectiveOperationException e) {
                avgVel = null; // ohne: keine Geschwindigkeit aus Vivecraft
            }
            B7Physik.LOGGER.info("B7PHYSIK Vivecraft-API gefunden: Hände greifen, stoßen, werfen");
        } catch (ReflectiveOperationException | LinkageError e) {
            // LinkageError is caught too, so classes that are present but fail to link also count
            // as missing.
            api = null; // ohne Vivecraft: alles still
        }
    }

    @SuppressWarnings("unchecked")
    private static Object enumConst(Class<?> enumClass, String name) {
        // Raw cast because the enum type is only known at runtime; a constant this Vivecraft lacks
        // yields null instead of throwing.
        try { return Enum.valueOf((Class) enumClass, name); }
        catch (IllegalArgumentException e) { return null; }
    }

    /** Ist VR aktiv (oder simuliert)? */
    public static boolean active() {
        // An active simulation reports VR as on without touching Vivecraft.
        if (simLeft > 0) return true;
        init();
        if (api == null || isVRActive == null) return false;
        try {
            return (boolean) isVRActive.invoke(api);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // One failed call turns the bridge off for good, because the other methods check api
            // or go through active().
            api = null; // API unbrauchbar: ab jetzt aus
            return false;
        }
    }

    // --- VR-Simulator ----------------------------------------------------------
    private static final Vec3[] SIM_POS = new Vec3[2];
    private static final Vec3[] SIM_VEL = new Vec3[2];
    private static final boolean[] SIM_GRIP = new boolean[2];
    private static final int[] SIM_TICKS = new int[2];
    private static int simLeft;

    /** Eine simulierte Hand für {@code ticks} Ticks stellen (0 = Haupthand, sonst Nebenhand). */
    public static void simulate(int hand, Vec3 pos, Vec3 vel, boolean grip, int ticks) {
        // Any hand value other than 0 selects the off hand (index 1).
        int i = hand == 0 ? 0 : 1;
        SIM_POS[i] = pos;
        SIM_VEL[i] = vel;
        SIM_GRIP[i] = grip;
        SIM_TICKS[i] = ticks;
        // simLeft covers the longest remaining hand, so a shorter new call never ends an earlier
        // hand's simulation early.
        simLeft = Math.max(simLeft, ticks);
        B7Physik.LOGGER.info("B7PHYSIK vrsim hand={} pos={} vel={} grip={} ticks={}",
            hand, pos, vel, grip, ticks);
    }

    /** Pro Client-Tick: die Simulation läuft ab, die Hände bewegen sich mit ihrer Geschwindigkeit. */
    public static void tickSim() {
        if (simLeft <= 0) return;
        // simLeft counts down separately from the per-hand counters; at 0 every query falls back
        // to real VR.
        simLeft--;
        for (int i = 0; i < 2; i++) {
            if (SIM_TICKS[i] <= 0) continue;
            SIM_TICKS[i]--;
            // Velocity is in blocks per second: at 0.05 s per tick, a velocity of (2,0,0) moves
            // the hand 0.1 blocks per tick.
            if (SIM_POS[i] != null && SIM_VEL[i] != null) {
                SIM_POS[i] = SIM_POS[i].add(SIM_VEL[i].scale(0.05)); // 0,05 s pro Tick
            }
        }
    }

    /** Läuft gerade der VR-Simulator (/b7physik vrsim)? Dann gelten simGrip und die simulierten Hände. */
    public static boolean simulated() {
        return simLeft > 0;
    }

    /** Greift die simulierte Hand gerade zu? */
    public static boolean simGrip(boolean main) {
        int i = main ? 0 : 1;
        return simLeft > 0 && SIM_TICKS[i] > 0 && SIM_GRIP[i];
    }

    /** Weltposition einer Hand (Haupt-/Nebenhand); <em>null</em> ohne VR. */
    @Nullable
    public static Vec3 hand(boolean main) {
        int i = main ? 0 : 1;
        // During simulation real VR is never asked; an expired hand returns null even while the
        // other hand is still simulated.
        if (simLeft > 0) return SIM_TICKS[i] > 0 ? SIM_POS[i] : null;
        if (!active() || pose == null || getBody == null || getPos == null) return null;
        try {
            Object vrPose = pose.invoke(api);
            if (vrPose == null) return null;
            Object part = getBody.invoke(vrPose, main ? partMain : partOff);
            return part == null ? null : (Vec3) getPos.invoke(part);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** Weltposition des Kopfs; <em>null</em> ohne VR oder in der Simulation. */
    @Nullable
    public static Vec3 head() {
        // The head has no simulated value, so during simulation this always returns null.
        if (simLeft > 0 || !active() || pose == null || getBody == null || getPos == null) return null;
        try {
            Object vrPose = pose.invoke(api);
            if (vrPose == null || partHead == null) return null;
            Object part = getBody.invoke(vrPose, partHead);
            return part == null ? null : (Vec3) getPos.invoke(part);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** Weltgeschwindigkeit einer Hand (Blöcke pro Sekunde): aus der Simulation,
     *  sonst aus der Hand-Spur, sonst das Vivecraft-Mittel über 3 Ticks. */
    @Nullable
    public static Vec3 velocity(boolean main) {
        int i = main ? 0 : 1;
        if (simLeft > 0) return SIM_TICKS[i] > 0 ? SIM_VEL[i] : null;
        Haende.Hand h = Haende.get(main);
        // The hand trace from Haende takes precedence once it is valid and holds at least two
        // entries.
        if (h.valid && h.n() >= 2) return h.vel;
        if (!active() || history == null || avgVel == null) return null;
        try {
            Object hist = history.invoke(api);
            if (hist == null) return null;
            // Average over 3 ticks. For example, 0.1 blocks per tick scaled by 20 becomes 2 blocks
            // per second.
            Vec3 v = (Vec3) avgVel.invoke(hist, main ? partMain : partOff, 3);
            return v == null ? null : v.scale(20); // Blöcke/Tick → /Sekunde
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    // --- Render-Pfad -----------------------------------------------------------
    private static boolean renderInit;
    private static Method renderPose;   // VRClientAPI.getWorldRenderPose
    private static Method getDir;       // VRBodyPartData.getDir() -> Blick
    private static Method getRot;       // VRBodyPartData.getRotation() -> Quaternionfc
    private static Method renderingApi;
    private static Method isVanillaPass;// VRRenderingAPI.isVanillaRenderPass()
    private static Method currentPass;  // VRRenderingAPI.getCurrentRenderPass()
    private static Object renderingInst;

    private static void renderInit() {
        if (renderInit) return;
        renderInit = true;
        init(); // braucht die VRClientAPI-Instanz
        // Without the core API the render lookups are skipped, so every render method returns null
        // or false.
        if (api == null) return;
        try {
            Class<?> apiClass = Class.forName("org.vivecraft.api.client.VRClientAPI");
            renderPose = apiClass.getMethod("getWorldRenderPose");
            Class<?> bodyData = Class.forName("org.vivecraft.api.data.VRBodyPartData");
            getDir = bodyData.getMethod("getDir");
            getRot = bodyData.getMethod("getRotation");
        } catch (ReflectiveOperationException | LinkageError e) {
            renderPose = null; // ohne: keine Render-Pose
        }
        // Renderpass-Abfrage über die VRRenderingAPI
        try {
            // Looked up independently of the render pose, so pass queries still work if the lookup
            // above failed.
            Class<?> renderApi = Class.forName("org.vivecraft.api.client.VRRenderingAPI");
            renderingInst = renderApi.getMethod("instance").invoke(null);
            isVanillaPass = renderApi.getMethod("isVanillaRenderPass");
            currentPass = renderApi.getMethod("getCurrentRenderPass");
        } catch (ReflectiveOperationException | LinkageError e) {
            isVanillaPass = null; // ohne: keine Renderpass-Abfrage
            currentPass = null;
        }
    }

    // Zuletzt gemerkte Augenpositionen (0 = LEFT, 1 = RIGHT) samt Zeitpunkt (nanoTime)
    private static final Vec3[] AUGE = new Vec3[2];
    private static final long[] AUGE_NS = new long[2];

    /** Merkt die Position für das Auge des gerade laufenden Render-Passes (LEFT/RIGHT). */
    public static void augeMerken(Vec3 pos) {
        renderInit();
        if (currentPass == null || renderingInst == null) return;
        try {
            Object passObj = currentPass.invoke(renderingInst);
            if (passObj == null) return;
            String pass = ((Enum<?>) passObj).name();
            // Only the LEFT and RIGHT passes are eye passes; any other pass leaves the stored
            // positions untouched.
            int i = "LEFT".equals(pass) ? 0 : "RIGHT".equals(pass) ? 1 : -1;
            if (i < 0) return;
            AUGE[i] = pos;
            AUGE_NS[i] = System.nanoTime();
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            currentPass = null; // ab jetzt keine Pass-Abfrage mehr
        }
    }

    /** Beide Augenpositionen (links, rechts): die gemerkten, solange jünger als
     *  200 ms, sonst aus Kopfpose und Augenabstand {@code ipdBlock} berechnet. */
    public static Vec3 @Nullable [] augen(double ipdBlock) {
        renderInit();
        long now = System.nanoTime();
        // Stored eyes are used only while both are younger than 200 ms (200,000,000 ns); otherwise
        // they are computed from the head pose.
        if (AUGE[0] != null && AUGE[1] != null
            && now - AUGE_NS[0] < 200_000_000L && now - AUGE_NS[1] < 200_000_000L) {
            // A fresh array on each call, so a caller writing into it does not change AUGE.
            return new Vec3[]{AUGE[0], AUGE[1]};
        }
        if (renderPose == null || getDir == null || getRot == null
            || getBody == null || getPos == null || partHead == null || !active()) return null;
        try {
            Object vrPose = renderPose.invoke(api);
            if (vrPose == null) return null;
            Object head = getBody.invoke(vrPose, partHead);
            if (head == null) return null;
            Vec3 pos = (Vec3) getPos.invoke(head);
            Quaternionfc rot = (Quaternionfc) getRot.invoke(head);
            if (pos == null || rot == null) return null;
            // Rechtsvektor des Kopfes
            Vector3f right = rot.transform(new Vector3f(1, 0, 0), new Vector3f());
            double half = ipdBlock / 2;
            return new Vec3[]{
                pos.add(-right.x * half, -right.y * half, -right.z * half),
                pos.add(right.x * half, right.y * half, right.z * half)};
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            return null;
        }
    }

    /** Position und Blickrichtung einer Hand zum Rendern; die Rotation landet in {@code outRot}. */
    @Nullable
    public static Vec3[] renderHand(boolean main, Quaternionf outRot) {
        int i = main ? 0 : 1;
        if (simLeft > 0) {
            // die simulierte Hand blickt geradeaus (-Z), ohne Rotation
            if (SIM_TICKS[i] <= 0 || SIM_POS[i] == null) return null;
            // Reset so a rotation from an earlier real pose does not stay on the simulated hand.
            outRot.identity();
            return new Vec3[]{SIM_POS[i], new Vec3(0, 0, -1)};
        }
        // active() runs before renderInit(), so without VR the render lookups are never made.
        if (!active()) return null;
        renderInit();
        if (renderPose == null || getBody == null || getPos == null) return null;
        try {
            Object vrPose = renderPose.invoke(api);
            if (vrPose == null) return null;
            Object part = getBody.invoke(vrPose, main ? partMain : partOff);
            if (part == null) return null;
            Object rot = getRot.invoke(part);
            // outRot is written only when the result is a Quaternionfc; otherwise it keeps its
            // previous value.
            if (rot instanceof Quaternionfc q) outRot.set(q);
            Vec3 pos = (Vec3) getPos.invoke(part);
            Vec3 dir = (Vec3) getDir.invoke(part);
            return new Vec3[]{pos, dir};
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** <em>true</em>, wenn gerade ein Vivecraft-Render-Pass läuft und nicht der Vanilla-Pass. */
    public static boolean vrRenderPass() {
        if (simLeft > 0) return false; // Simulation: kein VR-Pass
        if (!active()) return false;
        renderInit();
        if (isVanillaPass == null || renderingInst == null) return false;
        try {
            return !(boolean) isVanillaPass.invoke(renderingInst);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    // --- Haptik ----------------------------------------------------------------
    private static Method pulse5; // VRClientAPI.triggerHapticPulse(part,sec,freq,amp,delay)
    /**
     * pulse5Tried limits the five-argument lookup to one attempt; after that, a null pulse5 means
     * the simple pulse is used.
     */
    private static boolean pulse5Tried;
    /** Wert des letzten Haptik-Pulses. */
    public static float lastPulse;

    /**
     * Haptik-Puls mit Dauer und Stärke (0..1). Ohne die erweiterte Vivecraft-Methode
     * fällt er auf {@link #pulse(boolean, float)} zurück; in der Simulation nichts.
     */
    public static void pulse(boolean main, float vivecraftSeconds, float strength) {
        // Records the requested strength even when no pulse reaches a controller; on fallback the
        // simple pulse overwrites it with the duration.
        lastPulse = strength;
        if (TRACE) B7Physik.LOGGER.info("B7PHYSIK haptik {} {}s {}",
            main ? "main" : "off", vivecraftSeconds, strength);
        if (simLeft > 0) return;
        init();
        if (api == null) return;
        try {
            if (pulse5 == null && !pulse5Tried) {
                pulse5Tried = true;
                Class<?> ca = Class.forName("org.vivecraft.api.client.VRClientAPI");
                Class<?> pc = Class.forName("org.vivecraft.api.data.VRBodyPart");
                pulse5 = ca.getMethod("triggerHapticPulse",
                    pc, float.class, float.class, float.class, float.class);
            }
            // Amplitude is clamped to 0..1 (1.5 becomes 1, -0.2 becomes 0); the duration is passed
            // unclamped, unlike in the simple pulse.
            if (pulse5 != null) {
                // Frequenz 160 Hz, keine Verzögerung
                pulse5.invoke(api, main ? partMain : partOff,
                    vivecraftSeconds, 160f, Math.max(0f, Math.min(1f, strength)), 0f);
                return;
            }
        } catch (RuntimeException | ReflectiveOperationException | LinkageError e) {
            pulse5 = null; // wird nicht erneut versucht
        }
        // Rückfall auf die einfache Haptik
        pulse(main, vivecraftSeconds);
    }

    /** Einfacher Haptik-Puls (Dauer in Sekunden, begrenzt auf 0,01..0,2); in der Simulation nur geloggt. */
    public static void pulse(boolean main, float vivecraftSeconds) {
        lastPulse = vivecraftSeconds;
        if (simLeft > 0) {
            B7Physik.LOGGER.info("B7PHYSIK vrsim haptic {} {}", main ? "main" : "off", vivecraftSeconds);
            return;
        }
        // Needs init() to have run earlier; until then haptic is null and the call does nothing.
        if (haptic == null || api == null) return;
        try {
            // Duration is clamped to 0.01..0.2 s. For example, 0.5 becomes 0.2 and 0 becomes 0.01.
            haptic.invoke(api, main ? partMain : partOff,
                Math.max(0.01f, Math.min(0.2f, vivecraftSeconds)));
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Haptik ist optional
        }
    }

    /** Ausführliches Haptik-Log, einschaltbar mit {@code -Db7.physik.trace=true}. */
    public static final boolean TRACE = Boolean.getBoolean("b7.physik.trace");
}
