package de.calsator.physik.server;

import de.calsator.physik.B7Physik;
import de.calsator.physik.block.BallBlock;
import de.calsator.physik.block.HoopBlock;
import de.calsator.physik.core.BallKind;
import de.calsator.physik.core.BallLaunch;
import de.calsator.physik.entity.BallEntity;
import de.calsator.physik.item.BallItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Ball-Vorgänge für die Netz-Handler: aufnehmen, fangen, ablegen, werfen, kicken, wegboxen,
 * schieben, loslassen und einrasten. Bälle in der Welt sind über {@link BallEntity#spawn} begrenzt;
 * liefert es {@code null}, ist das Limit erreicht.
 */
public final class BallService {

    private BallService() {
    }

    /** Welcher Ball-Gegenstand zu welcher Sorte gehört. */
    public static Item item(BallKind kind) {
        // Any kind other than FOOT and ARCADE falls through to the basketball item, so a new
        // BallKind without its own case yields a basketball.
        return switch (kind) {
            case FOOT -> B7Physik.FOOTBALL.get();
            case ARCADE -> B7Physik.ARCADE_BALL.get();
            default -> B7Physik.BASKETBALL.get();
        };
    }

    /** Die Hand, in der ein Ball liegt (Haupthand gewinnt). */
    @Nullable
    public static InteractionHand ballHand(ServerPlayer player) {
        if (BallItem.is(player.getMainHandItem())) return InteractionHand.MAIN_HAND;
        if (BallItem.is(player.getOffhandItem())) return InteractionHand.OFF_HAND;
        return null;
    }

    /** Gib einen Gegenstand in die Hand — bevorzugt in die mitgemeldete, dann, was frei ist. */
    private static boolean give(ServerPlayer player, ItemStack stack, @Nullable InteractionHand prefer) {
        // The preferred hand is used only if it is empty, then the main hand, then the off hand.
        // This returns false when both hands are full.
        if (prefer != null && player.getItemInHand(prefer).isEmpty()) {
            player.setItemInHand(prefer, stack);
            return true;
        }
        if (player.getMainHandItem().isEmpty()) {
            player.setItemInHand(InteractionHand.MAIN_HAND, stack);
            return true;
        }
        if (player.getOffhandItem().isEmpty()) {
            player.setItemInHand(InteractionHand.OFF_HAND, stack);
            return true;
        }
        return false;
    }

    /** Nimmt einen abgelegten Ball auf, ohne bevorzugte Hand. */
    public static boolean pickUp(ServerPlayer player, BlockPos pos) {
        return pickUp(player, pos, null);
    }

    /**
     * Nimmt einen abgelegten Ball-Block auf: nur in Reichweite, mit Erlaubnis und wenn eine Hand frei
     * ist. Der Block wird durch sein Fluid (oder Luft) ersetzt.
     */
    public static boolean pickUp(ServerPlayer player, BlockPos pos, @Nullable InteractionHand prefer) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof BallBlock)) return false;
        if (player.getEyePosition().distanceTo(Vec3.atCenterOf(pos)) > CarryService.reach() + 1.0) return false;
        if (!Protection.mayTake(level, pos, state, player)) return false;
        // The item is handed over before the block is removed, so a player with both hands full
        // leaves the ball where it is.
        if (!give(player, new ItemStack(item(state.getValue(BallBlock.KIND))), prefer)) return false;
        // Replacing the block with its fluid's block keeps the water of a waterlogged ball. Flag 3
        // updates neighbours and sends the change to clients.
        level.setBlock(pos, state.getFluidState().createLegacyBlock(), Block.UPDATE_ALL);
        Noise.sound(level, Vec3.atCenterOf(pos), SoundEvents.WOOL_PLACE, 0.4f, 1.3f);
        return true;
    }

    /**
     * Fängt einen fliegenden Ball. Mit {@code handPos} muss die Hand nahe am Auge und am Ball sein;
     * ohne gilt nur die Reichweite vom Auge zum Ball.
     */
    public static boolean catchBall(ServerPlayer player, int entityId, @Nullable InteractionHand prefer,
            @Nullable Vec3 handPos) {
        // A ball already removed in this tick cannot be caught twice.
        if (!(player.level().getEntity(entityId) instanceof BallEntity ball) || ball.isRemoved()) return false;
        Vec3 pos = ball.st.pos();
        if (handPos != null) {
            final double slack = 0.2;
            if (handPos.distanceTo(player.getEyePosition()) > CarryService.vrReach() + slack
                    || handPos.distanceTo(pos) > ball.kind().radius + 0.3) return false;
        } else if (player.getEyePosition().distanceTo(pos) > CarryService.reach() + 0.5) return false;
        // The ball is discarded only after the item is in a hand.
        if (!give(player, new ItemStack(item(ball.kind())), prefer)) return false;
        ball.discard();
        Noise.sound(player.level(), pos, SoundEvents.WOOL_PLACE, 0.5f, 1.2f);
        return true;
    }

    /**
     * Legt den Ball ab: mit {@code handPos} als ruhende Entity an der Hand, sonst als Block im
     * angeklickten Feld oder, wenn das belegt ist, im Nachbarfeld an der geklickten Seite.
     */
    public static CarryService.Result place(ServerPlayer player, @Nullable InteractionHand hand,
            BlockPos clicked, Direction face, @Nullable Vec3 handPos) {
        // With no hand given, the hand holding a ball is used, main hand first.
        InteractionHand h = hand != null ? hand : ballHand(player);
        if (h == null) return CarryService.Result.NOTHING;
        if (!(player.getItemInHand(h).getItem() instanceof BallItem bi)) return CarryService.Result.NOTHING;
        ServerLevel level = player.level();
        if (handPos != null) {
            if (handPos.distanceTo(player.getEyePosition()) > CarryService.vrReach() + 0.2)
                return CarryService.Result.NO_SPACE;
            // The ball spawns at rest. As in throwBall, the hand is emptied only after spawn
            // succeeds.
            var ball = BallEntity.spawn(level, bi.kind, handPos, Vec3.ZERO, player);
            if (ball == null) return CarryService.Result.LIMIT;
            player.setItemInHand(h, ItemStack.EMPTY);
            return CarryService.Result.OK;
        }
        // The clicked cell is tried first, then the neighbour on the clicked face. The reach check
        // uses whichever cell was chosen.
        BlockPos target = Placement.free(level, clicked) ? clicked : clicked.relative(face);
        if (!Placement.free(level, target)) return CarryService.Result.NO_SPACE;
        if (player.getEyePosition().distanceTo(Vec3.atCenterOf(target)) > CarryService.reach() + 1.0)
            return CarryService.Result.NO_SPACE;
        BlockState placed = BallBlock.of(bi.kind,
                level.getFluidState(target).is(Fluids.WATER));
        // Both conditions report NO_SPACE, so the caller cannot tell a protected cell from an
        // unsupported one.
        if (!placed.canSurvive(level, target) || !Protection.mayPlace(level, target, player))
            return CarryService.Result.NO_SPACE;
        level.setBlock(target, placed, Block.UPDATE_ALL);
        player.setItemInHand(h, ItemStack.EMPTY);
        Noise.sound(level, Vec3.atBottomCenterOf(target), SoundEvents.WOOL_PLACE, 0.5f, 1.0f);
        return CarryService.Result.OK;
    }

    /**
     * Wirft den Ball. Mit gemeldeter Hand-Position und -Geschwindigkeit (in Reichweite) fliegt er von
     * dort, sonst berechnet {@link BallLaunch#desktop} Start und Geschwindigkeit aus Blick und Ladung.
     * Am Limit gibt es eine Meldung und {@code LIMIT}.
     */
    public static CarryService.Result throwBall(ServerPlayer player, @Nullable InteractionHand h,
            float charge, @Nullable Vec3 velocity, @Nullable Vec3 handPos) {
        InteractionHand hand = h != null ? h : ballHand(player);
        if (hand == null) return CarryService.Result.NOTHING;
        if (!(player.getItemInHand(hand).getItem() instanceof BallItem bi)) return CarryService.Result.NOTHING;
        ServerLevel level = player.level();
        Vec3 from;
        Vec3 dir;
        // The hand path needs both velocity and hand position, and the hand within vrReach + 0.2
        // of the eye. Otherwise the desktop launch is used, even when a velocity was sent.
        if (velocity != null && handPos != null
                && handPos.distanceTo(player.getEyePosition()) <= CarryService.vrReach() + 0.2) {
            from = handPos;
            dir = velocity;
            // Reported hand velocity is capped at length 1.25. For example, (3, 0, 4) has length 5
            // and becomes (0.75, 0, 1.0).
            if (dir.length() > 1.25) dir = dir.normalize().scale(1.25);
        } else {
            Vec3[] throwPose = BallLaunch.desktop(level, bi.kind, player.getEyePosition(),
                    player.getLookAngle(), player.getYRot(), player.getXRot(), charge, true);
            from = throwPose[0];
            dir = throwPose[1];
        }
        // Steckt der Startpunkt in einem Block, startet der Ball knapp unter dem Auge.
        if (!level.noCollision(new AABB(from, from).inflate(bi.kind.radius)))
            from = player.getEyePosition().add(0.0, -0.25, 0.0);
        // Ein Teil der waagrechten Eigenbewegung des Spielers geht auf den Ball über.
        Vec3 push = player.getKnownMovement().multiply(1.0, 0.0, 1.0);
        // The horizontal push is capped at 0.35, and 80 % of it is added, so at most 0.28 reaches
        // the ball.
        if (push.length() > 0.35) push = push.normalize().scale(0.35);
        dir = dir.add(push.scale(0.8));
        var spawned = BallEntity.spawn(level, bi.kind, from, dir, player);
        if (spawned == null) {
            player.sendOverlayMessage(Component.translatable("message.b7_physik.too_many"));
            return CarryService.Result.LIMIT;
        }
        // The item is cleared only after a successful spawn, so at the limit the player keeps the
        // ball.
        player.setItemInHand(hand, ItemStack.EMPTY);
        player.swing(hand, SwingAnimation.DEFAULT, true);
        Noise.sound(level, from, SoundEvents.PLAYER_ATTACK_SWEEP, 0.25f, 1.5f);
        // Tracing is switched on with the JVM system property b7.physik.trace=true.
        if (Boolean.getBoolean("b7.physik.trace")) {
            B7Physik.LOGGER.info("B7PHYSIK ballthrow kind={} charge={} speed={} vr={}", bi.kind,
                    String.format("%.3f", charge), String.format("%.4f", dir.length()), velocity != null);
        }
        return CarryService.Result.OK;
    }

    /**
     * Der Kick: ein Impuls aus Blickrichtung und Ladung. Trifft er einen fliegenden {@link BallEntity}
     * in Fußnähe, wird dieser angestoßen; sonst springt ein abgelegter {@link BallBlock} als Entity
     * heraus. {@code entityId} < 0 heißt: keine Entity gemeldet.
     */
    public static boolean kick(ServerPlayer player, int entityId, BlockPos at, float charge) {
        ServerLevel level = player.level();
        Vec3 kick = BallLaunch.kick(player.getYRot(), player.getXRot(), charge);
        // If an id is given but the ball is out of range, this returns false without trying the
        // block at at.
        if (entityId >= 0 && level.getEntity(entityId) instanceof BallEntity ball) {
            // Distance is measured from a point 0.3 above the player's feet.
            if (ball.st.pos().distanceTo(player.position().add(0, 0.3, 0)) > 2.6) return false;
            ball.impulse(kick, null);
            // Volume rises from 0.6 at charge 0 to 1.0 at charge 1.
            Noise.sound(level, ball.st.pos(), SoundEvents.WOOL_HIT, 0.6f + 0.4f * charge, 0.7f);
            return true;
        }
        BlockState state = level.getBlockState(at);
        if (state.getBlock() instanceof BallBlock
                && Vec3.atBottomCenterOf(at).distanceTo(player.position()) <= 2.6) {
            release(level, at, state, kick);
            Noise.sound(level, Vec3.atCenterOf(at), SoundEvents.WOOL_HIT, 0.6f + 0.4f * charge, 0.7f);
            return true;
        }
        return false;
    }

    /** Schlag: 20 % der bisherigen Geschwindigkeit, dazu ein Impuls in Blickrichtung und leicht nach oben. */
    public static void punch(ServerPlayer player, de.calsator.physik.entity.BallEntity ball) {
        Vec3 lunge = player.getLookAngle().scale(0.35).add(0, 0.12, 0);
        // The impulse passed on contains a fifth of the ball's current velocity plus the lunge.
        ball.impulse(ball.st.vel().scale(0.2).add(lunge), null);
        Noise.sound(player.level(), ball.st.pos(), SoundEvents.WOOL_HIT, 0.7f, 0.9f);
    }

    /** Leichtes Schieben mit der Hand; die Hand muss in Reichweite und am Ball sein. */
    public static boolean push(ServerPlayer player, int entityId, Vec3 hand, Vec3 velocity) {
        if (!(player.level().getEntity(entityId) instanceof BallEntity ball)) return false;
        if (hand.distanceTo(player.getEyePosition()) > CarryService.vrReach() + 0.2) return false;
        if (hand.distanceTo(ball.st.pos()) > ball.kind().radius + 0.3) return false;
        // For example, a hand speed of 10 gives an impulse of 0.55. The 1.0 cap applies from a
        // speed of about 18.2.
        Vec3 impulse = velocity.scale(0.05500000000000001);
        if (impulse.length() > 1.0) impulse = impulse.normalize().scale(1.0);
        ball.impulse(impulse, null);
        return true;
    }

    /** Macht aus einem abgelegten Ball-Block eine bewegliche Entity mit dem gegebenen Impuls. */
    public static void release(ServerLevel level, BlockPos pos, BlockState state, Vec3 impulse) {
        BallKind kind = state.getValue(BallBlock.KIND);
        // The block is cleared first so the ball entity spawns in a free cell. If spawn returns
        // null because of the limit, the original state is put back.
        level.setBlock(pos, state.getFluidState().createLegacyBlock(), Block.UPDATE_ALL);
        // The centre sits radius + 0.002 above the cell floor, so the new ball starts just clear
        // of the ground.
        if (BallEntity.spawn(level, kind, Vec3.atBottomCenterOf(pos).add(0, kind.radius + 0.002, 0), impulse, null) == null) {
            level.setBlock(pos, state, Block.UPDATE_ALL); // Limit erreicht: Block bleibt stehen
        }
    }

    /**
     * Lässt einen ruhenden Ball als Block einrasten, wenn das Feld frei ist und der Block dort
     * bestehen kann.
     */
    public static boolean settle(ServerLevel level, BallEntity ball) {
        BallKind kind = ball.kind();
        Vec3 p = ball.st.pos();
        // This takes the cell containing a point 0.02 above the ball's lowest point. With y =
        // 64.30 and radius 0.25, the point is 64.07, giving cell y = 64.
        BlockPos pos = BlockPos.containing(p.x, p.y - kind.radius + 0.02, p.z);
        if (!Placement.free(level, pos)) return false;
        boolean water = level.getFluidState(pos).is(Fluids.WATER);
        BlockState state = BallBlock.of(kind, water);
        if (!state.canSurvive(level, pos)) return false;
        // Außerhalb von Wasser darf der Ball höchstens 0.12 über der Standfläche schweben.
        if (!water && p.y - kind.radius - pos.getY() > 0.12) return false;
        level.setBlock(pos, state, Block.UPDATE_ALL);
        return true;
    }

    /** Lässt das Netz eines {@link HoopBlock} an der Stelle wackeln. */
    public static void netShake(ServerLevel level, BlockPos net) {
        var state = level.getBlockState(net);
        if (state.getBlock() instanceof HoopBlock) {
            HoopBlock.shake(level, net, state);
        }
    }
}
