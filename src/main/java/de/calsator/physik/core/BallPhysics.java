/*
 * Advances a ball through one game tick against the blocks around it and reports contacts, scores
 * and goal entries through an Events callback. step first caps the speed, then gathers nearby
 * collision boxes, hoop rings, net regions and goal regions into lists local to the call. It then
 * runs SUB sub-steps that apply gravity, water and air drag, move the ball, and resolve boxes,
 * rings, nets and rolling loss in that order. All lasting ball data lives in the caller's State,
 * which step changes in place; the score and goal cooldowns compare its timestamps with the
 * gameTime passed in. speedFor reuses the same gravity and drag model, without collisions, to
 * search for a launch speed.
 */
package de.calsator.physik.core;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * The shared ball integrator. Sub-stepped (8 x dt = 1/8 tick), semi-implicit Euler, one
 * analytic sphere-vs-box resolve per sub-step.
 *
 * Hoop-definition blocks are not collided by their block collision shape; instead their
 * solids, rings, nets and goal regions are built from the hoop definition.
 */
public final class BallPhysics {
    private BallPhysics() {}

    /**
     * Each sub-step subtracts G * dt, so a full tick of eight sub-steps removes G from vy.
     */
    public static final double G = 0.024525; // blocks / tick^2
    /**
     * dt = 1/SUB is used by both step and descendingCross, so changing SUB changes simulated paths
     * and computed launch speeds together.
     */
    public static final int SUB = 8;

    /**
     * Event type codes passed as the first argument of Events.on; a contact with a plain block is
     * reported as GROUND only when its normal points mostly upward, otherwise as WALL.
     */
    public static final int GROUND = 0;
    public static final int WALL = 1;
    public static final int RING = 2;
    public static final int BOARD = 3;
    public static final int NET = 4;
    public static final int SCORE = 5;
    public static final int GOAL = 6;

    /** Side effects of one physics tick. */
    @FunctionalInterface
    public interface Events {
        /**
         * Receives the event type, a strength (inward normal speed for hits, downward speed for
         * scores, ball speed for goals), the ball position, and the hoop definition and block
         * position, both null for plain-block contacts.
         */
        void on(int type, double strength, Vec3 point, HoopDefs.@Nullable Def def, @Nullable BlockPos pos);
    }

    /**
     * Listener that ignores every event, for callers that only need the motion.
     */
    public static final Events NO_EVENTS = (type, strength, point, def, pos) -> {};

    /**
     * A candidate collision box in world coordinates with the bounce coefficient, friction,
     * softness, event type and, for hoop solids, the hoop it came from.
     */
    private record Box(
            AABB b, double cor, double fric, boolean soft, int type, HoopDefs.@Nullable Def def, @Nullable BlockPos pos) {
    }

    /**
     * A hoop ring in world coordinates: c is the ring center shifted by the block position, and a
     * non-null rect makes it a rectangular passage with no rim collision.
     */
    private record RingW(HoopDefs.Ring r, Vec3 c, @Nullable AABB rect, HoopDefs.Def def, BlockPos pos) {
    }

    /**
     * Net region in world coordinates with the damping applied while the ball center is inside it.
     */
    private record NetW(AABB b, double damping, HoopDefs.Def def, BlockPos pos) {
    }

    private record GoalW(AABB b, HoopDefs.Def def, BlockPos pos) {
    }

    /**
     * step uses this flag to scale the bounce coefficient by 0.62, friction by 1.25 and rolling
     * loss by 8.
     */
    static boolean soft(BlockState s) {
        // Grass/carpet-like surfaces get a softer bounce and more friction and rolling loss.
        SoundType st = s.getSoundType();
        return st == SoundType.GRASS
                || st == SoundType.GRAVEL
                || st == SoundType.SAND
                || st == SoundType.SNOW
                || st == SoundType.WOOL
                || st == SoundType.MOSS
                || st == SoundType.MOSS_CARPET
                || st == SoundType.ROOTED_DIRT
                || st == SoundType.MUD
                || st == SoundType.POWDER_SNOW
                || st == SoundType.AZALEA_LEAVES
                || st == SoundType.GRASS
                || s.is(BlockTags.LEAVES)
                || s.is(BlockTags.WOOL_CARPETS);
    }

