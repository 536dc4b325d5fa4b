// Stand-in for Minecraft: net.minecraft.server.level.ServerPlayerGameMode (a player's game mode and block/item interaction on the server).
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Game mode and block interaction without packets or a breaking animation. A held left click is
 * measured in game ticks between attackBlock and abbauLoslassen, which must come in that order,
 * and only one block is tracked at a time.
 */
public class ServerPlayerGameMode {
    protected ServerLevel level;
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    /** Block unter dem gehaltenen Linksklick und die Spielzeit, zu der der Abbau begann. */
    private BlockPos abbauPos;
    private long abbauBeginn;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
        this.level = player.level();
    }

    public void setLevel(ServerLevel level) { this.level = level; }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }

    public boolean changeGameModeForPlayer(GameType mode) {
        if (mode == gameModeForPlayer) return false;
        gameModeForPlayer = mode;
        var a = player.getAbilities();
        // Abilities are set directly and nothing is sent, while the game also tells the player's
        // client about the change.
        a.instabuild = mode == GameType.CREATIVE;
        a.invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        a.mayfly = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        a.mayBuild = !mode.isBlockPlacingRestricted();
        return true;
    }

    public boolean isCreative() { return gameModeForPlayer == GameType.CREATIVE; }

    /** Rechtsklick in die Luft: Fabric-Rueckruf, dann das Item. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        InteractionResult r = UseItemCallback.EVENT.invoker().interact(player, level, hand);
        if (r != InteractionResult.PASS) return r;
        if (stack.isEmpty()) return InteractionResult.PASS;
        return stack.getItem().use(level, player, hand);
    }

    /** Rechtsklick auf einen Block: Fabric-Rueckruf, dann der Block (mit/ohne Item), dann das Item. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        InteractionResult r = UseBlockCallback.EVENT.invoker().interact(player, level, hand, hit);
        if (r != InteractionResult.PASS) return r;
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        boolean haendeVoll = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        if (!(player.isShiftKeyDown() && haendeVoll)) {
            InteractionResult b = state.useItemOn(player.getItemInHand(hand), level, player, hand, hit);
            if (b.consumesAction()) return b;
            if (b instanceof InteractionResult.TryEmptyHandInteraction && hand == InteractionHand.MAIN_HAND) {
                InteractionResult o = state.useWithoutItem(level, player, hit);
                if (o.consumesAction()) return o;
            }
        }
        if (!stack.isEmpty()) return stack.getItem().useOn(new UseOnContext(level, player, hand, stack, hit));
        return InteractionResult.PASS;
    }

    /** Linksklick auf einen Block: Fabric-Rueckruf, dann der Block; sofort abgebaut im Kreativmodus oder wenn ein Schlag reicht. */
    public InteractionResult attackBlock(BlockPos pos, Direction face) {
        InteractionResult r = AttackBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, pos, face);
        if (r != InteractionResult.PASS) return r;
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return InteractionResult.PASS;
        state.attack(level, pos, player);
        if (isCreative() || destroyProgress(state) >= 1.0F) destroyBlock(pos);
        else { abbauPos = pos.immutable(); abbauBeginn = level.getGameTime(); }
        return InteractionResult.PASS;
    }

    /** Der Spieler laesst die Taste los: reicht der Fortschritt der Takte seit dem Anschlag, wird der Block abgebaut. */
    public boolean abbauLoslassen(BlockPos pos) {
        if (!pos.equals(abbauPos)) return false;
        abbauPos = null;
        BlockState state = level.getBlockState(pos);
        // Example: speed 1 on hardness 0.5 gives 1 / 0.5 / 30 ≈ 0.067 per tick, so a release after
        // 20 ticks breaks the block and one after 10 does not.
        return !state.isAir() && destroyProgress(state) * (level.getGameTime() - abbauBeginn) >= 1.0F && destroyBlock(pos);
    }

    /** Fortschritt eines Schlags: Abbaugeschwindigkeit / Haerte / 30; Haerte 0 bricht sofort, negative nie. */
    private float destroyProgress(BlockState state) {
        float haerte = state.getDestroySpeed(level, BlockPos.ZERO);
        if (haerte < 0) return 0;
        if (haerte == 0) return 1;
        // This always divides by 30, while the game's block divides by 100 when the player lacks
        // the correct tool. Hardness is read at BlockPos.ZERO, not at the block's own position.
        return player.getDestroySpeed(state) / haerte / 30.0F;
    }

    /** Baut den Block ab: entfernen, im Ueberlebensmodus die Drops fallen lassen. */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Adventure mode never breaks a block here, while the game lets it break blocks that the
        // held item's can_break predicate allows.
        if (state.isAir() || gameModeForPlayer == GameType.SPECTATOR || gameModeForPlayer == GameType.ADVENTURE) return false;
        net.minecraft.world.level.block.entity.BlockEntity be = level.getBlockEntity(pos);
        net.minecraft.world.item.ItemStack werkzeug = player.getMainHandItem().copy();
        state = state.getBlock().playerWillDestroy(level, pos, state, player);
        boolean entfernt = level.removeBlock(pos, false);
        // Das Ereignis traegt den abgebauten Zustand (wer lauscht, sieht, was zerbrach).
        if (entfernt) level.gameEvent(net.minecraft.world.level.gameevent.GameEvent.BLOCK_DESTROY, net.minecraft.world.phys.Vec3.atCenterOf(pos),
                net.minecraft.world.level.gameevent.GameEvent.Context.of(player, state));
        if (entfernt && !isCreative() && player.hasCorrectToolForDrops(state))
            net.minecraft.world.level.block.Block.dropResources(state, level, pos, be, player, werkzeug);
        return entfernt;
    }
}
