package de.calsator.physik.core;

import net.minecraft.world.phys.Vec3;

/**
 * Abwurf-Berechnung für Desktop und VR, mit optionaler Zielhilfe auf Basketballkörbe.
 */
public final class BallLaunch {
    private BallLaunch() {}

    /** Geschwindigkeit ohne Ladung. */
    public static final double MIN_SPEED = 0.15;
    /** Zuwachs der Geschwindigkeit bei voller Ladung. */
    public static final double SPAN = 0.45;
    /** Haltedauer bis zur vollen Ladung. */
    public static final long CHARGE_NANOS = 1_200_000_000L;

    /** Zielhilfe: Korridor um die treffende Geschwindigkeit, in dem eingerastet wird. */
    public static final double ASSIST_WINDOW = 0.027;
    /** Anteil der Abweichung, der beim Einrasten erhalten bleibt. */
    public static final double ASSIST_KEEP = 0.05;

    /** Abwurfpunkt über den Augen (Blöcke). */
    public static final double RELEASE_UP = 0.20;
    /** …und voraus. */
    public static final double RELEASE_FORWARD = 0.35;

    /**
     * Blickwinkel in Abschusswinkel: atan(1 + 2·tan(Blick)), der Blick auf -60..75 Grad
     * und das Ergebnis auf -60..80 Grad begrenzt.
     */
    public static double launchAngle(double lookDown) {
        double down = Math.max(-60.0, Math.min(75.0, lookDown));
        // Looking level gives atan(1) = 45 degrees, 45 gives atan(3) ≈ 71.6, -30 gives about -8.8;
        // 75 would reach ≈ 83.3 and is capped at 80.
        double angle = Math.atan(1.0 + 2.0 * Math.tan(Math.toRadians(down)));
        return Math.max(-60.0, Math.min(80.0, Math.toDegrees(angle)));
    }

    public static double speedFor(float charge) {
        // Charge 0 gives 0.15, 0.5 gives 0.375, 1 or more gives 0.60.
        return MIN_SPEED + SPAN * Math.max(0f, Math.min(1f, charge));
    }

    /**
     * Desktop-Auflösung: aus Sicht und Ladung ABSCHUSSPUNKT und GESCHWINDIGKEIT.
     * {@code world}/{@code assist} speisen die Zielhilfe; ohne Welt bleibt der
     * direkte Abwurf. Ergebnis: {@code [punkt, geschwindigkeit]}.
     */
    public static Vec3[] desktop(net.minecraft.world.level.@org.jspecify.annotations.Nullable BlockGetter world, BallKind kind,
                                  Vec3 eye, Vec3 hForward, float yaw, float headPitch, float charge, boolean assist) {
        double lookDown = -headPitch;
        // Negated because a Minecraft pitch is positive downward while launchAngle returns degrees
        // upward.
        Vec3 aim = Vec3.directionFromRotation((float) -launchAngle(lookDown), yaw);
        Vec3 point = eye.add(hForward.scale(RELEASE_FORWARD)).add(0, RELEASE_UP, 0);
        double speed = speedFor(charge);

        if (assist && world != null) {
            speed = assist(world, kind, point, aim, eye, hForward, speed);
        }
        return new Vec3[]{point, aim.scale(speed)};
    }

    /**
     * Zieht die Geschwindigkeit auf die, die den Korb am Sichtstrahl trifft, wenn sie
     * innerhalb von {@link #ASSIST_WINDOW} liegt; {@link #ASSIST_KEEP} der Abweichung bleibt.
     */
    static double assist(net.minecraft.world.level.BlockGetter world, BallKind kind,
                          Vec3 point, Vec3 aim, Vec3 eye, Vec3 hForward, double speed) {
        Vec3 ring = ringOnSight(world, eye, hForward);
        if (ring == null) return speed;
        double hit = BallPhysics.speedFor(kind, point, aim, ring);
        // A non-positive hit speed is treated as no solution.
        if (hit <= 0) return speed;
        // Hit 0.40 and speed 0.42 become 0.40 + 0.05 · 0.02 = 0.401; speed 0.43 is 0.03 off,
        // outside the window, and stays.
        if (Math.abs(speed - hit) > ASSIST_WINDOW) return speed;
        return hit + ASSIST_KEEP * (speed - hit);
    }

    /**
     * Ringmitte eines Basketballkorbs, die dem Sichtstrahl (1 bis 14 Blöcke voraus)
     * seitlich am nächsten liegt, oder {@code null}.
     */
    public static @org.jspecify.annotations.Nullable Vec3 ringOnSight(net.minecraft.world.level.BlockGetter world, Vec3 eye, Vec3 hFwd) {
        java.util.HashSet<Long> seen = new java.util.HashSet<>();
        Vec3 best = null;
        double bestDist = 0.8; // größter erlaubter seitlicher Abstand zum Sichtstrahl
        net.minecraft.core.BlockPos.MutableBlockPos mp = new net.minecraft.core.BlockPos.MutableBlockPos();
        // Steps of 0.5 blocks with a 3x3x3 neighbourhood; seen keeps each block from being checked
        // twice.
        for (double dist = 1.0; dist <= 14.0; dist += 0.5) {
            Vec3 p = eye.add(hFwd.scale(dist));
            int px = (int) Math.floor(p.x), py = (int) Math.floor(p.y), pz = (int) Math.floor(p.z);
            for (int x = -1; x <= 1; x++) for (int y = -1; y <= 1; y++) for (int z = -1; z <= 1; z++) {
                mp.set(px + x, py + y, pz + z);
                if (!seen.add(mp.asLong())) continue;
                net.minecraft.world.level.block.state.BlockState st = world.getBlockState(mp);
                if (st.isAir()) continue;
                var def = de.calsator.physik.core.HoopDefs.of(st);
                if (def == null || !"basket".equals(def.kind())) continue;
                for (var ring : def.rings()) {
                    // Ring centres are block-relative and shifted to world coordinates.
                    Vec3 rp = ring.center().add(mp.getX(), mp.getY(), mp.getZ());
                    Vec3 rel = rp.subtract(eye);
                    double along = rel.dot(hFwd);
                    if (along < 0.5) continue; // zu nah oder hinter dem Blick
                    // Distances are in blocks only if hFwd has unit length.
                    double perp = rel.subtract(hFwd.scale(along)).length();
                    if (perp < bestDist) {
                        bestDist = perp;
                        best = rp;
                    }
                }
            }
        }
        return best;
    }

    /**
     * VR-Auflösung: ein Hand-Stoß. Hand-Pitch auf -5..40 Grad begrenzt und um 6 Grad
     * angehoben; Stärke 0.2 bis 1.1 je nach Ladung.
     */
    public static Vec3 kick(float handYaw, float handPitch, float charge) {
        // Clamped pitch plus 6 gives 1 to 46 degrees upward.
        double down = Math.max(-5.0f, Math.min(40.0f, -handPitch)) + 6.0;
        Vec3 aim = Vec3.directionFromRotation((float) -down, handYaw);
        // Charge 0 gives 0.2, 1 or more gives 1.1.
        return aim.scale(0.20 + 0.90 * Math.max(0f, Math.min(1f, charge)));
    }
}
