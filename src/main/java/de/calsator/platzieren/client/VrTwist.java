/*
 * Reads the main hand's roll from the Vivecraft client API by reflection and turns a strong wrist
 * twist followed by a return into one rotation step. The methods are looked up lazily on the first
 * active() call, and any failure there or during a later call sets api to null, which disables the
 * gesture for the rest of the process. tick() calls active(), which calls init(), and then runs a
 * two-state machine: it arms when the roll passes ±65° and reports the armed sign once the roll
 * falls back within ±25°.
 */
package de.calsator.platzieren.client;

import de.calsator.platzieren.B7Platzieren;

import java.lang.reflect.Method;

/**
 * Handgelenk-Geste in VR per Reflexion auf die Vivecraft-API: starkes Verdrehen und
 * Zurückdrehen ergibt einen Drehschritt.
 */
final class VrTwist {

    /**
     * Set before the lookup starts, so a failed lookup is never retried.
     */
    private static boolean init;
    private static Object api;
    private static Method isVRActive;
    private static Method pose;
    private static Method getBody;
    private static Method getRoll;
    /**
     * Stays null if the body-part enum has no MAIN_HAND constant, and then tick() always returns
     * 0.
     */
    private static Object partMain;

    private VrTwist() {
    }

    private static void init() {
        if (init) {
            return;
        }
        init = true;
        try {
            Class<?> vrclientapi = Class.forName("org.vivecraft.api.client.VRClientAPI");
            api = vrclientapi.getMethod("instance").invoke(null);
            isVRActive = vrclientapi.getMethod("isVRActive");
            pose = vrclientapi.getMethod("getPreTickWorldPose");
            Class<?> part = Class.forName("org.vivecraft.api.data.VRBodyPart");
            getBody = Class.forName("org.vivecraft.api.data.VRPose").getMethod("getBodyPartData", part);
            getRoll = Class.forName("org.vivecraft.api.data.VRBodyPartData").getMethod("getRoll");
            for (Object constant : part.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals("MAIN_HAND")) {
                    partMain = constant;
                }
            }
            B7Platzieren.LOGGER.info("B7PLATZ Vivecraft gefunden: Handgelenk-Geste zum Drehen aktiv");
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignorieren) {
            // Since init is already true, a null api here turns the gesture off permanently.
            api = null;
        }
    }

    static boolean active() {
        init();
        if (api == null) {
            return false;
        }
        try {
            // An exception here also clears api, so a failing call is never made again.
            return (Boolean) isVRActive.invoke(api);
        } catch (RuntimeException | ReflectiveOperationException ignorieren) {
            api = null;
            return false;
        }
    }

    /** Richtung der scharfgestellten Geste: scharf über ARM, ausgelöst unter RELEASE. **/
    private static int armed;
    /**
     * Thresholds in degrees; ARM must stay above RELEASE or a single reading could arm and fire at
     * the same time.
     */
    static final double ARM = 65.0;
    static final double RELEASE = 25.0;

    /** Meldet einen Drehschritt (+1/-1) nach abgeschlossener Geste, sonst 0. **/
    static int tick() {
        // Arming is dropped whenever VR is inactive, so a stale twist cannot fire later.
        if (!active() || partMain == null) {
            armed = 0;
            return 0;
        }
        double roll;
        try {
            Object roomPose = pose.invoke(api);
            if (roomPose == null) {
                // A missing pose or body entry returns 0 but keeps the current arming state.
                return 0;
            }
            Object body = getBody.invoke(roomPose, partMain);
            if (body == null) {
                return 0;
            }
            // The roll is treated as radians and converted to degrees so that it can be compared
            // with ARM and RELEASE.
            roll = Math.toDegrees(((Number) getRoll.invoke(body)).doubleValue());
        } catch (RuntimeException | ReflectiveOperationException ignorieren) {
            return 0;
        }
        // Example: a roll of 70 arms with +1 and returns 0, a later 40 returns 0, and then 10
        // returns +1 and disarms; -70 followed by -20 gives -1.
        if (armed == 0) {
            if (roll > ARM) {
                armed = 1;
            } else if (roll < -ARM) {
                armed = -1;
            }
            return 0;
        }
        // Zwischen RELEASE und ARM löst nichts aus; erst die Rückkehr unter RELEASE meldet den Schritt.
        if (Math.abs(roll) < RELEASE) {
            int step = armed;
            armed = 0;
            return step;
        }
        return 0;
    }

    static void reset() {
        // Called on logout so that a gesture armed on one server cannot fire on the next.
        armed = 0;
    }
}
