/*
 * Handles movable objects on the server: it turns a position into an Info view of either a normal
 * block or a fallen prop. It then slides, rotates or tips that object for player actions and
 * kicks, and for hostile mobs that walk into it. Static maps hold per-position cooldowns and bash
 * progress, per-player action times, and slowed mobs with their expiry times. A server-tick
 * listener registered when the class loads removes expired slow modifiers. init must run to hook
 * entity ticks and to reset the per-tick budget that caps mob contact checks at 16 per server
 * tick.
 */
package de.calsator.physik.server;

import de.calsator.physik.B7Physik;
import de.calsator.physik.PhysikConfig;
import de.calsator.physik.block.FallenBlock;
import de.calsator.physik.block.FallenBlockEntity;
import de.calsator.physik.core.MaterialSounds;
import de.calsator.physik.core.PhysikRules;
import de.calsator.physik.core.Pose;
import de.calsator.physik.entity.PropEntity;
import de.calsator.physik.net.Payloads;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.tick.EntityTickEvent;
import de.calsator.neofab.neoforge.event.tick.ServerTickEvent;

import org.jspecify.annotations.Nullable;

/**
 * Movable objects: players push, pull, rotate and tip them; zombies running into
 * them knock them over, shove them one square, or are slowed and bash them until
 * they break.
 */
public final class FurnitureService {
    /** Actions submitted by the client. */
    public static final byte PUSH = 0;
    public static final byte PULL = 1;
    public static final byte ROT_L = 2;
    public static final byte ROT_R = 3;
    public static final byte TIP = 4;
    /** Release; not throttled by the action cooldown. */
    public static final byte RELEASE = 5;

    /** Transient walk slow for zombies held up by heavy furniture. */
    private static final Identifier SLOW_ID = B7Physik.id("furniture_slow");

