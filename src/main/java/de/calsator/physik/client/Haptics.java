/*
 * Maps hand interactions to pulses of differing strength, each gated by on().
 */
package de.calsator.physik.client;

import de.calsator.physik.PhysikConfig;

/// VR-Haptik ueber Vivecraft, nur wenn aktiv und in der Konfiguration eingeschaltet.
public final class Haptics {
    private Haptics() {
    }

    public static boolean on() {
        try {
            return PhysikConfig.C_HAPTICS.get() && VivecraftBridge.active();
        } catch (RuntimeException e) {
            // If reading the config throws, haptics depend only on whether Vivecraft is active.
            return VivecraftBridge.active();
        }
    }

    public static void touch(boolean rechts, double abstand) {
        // Strength grows with distance and is capped: abstand 3 gives 0.046, while abstand 6 would
        // give 0.082 and is cut to 0.08.
        if (on()) VivecraftBridge.pulse(
                rechts, (float) Math.min(0.08, 0.01 + abstand * 0.012));
    }

    public static void hover(boolean rechts) {
        if (on()) VivecraftBridge.pulse(rechts, 0.02f, 0.22f);
    }

    public static void grab(boolean rechts) {
        if (on()) VivecraftBridge.pulse(rechts, 0.06f, 0.55f);
    }

    public static void release(boolean rechts) {
        if (on()) VivecraftBridge.pulse(rechts, 0.03f, 0.25f);
    }

    public static void hit(boolean rechts, float staerke) {
        // Clamped to between 0.02 and 0.15, so weak hits still pulse and strong ones are limited.
        if (on()) VivecraftBridge.pulse(rechts, Math.max(0.02f, Math.min(0.15f, staerke)));
    }
}