    /**
     * Advances {@code s} one game tick (SUB sub-steps).
     *
     * @return whether the ball is still above {@code maxY - 8}.
     */
    public static boolean step(
            BlockGetter getter, BallKind kind, State s, Events ev, long gameTime, int maxY) {
        final double R = kind.radius;

        // Candidates are rebuilt on every call from the blocks near the ball's path; nothing is
        // kept between ticks.
        ArrayList<Box> cols = new ArrayList<>();
        ArrayList<RingW> rings = new ArrayList<>();
        ArrayList<NetW> nets = new ArrayList<>();
        ArrayList<GoalW> goals = new ArrayList<>();

        // This is the sum of the absolute components, not the Euclidean length. For example, (2,
        // 2, 0) gives 4 and is scaled down, although its length is about 2.83.
        double speed = Math.abs(s.vx) + Math.abs(s.vy) + Math.abs(s.vz);
        if (speed > 3.0) {
            // too fast: scale the velocity so the summed components equal 3 blocks per tick
            double f = 3.0 / speed;
            s.vx *= f;
            s.vy *= f;
            s.vz *= f;
        }
        // Covers the tick's straight-line path, using the capped velocity, grown by the radius
        // plus 0.06; only boxes touching it are kept as collision candidates.
        AABB motion = new AABB(s.x, s.y, s.z, s.x + s.vx, s.y + s.vy, s.z + s.vz).inflate(R + 0.06);
        // The scan reaches 2 blocks past the path on each axis, e.g. x = 10.5 and vx = 0.3 give x0
        // = 8 and x1 = 12; plain blocks are then filtered more tightly against motion.
        int x0 = (int) Math.floor(Math.min(s.x, s.x + s.vx) - 2);
        int x1 = (int) Math.floor(Math.max(s.x, s.x + s.vx) + 2);
        int y0 = (int) Math.floor(Math.min(s.y, s.y + s.vy) - 2);
        int y1 = (int) Math.floor(Math.max(s.y, s.y + s.vy) + 2);
        int z0 = (int) Math.floor(Math.min(s.z, s.z + s.vz) - 2);
        int z1 = (int) Math.floor(Math.max(s.z, s.z + s.vz) + 2);
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    mp.set(x, y, z);
                    BlockState st = getter.getBlockState(mp);
                    if (st.isAir()) {
                        continue;
                    }
                    HoopDefs.Def def = HoopDefs.of(st);
                    if (def == null) {
                        // Plain blocks more than one block outside the motion box are skipped
                        // before their shape is read; e.g. motion.minX = 9.24 skips every block
                        // with x < 8.
                        if (x < Math.floor(motion.minX) - 1
                                || x > Math.floor(motion.maxX) + 1
                                || y < Math.floor(motion.minY) - 1
                                || y > Math.floor(motion.maxY) + 1
                                || z < Math.floor(motion.minZ) - 1
                                || z > Math.floor(motion.maxZ) + 1) {
                            continue;
                        }
                        VoxelShape shape = st.getCollisionShape(getter, mp);
                        if (shape.isEmpty()) {
                            continue;
                        }
                        boolean soft = soft(st);
                        // Soft surfaces use the ball kind's bounce coefficient times 0.62 and its
                        // friction times 1.25.
                        double cor = kind.cor * (soft ? 0.62 : 1.0);
                        double fric = kind.friction * (soft ? 1.25 : 1.0);
                        // Each box of a multi-box shape becomes its own candidate, moved from
                        // block-local to world coordinates.
                        for (AABB box : shape.toAabbs()) {
                            AABB mv = box.move(x, y, z);
                            if (mv.intersects(motion)) {
                                cols.add(new Box(mv, cor, fric, soft, GROUND, null, null));
                            }
                        }
                    } else {
                        // An immutable copy is needed because mp is reused on every iteration
                        // while pos is stored in records used after the scan.
                        BlockPos pos = mp.immutable();
                        for (HoopDefs.Solid so : def.solids()) {
                            AABB mv = so.box().move(x, y, z);
                            if (!mv.intersects(motion)) {
                                continue;
                            }
                            // Material strings map to event types: net to NET, board or glass to
                            // BOARD, metal or ring to RING, anything else to WALL; the solid's own
                            // cor and friction replace the ball kind's, and hoop solids are never
                            // soft.
                            int type = "net".equals(so.material())
                                    ? NET
                                    : "board".equals(so.material()) || "glass".equals(so.material())
                                            ? BOARD
                                            : "metal".equals(so.material()) || "ring".equals(so.material()) ? RING : WALL;
                            cols.add(new Box(mv, so.cor(), so.friction(), false, type, def, pos));
                        }
                        // Rings are added for every hoop block in the scan area, with no
                        // motion-box test.
                        for (HoopDefs.Ring ring : def.rings()) {
                            rings.add(new RingW(
                                    ring,
                                    ring.center().add(x, y, z),
                                    ring.rect() == null ? null : ring.rect().move(x, y, z),
                                    def,
                                    pos));
                        }
                        for (HoopDefs.Net net : def.nets()) {
                            AABB mv = net.box().move(x, y, z);
                            if (mv.intersects(motion)) {
                                nets.add(new NetW(mv, net.damping(), def, pos));
                            }
                        }
                        // Goal regions are likewise added without a motion-box test.
                        if (def.goal() != null) {
                            goals.add(new GoalW(def.goal().move(x, y, z), def, pos));
                        }
                    }
                }
            }
        }

        // In water when the ball center is below the fluid surface (with a small tolerance).
        FluidState fs = getter.getFluidState(BlockPos.containing(s.x, s.y, s.z));
        // Decided once per tick, before the sub-steps: only the center's height within its own
        // block is compared with the fluid height there, e.g. y = 64.5 over water of height 0.88
        // gives 0.5 < 0.90, so inWater is true.
        s.inWater = fs.is(FluidTags.WATER)
                && s.y - Math.floor(s.y) < fs.getHeight(getter, BlockPos.containing(s.x, s.y, s.z)) + 0.02;

        double dt = 1.0 / SUB;
        boolean ground = false;
        boolean groundSoft = false;
        // ground and groundSoft are not reset between sub-steps, so one upward contact turns on
        // rolling loss for that sub-step and every later one in the tick.
        for (int sub = 0; sub < SUB; sub++) {
            // ox and oz are the start point for the rolled distance; prevY is the start height
            // used by the downward-crossing score tests.
            double ox = s.x;
            double oz = s.z;
            double prevY = s.y;

            // 1) gravity, 2) buoyancy + water drag, 3) quadratic air drag.
            s.vy -= G * dt;
            if (s.inWater) {
                s.vy += 0.05395500000000001 * dt;
                // Damping of 0.86^dt per sub-step multiplies the velocity by 0.86 over a full
                // tick, whatever SUB is.
                double k = Math.pow(0.86, dt);
                s.vx *= k;
                s.vy *= k;
                s.vz *= k;
            }
            double sp = Math.sqrt(s.vx * s.vx + s.vy * s.vy + s.vz * s.vz);
            if (sp > 1e-6) {
                // drag * sp * sp * dt / sp reduces to drag * sp * dt, so speed loss grows with the
                // square of speed; the clamp at 0 stops rather than reverses the ball. E.g. drag
                // 0.01 and sp 1 give k = 1 - 0.01/8 = 0.99875.
                double k = Math.max(0, 1 - kind.drag * sp * sp * dt / sp);
                s.vx *= k;
                s.vy *= k;
                s.vz *= k;
            }

            // 4) integrate.
            s.x += s.vx * dt;
            s.y += s.vy * dt;
            s.z += s.vz * dt;

            // 5) sphere vs static solid shapes.
            for (Box c : cols) {
                // Closest point on the box to the ball center; the ball overlaps the box when that
                // point lies within R.
                double qx = clamp(s.x, c.b.minX, c.b.maxX);
                double qy = clamp(s.y, c.b.minY, c.b.maxY);
                double qz = clamp(s.z, c.b.minZ, c.b.maxZ);
                double dx = s.x - qx, dy = s.y - qy, dz = s.z - qz;
                double d2 = dx * dx + dy * dy + dz * dz;
                if (d2 >= R * R) {
                    continue;
                }
                double nx, ny, nz, pen;
                if (d2 > 1e-12) {
                    double d = Math.sqrt(d2);
                    nx = dx / d;
                    ny = dy / d;
                    nz = dz / d;
                    pen = R - d;
                } else { // center inside the shape; push out through the cheapest face.
                    double[] f = {
                        s.x - c.b.minX,
                        c.b.maxX - s.x,
                        s.y - c.b.minY,
                        c.b.maxY - s.y,
                        s.z - c.b.minZ,
                        c.b.maxZ - s.z
                    };
                    // Starting at 3, the top face, with a strict < means that ties with the top
                    // face push the ball upward. pen = f[bi] + R moves the center through that
                    // face and a full radius beyond it.
                    int bi = 3;
                    for (int q = 0; q < 6; q++) {
                        if (f[q] < f[bi]) {
                            bi = q;
                        }
                    }
                    nx = bi == 0 ? -1 : bi == 1 ? 1 : 0;
                    ny = bi == 2 ? -1 : bi == 3 ? 1 : 0;
                    nz = bi == 4 ? -1 : bi == 5 ? 1 : 0;
                    pen = f[bi] + R;
                }
                if (c.type == NET) { // netting only pushes the ball partly out
                    // E.g. an overlap of 0.05 into netting moves the ball out by only 0.03 this
                    // sub-step.
                    pen *= 0.6;
                }
                s.x += nx * pen;
                s.y += ny * pen;
                s.z += nz * pen;
                // vn is the velocity along the outward normal; only approaching motion (vn < 0) is
                // reflected and rubbed.
                double vn = s.vx * nx + s.vy * ny + s.vz * nz;
                if (vn < 0) {
                    double e = -vn < 0.012 ? 0 : c.cor; // rest clamp: no perpetual hops
                    double tx = s.vx - vn * nx, ty = s.vy - vn * ny, tz = s.vz - vn * nz;
                    // dv is the total change in normal speed, which scales the tangential friction
                    // below.
                    double dv = (1 + e) * -vn;
                    // The tangential part is kept and the normal part is reversed and scaled by e:
                    // e.g. vn = -0.1 and e = 0.7 leave +0.07 along the normal.
                    s.vx = tx - e * vn * nx;
                    s.vy = ty - e * vn * ny;
                    s.vz = tz - e * vn * nz;
                    if (-vn >= 0.012) {
                        double tl = Math.sqrt(tx * tx + ty * ty + tz * tz);
                        if (tl > 1e-9) {
                            // Tangential speed drops by fric * dv but keeps at least 60% per
                            // contact; e.g. fric 0.3, dv 0.17 and tl 0.2 give k = max(0.6, 0.745)
                            // = 0.745.
                            double k = Math.max(0.6, 1 - c.fric * dv / tl);
                            double fx = tx * (1 - k), fy = ty * (1 - k), fz = tz * (1 - k);
                            s.vx -= fx;
                            s.vy -= fy;
                            s.vz -= fz;
                        }
                        // Only impacts faster than 0.020 raise an event; slower hits still bounce
                        // but stay silent.
                        if (-vn > 0.020) {
                            int type = c.type == GROUND ? (ny > 0.7 ? GROUND : WALL) : c.type;
                            ev.on(type, -vn, s.pos(), c.def, c.pos);
                        }
                    }
                }
                // Any overlapping contact whose normal points mostly upward marks the ball
                // grounded, even when it is a net or hoop solid.
                if (ny > 0.7) {
                    ground = true;
                    groundSoft |= c.soft;
                }
            }

            // 6) rectangular passages, or analytic torus (rim tube) plus passage rule.
            for (RingW rw : rings) {
                if (rw.rect != null) {
                    // A rectangular passage scores on a downward crossing of its bottom plane with
                    // the center more than 0.3 R inside every side. The 20-tick cooldown on
                    // lastScore is shared by all rings of this ball, so it allows at most one
                    // score per 21 ticks.
                    if (prevY > rw.rect.minY
                            && s.y <= rw.rect.minY
                            && s.vy < 0
                            && gameTime - s.lastScore > 20) {
                        double margin = R * 0.30;
                        if (s.x > rw.rect.minX + margin
                                && s.x < rw.rect.maxX - margin
                                && s.z > rw.rect.minZ + margin
                                && s.z < rw.rect.maxZ - margin) {
                            s.lastScore = gameTime;
                            ev.on(SCORE, -s.vy, s.pos(), rw.def, rw.pos);
                        }
                    }
                    continue;
                }
                // Nearest point on the rim circle at the ring's height: the horizontal offset
                // scaled to the ring radius, or the +x point when the ball is exactly above the
                // center.
                double rx = s.x - rw.c.x, rz = s.z - rw.c.z;
                double len = Math.sqrt(rx * rx + rz * rz);
                double qx = len < 1e-9 ? rw.r.radius() : rx / len * rw.r.radius();
                double qz = len < 1e-9 ? 0 : rz / len * rw.r.radius();
                double dx = s.x - (rw.c.x + qx), dy = s.y - rw.c.y, dz = s.z - (rw.c.z + qz);
                double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
                double rl = R + rw.r.tube();
                // The rim is treated as a tube of radius tube around that circle, so contact
                // happens within R + tube; d > 1e-9 skips the case where no normal can be formed.
                if (d < rl && d > 1e-9) {
                    double nx = dx / d, ny = dy / d, nz = dz / d;
                    double pen = rl - d;
                    s.x += nx * pen;
                    s.y += ny * pen;
                    s.z += nz * pen;
                    double vn = s.vx * nx + s.vy * ny + s.vz * nz;
                    if (vn < 0) {
                        // The rim bounces with a fixed 0.55, whatever the ball kind, and applies
                        // no tangential friction.
                        double e = -vn < 0.012 ? 0 : 0.55;
                        s.vx -= (1 + e) * vn * nx;
                        s.vy -= (1 + e) * vn * ny;
                        s.vz -= (1 + e) * vn * nz;
                        if (-vn > 0.015) {
                            ev.on(RING, -vn, s.pos(), rw.def, rw.pos);
                        }
                    }
                }
                // downward crossing of the rim plane inside the loop circle = a make
                if (prevY > rw.c.y && s.y <= rw.c.y && s.vy < 0 && gameTime - s.lastScore > 20) {
                    double ddx = s.x - rw.c.x, ddz = s.z - rw.c.z;
                    // The center must pass inside the rim by its tube plus 0.35 R; e.g. radius
                    // 0.5, tube 0.05 and R 0.12 require a distance under 0.408.
                    if (Math.sqrt(ddx * ddx + ddz * ddz) < rw.r.radius() - rw.r.tube() - R * 0.35) {
                        s.lastScore = gameTime;
                        ev.on(SCORE, -s.vy, s.pos(), rw.def, rw.pos);
                    }
                }
            }

            // 7) netting: damping while inside the net region.
            for (NetW nw : nets) {
                if (nw.b.contains(s.x, s.y, s.z)) {
                    // damping^dt per sub-step, so a ball inside for a whole tick is scaled by
                    // damping once overall.
                    double k = Math.pow(nw.damping, dt);
                    s.vx *= k;
                    s.vy *= k;
                    s.vz *= k;
                }
            }

            // 8) rolling resistance on the horizontal speed.
            if (ground) {
                double h = Math.sqrt(s.vx * s.vx + s.vz * s.vz);
                // Rolling loss takes a fixed amount of horizontal speed per sub-step, eight times
                // more on soft ground, and never reverses direction; e.g. rolling 2 on hard ground
                // removes 0.000625 per sub-step.
                double loss = (kind.rolling / 400.0) * (groundSoft ? 8.0 : 1.0) * dt;
                if (h > 1e-9) {
                    double k = Math.max(0, h - loss) / h;
                    s.vx *= k;
                    s.vz *= k;
                }
            }
            // Horizontal distance divided by radius, which for rolling without slipping is the
            // turn angle in radians; push-outs count because it is measured from ox and oz.
            s.rolled += Math.sqrt((s.x - ox) * (s.x - ox) + (s.z - oz) * (s.z - oz)) / R;
        }

        // Goals fire only on entering the goal region.
        boolean goalNow = false;
        for (GoalW gw : goals) {
            // The goal box shrinks by 0.9 R on every side before the center test; a GOAL fires
            // only when the ball was not inGoal last tick and more than 40 ticks have passed since
            // the previous one.
            if (gw.b.deflate(R * 0.9).contains(s.x, s.y, s.z)) {
                goalNow = true;
                if (!s.inGoal && gameTime - s.lastGoal > 40) {
                    s.lastGoal = gameTime;
                    ev.on(GOAL, s.speed(), s.pos(), gw.def, gw.pos);
                }
            }
        }
        // Storing whether the center is in any goal now keeps a ball that stays inside from firing
        // again.
        s.inGoal = goalNow;
        s.ground = ground;

        // rest counts consecutive ticks slower than 0.004 while grounded or in water; any other
        // tick resets it to 0.
        if (ground && s.speed() < 0.004) {
            s.rest++;
        } else if (s.inWater && s.speed() < 0.004) {
            s.rest++;
        } else {
            s.rest = 0;
        }
        return s.y > maxY - 8;
    }

    /**
     * Limits v to [lo, hi]; step uses it to find the closest point on a box.
     */
    static double clamp(double v, double lo, double hi) {
        return v < lo ? lo : v > hi ? hi : v;
    }

    /** Full, mutable ball state snapshot. */
    public static final class State {
        /**
         * Positions in blocks and velocities in blocks per tick, all changed in place by step.
         */
        public double x, y, z, vx, vy, vz;
        public boolean ground, inWater;
        public int rest;
        /**
         * Starting at -1000 lets the first score and goal pass their cooldowns at any non-negative
         * game time.
         */
        public long lastScore = -1000;
        public long lastGoal = -1000;
        public boolean inGoal;
        public double rolled;

        /**
         * Copies field by field, so any new field must be added here as well or copies drop it.
         */
        public State copy() {
            State c = new State();
            c.x = x;
            c.y = y;
            c.z = z;
            c.vx = vx;
            c.vy = vy;
            c.vz = vz;
            c.ground = ground;
            c.inWater = inWater;
            c.rest = rest;
            c.lastScore = lastScore;
            c.lastGoal = lastGoal;
            c.inGoal = inGoal;
            c.rolled = rolled;
            return c;
        }

        public Vec3 pos() {
            return new Vec3(x, y, z);
        }

        public Vec3 vel() {
            return new Vec3(vx, vy, vz);
        }

        public double speed() {
            return Math.sqrt(vx * vx + vy * vy + vz * vz);
        }
    }

    /**
     * Drag-model launch-speed search: the minimum launch magnitude along {@code dir} whose
     * descending crossing of the target's y still has horizontal distance >= the horizontal
     * distance to the target. Bisects between 0.08 and 1.4; gives up when even 1.4 does not
     * reach.
     *
     * @return launch magnitude, or {@code -1} when unreachable within the model.
     */
    public static double speedFor(BallKind kind, Vec3 origin, Vec3 dir, Vec3 target) {
        // dir is not normalised: the searched magnitude multiplies it, so the result depends on
        // dir's own length.
        double horiz = Math.hypot(target.x - origin.x, target.z - origin.z);
        final double cy = target.y;
        double lo = 0.08;
        double hi = 1.4;
        // Testing the upper bound first returns -1 at once when even the strongest launch falls
        // short.
        double cHi = descendingCross(kind, origin, dir, hi, cy);
        if (Double.isNaN(cHi) || cHi < horiz) {
            return -1;
        }
        // Bisection assumes that reach grows with launch magnitude: a magnitude that falls short
        // or never comes down through cy raises lo, otherwise hi falls; it stops after 40 rounds
        // or when the bracket is narrower than 1e-5.
        for (int i = 0; i < 40; i++) {
            double m = (lo + hi) / 2;
            double cm = descendingCross(kind, origin, dir, m, cy);
            if (Double.isNaN(cm) || cm < horiz) {
                lo = m;
            } else {
                hi = m;
            }
            if (hi - lo < 1e-5) {
                break;
            }
        }
        return (lo + hi) / 2;
    }

    /** Horizontal distance from origin to the descending world-y = {@code cy} crossing for
     *  {@code scale * dir}; NaN when it never comes down through {@code cy}. */
    static double descendingCross(BallKind kind, Vec3 origin, Vec3 dir, double scale, double cy) {
        // Tracks horizontal distance s and height y in a plane, with the same gravity-then-drag
        // order as step but no water, collisions or speed cap.
        double s = 0, y = origin.y;
        double vh = Math.hypot(dir.x, dir.z) * scale;
        double vy = dir.y * scale;
        double dt = 1.0 / SUB;
        // Integrate sub-steps (at most 3200) until the descending crossing is found.
        for (int step = 0; step < 3200; step++) {
            vy -= G * dt;
            double sp = Math.sqrt(vh * vh + vy * vy);
            double k = Math.max(0, 1 - kind.drag * sp * sp * dt / Math.max(sp, 1e-9));
            vh *= k;
            vy *= k;
            double s2 = s + vh * dt;
            double y2 = y + vy * dt;
            if (vy < 0 && y >= cy && y2 < cy) {
                // Interpolates linearly inside the sub-step, e.g. y = 1.2, y2 = 0.8 and cy = 1.0
                // give half of that step's horizontal travel.
                return s + (s2 - s) * ((y - cy) / Math.max(1e-12, y - y2));
            }
            s = s2;
            y = y2;
            if (vy < 0 && y2 < cy) {
                return Double.NaN; // already below cy while falling
            }
        }
        return Double.NaN;
    }
}
