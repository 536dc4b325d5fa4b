/*
 * Fixed set of ball types, each carrying radius, mass, drag, restitution, friction and rolling
 * resistance. Each type is serialized by its lowercase name and can be looked up by an index that
 * wraps around.
 */
package de.calsator.physik.core;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/**
 * Ballsorten mit ihren physikalischen Kennwerten.
 */
public enum BallKind implements StringRepresentable {
    BASKET(0.12d, 0.600d, 0.02120d, 0.84d, 0.60d, 0.15d),
    FOOT(0.11d, 0.430d, 0.02490d, 0.80d, 0.55d, 0.25d),
    ARCADE(0.09d, 0.170d, 0.04200d, 0.76d, 0.50d, 0.20d);

    /** Ballradius in Blöcken. */
    public final double radius;
    /** Masse. */
    public final double mass;
    /** Widerstandskonstante. */
    public final double drag;
    /** Restitutionskoeffizient. */
    public final double cor;
    /** Reibung. */
    public final double friction;
    /** Rollreibung. */
    public final double rolling;

    BallKind(double radius, double mass, double drag, double cor, double friction, double rolling) {
        this.radius = radius;
        this.mass = mass;
        this.drag = drag;
        this.cor = cor;
        this.friction = friction;
        this.rolling = rolling;
    }

    @Override
    public String getSerializedName() {
        // Locale.ROOT keeps the serialized name independent of the default locale.
        return name().toLowerCase(Locale.ROOT);
    }

    /** Ballsorte zu einem Index; der Index läuft im Ring. */
    public static BallKind byId(int id) {
        BallKind[] values = values();
        // floorMod wraps negative indices too: with three values, -1 gives ARCADE and 4 gives
        // FOOT.
        return values[Math.floorMod(id, values.length)];
    }
}