    /** Bash progress per block (cleared when it grows too large). */
    private static final Long2IntOpenHashMap BASH = new Long2IntOpenHashMap();
    /**
     * Game time until which a block position, keyed by BlockPos.asLong, ignores further knocks
     * from mobs or player bumps.
     */
    private static final Long2LongOpenHashMap COOLDOWN = new Long2LongOpenHashMap();
    /** Game time of each player's last furniture action. */
    private static final Map<net.minecraft.server.level.ServerPlayer, Long> PLAYER_COOLDOWN =
            new WeakHashMap<>();
    /**
     * Mob contact checks done in the current server tick; reset to 0 at each tick start by the
     * listener from init and capped at 16 in onEntityTick.
     */
    private static int budget;
    /**
     * Running totals read through the getters below; nothing in this class resets them.
     */
    private static long pushes, tips, zombieKnocks, zombieBlocks, bashBreaks;
    /**
     * Mobs carrying the slow modifier, mapped to the game time at which it expires; weak keys let
     * mobs no longer referenced elsewhere drop out.
     */
    private static final Map<Mob, Long> SLOWED = new WeakHashMap<>();
    static {
        // Each server tick, mobs that are removed or whose expiry time is reached lose the slow
        // modifier and their entry; mobs still within their time are kept. Entries go through the
        // iterator because the map changes while it is walked.
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, (ServerTickEvent.Post e) -> {
            if (SLOWED.isEmpty()) return;
            for (Iterator<Map.Entry<Mob, Long>> iterator = SLOWED.entrySet().iterator();
                    iterator.hasNext();) {
                Map.Entry<Mob, Long> entry = iterator.next();
                Mob mob = entry.getKey();
                if (mob != null && !mob.isRemoved()
                        && mob.level().getGameTime() < entry.getValue()) continue;
                if (mob != null) {
                    AttributeInstance speed = mob.getAttribute(Attributes.MOVEMENT_SPEED);
                    if (speed != null) speed.removeModifier(SLOW_ID);
                }
                iterator.remove();
            }
        });
    }

    private FurnitureService() {}

    /**
     * Call once at setup: each call adds another entity-tick listener, so a second call would
     * handle every collision twice per tick.
     */
    public static void init() {
        NeoForge.EVENT_BUS.addListener(EntityTickEvent.Post.class, FurnitureService::onEntityTick);
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Pre.class, (ServerTickEvent.Pre e) -> budget = 0);
    }

    public static long pushes() { return pushes; }
    public static long tips() { return tips; }
    public static long zombieKnocks() { return zombieKnocks; }
    public static long zombieBlocks() { return zombieBlocks; }
    public static long bashBreaks() { return bashBreaks; }

    // == Uniform access to "movable things" ==

    /** One movable thing: a normal cube or an already fallen prop. */
    public record Info(BlockPos pos, BlockState shown, BlockState original, boolean fallen,
                       Pose pose, int yaw16, int legs, int hits, PhysikRules.PushClass push,
                       PhysikRules.@Nullable ThrowClass thr) {
        /**
         * Objects without a throw class fall back to the material holz for sounds.
         */
        public String material() { return thr != null ? thr.material() : "holz"; }

        /** Upright objects can be tipped unless they are light. */
        public boolean tippable() {
            // A fallen prop lying in any pose other than upright cannot be tipped again; otherwise
            // the push class decides, and without one any non-light throwable tips.
            if (fallen && pose != Pose.UPRIGHT) return false;
            if (push != null) return push.tip();
            return thr != null && thr.weight() != PhysikRules.Weight.LIGHT;
        }

        /** Movable when it has a push or throw class. */
        public boolean movable() { return push != null || thr != null; }

        public double mass() {
            // Falls back to a mass of 10.0 when the object has neither class.
            return push != null ? push.mass() : (thr != null ? thr.mass() : 10.0);
        }
    }

    /**
     * Resolves the position to its master block through CarryService, then builds an Info. For a
     * fallen prop the original state, pose, yaw, legs and hits come from its block entity. Its
     * throw class is looked up by stored id, falling back to the original state's class, and the
     * push class with id mittel is used when neither exists. Other blocks with a block entity, or
     * with neither class, give null.
     */
    @Nullable
    public static Info info(ServerLevel level, BlockPos clicked) {
        BlockPos pos = CarryService.master(level, clicked);
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof FallenBlock) {
            FallenBlockEntity be = FallenBlock.be(level, pos);
            // A fallen block without its entity, or whose stored original is air, is not treated
            // as a movable object.
            if (be == null || be.original().isAir()) return null;
            BlockState original = be.original();
            PhysikRules.ThrowClass thr = PhysikRules.throwClassById(be.cls());
            if (thr == null) thr = PhysikRules.throwClass(original);
            PhysikRules.PushClass push = PhysikRules.pushClass(original);
            if (push == null && thr == null) push = PhysikRules.pushClassById("mittel");
            return new Info(pos, state, original, true, be.pose(), be.yaw16(),
                    be.legs(), be.hits(), push, thr);
        }
        if (state.hasBlockEntity()) return null;
        PhysikRules.PushClass push = PhysikRules.pushClass(state);
        PhysikRules.ThrowClass thr = PhysikRules.throwClass(state);
        if (push == null && thr == null) return null;
        return new Info(pos, state, state, false, Pose.UPRIGHT, 0, 0, 0, push, thr);
    }

    // == Player actions ==

    public static void handle(net.minecraft.server.level.ServerPlayer player,
                              Payloads.Furniture msg) {
        // Actions are ignored when carrying is disabled, when the position holds no movable
        // object, or when it is out of the player's reach.
        if (!CarryService.enabled()) return;
        ServerLevel level = player.level();
        Info info = info(level, msg.pos());
        if (info == null || !CarryService.inReach(player, info.pos(), null)) return;
        long now = level.getGameTime();
        Long last = PLAYER_COOLDOWN.get(player);
        // Furniture blocked by zombies is slower to shove.
        boolean blocked = info.push() != null && info.push().zombieBlocked();
        // Zombie-blocked objects need 18 ticks between actions, others 6; e.g. a push at tick 100
        // on a normal object allows the next action at tick 106.
        int cooldown = blocked ? 18 : 6;
        if (msg.action() != RELEASE && last != null && now - last < cooldown) return;
        // The time is stored for RELEASE too, so a release restarts the cooldown for the next
        // action.
        PLAYER_COOLDOWN.put(player, now);
        Direction facing = Direction.fromYRot(player.getYRot());
        switch (msg.action()) {
            // The last argument is the slide speed handed to PropEntity.slide; blocked objects get
            // 12 or 14 instead of 5 or 6.
            case PUSH  -> move(level, info, facing, player, blocked ? 12 : 5);
            case PULL  -> move(level, info, facing.getOpposite(), player, blocked ? 14 : 6);
            case ROT_L -> rotate(level, info, -1, player);
            case ROT_R -> rotate(level, info, 1, player);
            // TIP on an object that cannot tip falls back to a push at speed 6 when it has a push
            // class and is not zombie-blocked; otherwise nothing happens.
            case TIP   -> { if (info.tippable()) tip(level, info, facing, player);
                            else if (info.push() != null && !blocked)
                                move(level, info, facing, player, 6); }
            default    -> {}
        }
    }

    /**
     * A kick first goes to the object's legs; otherwise it tips or pushes the
     * object, or only makes a knock sound.
     */
    public static void kick(net.minecraft.server.level.ServerPlayer player, BlockPos pos,
                            Vec3 contact) {
        if (!CarryService.enabled()) return;
        ServerLevel level = player.level();
        Info info = info(level, pos);
        if (info == null || !CarryService.inReach(player, info.pos(), null)) return;
        Direction facing = Direction.fromYRot(player.getYRot());
        // The leg check runs only after the reach test, and a successful leg hit ends the kick.
        if (PartService.kickLeg(player, info, contact)) return;
        if (info.tippable()) {
            tip(level, info, facing, player);
        } else if (info.push() != null && !info.push().zombieBlocked()) {
            move(level, info, facing, player, 5);
        } else {
            // Objects that neither tip nor slide only play a knock sound at the contact point; no
            // noise event is emitted for listeners.
            Noise.sound(level, contact, SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR,
                    0.5f, 1.2f);
        }
    }

    /**
     * The target must be free, supported and empty of bodies; double-height
     * blocks never move, and players need protection clearance.
     */
    private static boolean mayMove(ServerLevel level, Info info, BlockPos to,
                                   net.minecraft.server.level.@Nullable ServerPlayer by) {
        if (!Placement.free(level, to) || !Placement.supported(level, to)) return false;
        // No bodies in the way.
        if (!Placement.noBodies(level, to)) return false;
        // Multi-blocks do not slide along.
        BlockState shown = info.shown();
        if (shown.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) return false;
        // Mob-driven moves pass a null player and skip the protection check entirely.
        return by == null || Protection.mayMoveFurniture(level, info.pos(), to, shown, by);
    }

    /** Slide the object one square in a direction; false if blocked or the slide fails. */
    public static boolean move(ServerLevel level, Info info, Direction dir,
                               net.minecraft.server.level.@Nullable ServerPlayer by, int speed) {
        // Objects with neither push nor throw class are refused before any checks or messages.
        if (!info.movable()) return false;
        BlockPos to = info.pos().relative(dir);
        if (!mayMove(level, info, to, by)) {
            if (by != null) by.sendOverlayMessage(
                    net.minecraft.network.chat.Component.translatable("message.b7_physik.blocked"));
            return false;
        }
        BlockState original = info.original();
        // The source cell is replaced by its fluid's legacy block, so a waterlogged object leaves
        // water and a dry one leaves air before the prop entity takes over.
        level.setBlock(info.pos(), info.shown().getFluidState().createLegacyBlock(), Block.UPDATE_ALL);
        var prop = PropEntity.slide(level, info.pos(), to, original, speed, info.pose(),
                info.yaw16(), info.legs(), info.hits(), info.thr() == null ? "" : info.thr().id());
        if (prop == null) {
            // Slide failed: put the block back.
            Placement.place(level, info.pos(), original, info.pose(), info.yaw16(),
                    info.legs(), info.hits(), info.thr() == null ? "" : info.thr().id(), null);
            return false;
        }
        Vec3 at = Vec3.atBottomCenterOf(info.pos());
        // Scrape pitch varies randomly between 0.7 and 0.9.
        Noise.sound(level, at, MaterialSounds.scrape(info.material()),
                0.7f, 0.7f + level.getRandom().nextFloat() * 0.2f);
        // Shoving is heard at reduced strength.
        PhysikRules.Noise shove = info.push() != null ? info.push().noise()
                : new PhysikRules.Noise(0.5, 12.0, 70);
        // The noise event is scaled to 70 percent strength and range; e.g. the fallback 0.5 / 12.0
        // becomes 0.35 / 8.4, with the tick count unchanged.
        Noise.emit(level, at, new PhysikRules.Noise(shove.strength() * 0.7,
                shove.range() * 0.7, shove.ticks()), by);
        pushes++;
        return true;
    }

    /** Turn the object in place by yaw steps; legs and hits travel with it. */
    public static boolean rotate(ServerLevel level, Info info, int steps,
                                 net.minecraft.server.level.@Nullable ServerPlayer by) {
        if (!info.movable()) return false;
        if (by != null && !Protection.mayTake(level, info.pos(), info.shown(), by)) return false;
        // floorMod keeps the yaw within 0..15; e.g. yaw 0 turned by -1 becomes 15.
        int yaw = Math.floorMod(info.yaw16() + steps, 16);
        String cls = info.thr() == null ? "" : info.thr().id();
        // The cell is cleared first so the object can be placed again in the same cell with the
        // new yaw.
        level.setBlock(info.pos(), info.shown().getFluidState().createLegacyBlock(), Block.UPDATE_ALL);
        if (!Placement.place(level, info.pos(), info.original(), info.pose(), yaw,
                info.legs(), info.hits(), cls, null)) {
            // Tight fit: try the old orientation, otherwise drop as an item so
            // nothing vanishes.
            if (!Placement.place(level, info.pos(), info.original(), info.pose(), info.yaw16(),
                    info.legs(), info.hits(), cls, null)) {
                Placement.dropAsLoot(level, Vec3.atCenterOf(info.pos()), info.original());
            }
            // A failed turn returns false even when the object was restored at its old yaw.
            return false;
        }
        Noise.sound(level, Vec3.atBottomCenterOf(info.pos()), MaterialSounds.scrape(info.material()),
                0.4f, 1.1f);
        return true;
    }

    /** Tip the block towards `dir`; it falls as a prop. */
    public static boolean tip(ServerLevel level, Info info, Direction dir,
                             net.minecraft.server.level.@Nullable ServerPlayer by) {
        if (!info.tippable()) return false;
        if (by != null && !Protection.mayTake(level, info.pos(), info.shown(), by)) return false;
        // Yaw of `dir`, snapped to 16 steps.
        int yaw16 = Math.floorMod(Math.round(dir.toYRot() / 22.5f), 16);
        String cls = info.thr() == null ? "" : info.thr().id();
        level.setBlock(info.pos(), info.shown().getFluidState().createLegacyBlock(), Block.UPDATE_ALL);
        var prop = PropEntity.tip(level, info.pos(), info.pos(), info.original(), dir,
                yaw16, info.legs(), 7, cls);
        if (prop == null) {
            // Tip failed: settle back rather than vanish.
            Placement.place(level, info.pos(), info.original(), info.pose(), info.yaw16(),
                    info.legs(), info.hits(), cls, null);
            return false;
        }
        Vec3 at = Vec3.atBottomCenterOf(info.pos());
        Noise.sound(level, at, MaterialSounds.impact(info.material()), 0.9f, 0.8f);
        // The emitted noise uses the push class's noise, else the throw class's impact noise, else
        // 0.7 strength, 16.0 range and 90 ticks.
        Noise.emit(level, at,
                info.push() != null ? info.push().noise()
                    : (info.thr() != null ? info.thr().impactNoise()
                        : new PhysikRules.Noise(0.7, 16.0, 90)), by);
        tips++;
        return true;
    }

    // == Zombie contact ==

    private static void onEntityTick(EntityTickEvent.Post e) {
        // Any living entity colliding horizontally checks stacks on every second tick, offset by
        // entity id so entities alternate ticks.
        if (e.getEntity() instanceof LivingEntity living && living.horizontalCollision
                && living.level() instanceof ServerLevel level) {
            // Bodies cannot glide through a stack either: contact rolls it aside.
            if (((living.tickCount + living.getId()) & 1) == 0)
                stapelAnlaufen(level, living);
        }
        // Only hostile mobs take part, each on every fifth tick offset by id, and no more than 16
        // per server tick.
        if (e.getEntity() instanceof Mob mob
                && mob.level() instanceof ServerLevel level
                && mob.horizontalCollision && mob instanceof Enemy
                && (mob.tickCount + mob.getId()) % 5 == 0 && budget < 16) {
            // A runtime exception while reading the config skips furniture handling for this tick,
            // as does the option being off.
            try {
                if (!PhysikConfig.ZOMBIES_MOVE_FURNITURE.get()) return;
            } catch (RuntimeException ex) {
                return;
            }
            // The budget is counted only after the config check, so a disabled option uses none of
            // it.
            budget++;
            Vec3 graze = Vec3.directionFromRotation(0, mob.getYRot());
            // The hitbox grows 0.12 sideways and shrinks 0.05 vertically, so it reaches blocks the
            // mob presses against but not the floor it stands on.
            net.minecraft.world.phys.AABB box = mob.getBoundingBox().inflate(0.12, -0.05, 0.12);
            // The whole hitbox touches a block, not just the feet plane: check
            // knee and head height and prefer the block the walking direction
            // actually presses into.
            Info facing = null;
            Vec3 bestDir = null;
            double bestDot = -2;
            var scan = new net.minecraft.core.BlockPos.MutableBlockPos();
            // Knee height is scanned first; head height is scanned only when knee height found no
            // movable object.
            for (double dy : new double[]{0.2, 1.1}) {
                int by = (int) Math.floor(mob.getY() + dy);
                for (int bx = (int) Math.floor(box.minX); bx <= (int) Math.floor(box.maxX); bx++)
                for (int bz = (int) Math.floor(box.minZ); bz <= (int) Math.floor(box.maxZ); bz++) {
                    scan.set(bx, by, bz);
                    var block = level.getBlockState(scan);
                    if (block.isAir() || block.getBlock() instanceof net.minecraft.world.level.block.LiquidBlock)
                        continue;
                    var shape = block.getCollisionShape(level, scan);
                    if (shape.isEmpty() || !shape.move(scan).bounds().intersects(box)) continue;
                    Info cand = info(level, scan);
                    if (cand == null) continue;
                    Vec3 toB = net.minecraft.world.phys.Vec3.atCenterOf(cand.pos())
                            .subtract(mob.position()).multiply(1, 0, 1);
                    // A block centred directly under the mob has no horizontal direction to
                    // normalize and is skipped.
                    if (toB.lengthSqr() < 1.0e-4) continue;
                    Vec3 n = toB.normalize();
                    double dot = n.dot(graze);
                    // Keeps the block whose direction from the mob best matches its facing; a dot
                    // of 1 is straight ahead, and the start value -2 lies below any dot, so the
                    // first candidate is always taken.
                    if (dot > bestDot) { bestDot = dot; facing = cand; bestDir = n; }
                }
                if (facing != null) break;
            }
            if (facing == null) return;
            // The push direction is the nearest horizontal direction from the mob to the chosen
            // block, not the mob's facing.
            zombieContact(level, mob, facing, Direction.getApproximateNearest(bestDir.x, 0, bestDir.z));
        }
    }

    /** Bodies touch stacks too: leaning into a stack rolls it aside. */
    private static void stapelAnlaufen(ServerLevel level, LivingEntity living) {
        // Only horizontal motion counts; a body that is nearly standing still uses a 0.05 nudge
        // along its facing instead.
        Vec3 v = (living instanceof net.minecraft.server.level.ServerPlayer sp
                ? sp.getKnownMovement() : living.getDeltaMovement()).multiply(1, 0, 1);
        if (v.lengthSqr() < 1.0e-5)
            v = Vec3.directionFromRotation(0, living.getYRot()).scale(0.05);
        var box = living.getBoundingBox().inflate(0.1, -0.05, 0.1);
        var pos = new net.minecraft.core.BlockPos.MutableBlockPos();
        for (int y = (int) Math.floor(box.minY); y <= (int) Math.floor(box.maxY); y++)
        for (int x = (int) Math.floor(box.minX); x <= (int) Math.floor(box.maxX); x++)
        for (int z = (int) Math.floor(box.minZ); z <= (int) Math.floor(box.maxZ); z++) {
            pos.set(x, y, z);
            if (!Stapel.istStapel(level, pos)) continue;
            var shape = level.getBlockState(pos).getCollisionShape(level, pos);
            if (shape.isEmpty() || !shape.move(pos).bounds().intersects(box)) continue;
            Vec3 n = v.normalize();
            // Push strength is speed times 1.2 clamped to 0.08..0.25; e.g. speed 0.1 gives 0.12,
            // while the standing nudge 0.05 gives 0.06, raised to 0.08.
            double push = Math.max(0.08, Math.min(0.25, v.length() * 1.2));
            Stapel.anstossen(level, pos.immutable(), n.scale(push), living);
            // Only the first stack the box touches is pushed per call.
            return;
        }
    }

    private static void zombieContact(ServerLevel level, Mob mob, Info info, Direction dir) {
        long key = info.pos().asLong();
        long now = level.getGameTime();
        PhysikRules.PushClass push = info.push();
        // Three outcomes follow: knocked over or pushed (push class allows knocks or, with no push
        // class, a light throwable), shoved one square, or blocked and bashed.
        boolean pushes = push != null ? push.zombieKnocks()
                : (info.thr() != null && info.thr().weight() == PhysikRules.Weight.LIGHT);
        if (pushes) {
            if (now < COOLDOWN.getOrDefault(key, 0L)) return;
            // Knocks lock this position for 40 ticks, shoves for 30.
            COOLDOWN.put(key, now + 40);
            if (info.tippable()) tip(level, info, dir, null);
            else move(level, info, dir, null, 5);
            zombieKnocks++;
        } else if (push != null && push.zombiePushes()) {
            // Shoved one square; if that fails, tipped where possible.
            if (now < COOLDOWN.getOrDefault(key, 0L)) return;
            COOLDOWN.put(key, now + 30);
            if (!move(level, info, dir, null, 6) && info.tippable())
                tip(level, info, dir, null);
            zombieKnocks++;
        } else {
            // Only push classes marked for it slow the mob; every blocked contact still counts and
            // adds bash progress.
            if (push != null && push.zombieSlowed()) slow(mob, push.brake());
            zombieBlocks++;
            // Blocked: bash it until it breaks.
            int full;
            try {
                // A failed config read falls back to 400 ticks as the heavy bash time.
                full = PhysikConfig.ZOMBIE_BASH_TICKS_HEAVY.get();
            } catch (RuntimeException ex) {
                full = 400;
            }
            int need = push != null ? push.bashTicks() : full;
            // Fallen objects break in half the time.
            if (info.fallen()) need = Math.max(need / 2, full / 2);
            // Accrual matches the tick cadence (5) so the clock is speed-neutral.
            int hits = BASH.getOrDefault(key, 0) + 5;
            BASH.put(key, hits);
            // Clearing drops the progress of every block at once, not only the oldest entry.
            if (BASH.size() > 2048) BASH.clear(); // bounded memory
            // Swing, sound and noise come on the first contact (hits 5) and each time hits reaches
            // a multiple of 20, i.e. every fourth contact.
            if (hits % 20 == 0 || hits <= 5) {
                mob.swingAndResetAttackStrength(InteractionHand.MAIN_HAND,
                        net.minecraft.world.item.component.SwingAnimation.DEFAULT, false);
                Noise.sound(level, Vec3.atCenterOf(info.pos()),
                        SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR, 0.8f,
                        0.9f + level.getRandom().nextFloat() * 0.2f);
                Noise.emit(level, Vec3.atCenterOf(info.pos()),
                        new PhysikRules.Noise(0.6, 14.0, 60), null);
            }
            if (hits >= need) {
                // On breaking, progress is cleared and the cell keeps only its fluid.
                BASH.remove(key);
                level.setBlock(info.pos(), info.shown().getFluidState().createLegacyBlock(),
                        Block.UPDATE_ALL);
                PhysikRules.ThrowClass loot = info.thr() != null ? info.thr()
                        : PhysikRules.throwClassById("moebel_schwer");
                // Breakage uses the object's throw class or the class moebel_schwer; if neither
                // exists the block is only removed.
                if (loot != null) Breakage.breakObject(level,
                        Vec3.atCenterOf(info.pos()), info.original(), loot, null);
                bashBreaks++;
            }
        }
    }

    /**
     * Replaces any earlier slow so modifiers never stack; the amount -(1 - factor) with
     * ADD_MULTIPLIED_TOTAL multiplies speed by factor, e.g. brake 0.6 gives -0.4 and 60 percent
     * speed. The 20-tick expiry is renewed by each blocked contact.
     */
    private static void slow(Mob mob, double factor) {
        AttributeInstance speed = mob.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null) return;
        speed.removeModifier(SLOW_ID);
        speed.addTransientModifier(new AttributeModifier(SLOW_ID, -(1.0 - factor),
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        SLOWED.put(mob, mob.level().getGameTime() + 20);
    }

    /**
     * Walking into an object the zombie table lets be knocked over (or a
     * non-heavy throwable) tips or pushes it.
     */
    private static void playerBump(net.minecraft.server.level.ServerPlayer player) {
        ServerLevel level = player.level();
        Vec3 v = player.getKnownMovement().multiply(1, 0, 1);
        // A player standing still uses the horizontal look direction instead.
        if (v.lengthSqr() < 1.0e-4) v = player.getLookAngle().multiply(1, 0, 1);
        Vec3 n = v.normalize();
        // The block just ahead of the player, not the one under the feet.
        BlockPos at = BlockPos.containing(player.getX() + n.x * 0.65,
                player.getY() + 0.3, player.getZ() + n.z * 0.65);
        Info info = info(level, at);
        if (info == null) return;
        // Without a push class, players bump any throwable that is not heavy, while zombies knock
        // only light ones.
        boolean pushes = info.push() != null ? info.push().zombieKnocks()
                : (info.thr() != null && info.thr().weight() != PhysikRules.Weight.HEAVY);
        if (!pushes) return;
        long key = info.pos().asLong();
        long now = level.getGameTime();
        if (now < COOLDOWN.getOrDefault(key, 0L)) return;
        // The 30-tick lock shares the position cooldown map with mob contacts.
        COOLDOWN.put(key, now + 30);
        Direction dir = Direction.getApproximateNearest(n.x, 0, n.z);
        if (info.tippable()) tip(level, info, dir, player);
        else move(level, info, dir, player, 5);
    }

}
