/*
 * Checks a player's tap on a tagged block and, if every check passes, runs the block's no-item use
 * action with a hit result built on the server. Any failed check returns silently, and the outcome
 * is only logged.
 */
package de.calsator.physik.server;

import de.calsator.physik.B7Physik;
import de.calsator.physik.core.PhysikRules;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Tippen auf Blöcke mit dem Tag {@code PhysikRules.TAP}. Der {@link BlockHitResult} wird
 * am Server aus geprüften Werten aufgebaut.
 */
public final class TapService {
  private TapService() {}

  /**
   * seite picks the face through Direction.from3DDataValue; hand is not read here.
   */
  public static void tap(ServerPlayer wer, BlockPos pos, Vec3 wo, byte seite, byte hand) {
    ServerLevel level = wer.level();
    if (!level.isLoaded(pos)) return;
    if (wer.isSpectator() || !wer.isAlive()) return;
    BlockState state = level.getBlockState(pos);
    if (!state.is(PhysikRules.TAP)) return;
    // Reach is the VR reach plus 0.4 slack, measured from the eyes to the hit point.
    if (wo.distanceTo(wer.getEyePosition()) > CarryService.vrReach() + 0.4) return;
    // The squared distance limit of 1.0 rejects any point more than one block from the centre, for
    // example one 1.2 away.
    if (wo.distanceToSqr(Vec3.atCenterOf(pos)) > 1.0) return; // Trefferpunkt nahe am Block
    if (!level.mayInteract(wer, pos)) return;

    BlockHitResult treffer = new BlockHitResult(wo, Direction.from3DDataValue(seite), pos, true);
    InteractionResult ergebnis = state.useWithoutItem(level, wer, treffer);

    if (Boolean.getBoolean("b7.physik.trace")) {
      B7Physik.LOGGER.info("B7PHYSIK tippen server {} {} -> {}", pos.toShortString(), state.getBlock(), ergebnis);
    }
  }
}
