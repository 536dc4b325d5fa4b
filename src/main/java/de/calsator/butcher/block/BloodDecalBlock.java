/*
 * A static helper, not a block, that spills blood. It searches downward from just below the origin
 * for up to eight positions, looking for air or an existing puddle that rests on a sturdy floor.
 * There it either places a new puddle or grows the existing one. It then tries to scatter
 * splatters − 1 floor splatters around the origin.
 */
package de.calsator.butcher.block;

import de.calsator.butcher.core.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;

/** Places or grows a blood puddle on the first free floor spot below, plus
 *  scattered floor splatters around it. */
public final class BloodDecalBlock {

    private BloodDecalBlock() {}

    public static void splashAround(ServerLevel level, BlockPos origin, int splatters) {
        RandomSource random = level.getRandom();
        BlockPos floor = origin.below();
        // The scan stops early at the first block that is neither air nor replaceable, so blood
        // cannot fall through a solid floor.
        for (int steps = 0; steps < 8; steps++, floor = floor.below()) {
            BlockState at = level.getBlockState(floor);
            BlockState below = level.getBlockState(floor.below());
            if ((at.isAir() || at.is(ModBlocks.BLOOD_PUDDLE.get()))
                    && below.isFaceSturdy(level, floor.below(), Direction.UP)) {
                if (at.is(ModBlocks.BLOOD_PUDDLE.get())) {
                    int size = at.getValue(BloodPuddleBlock.SIZE);
                    // Growth is splatters/2, with a minimum of 1 and a cap of size 3. For example,
                    // a size 1 puddle with splatters 4 becomes 1 + 2 = 3.
                    level.setBlock(floor, at.setValue(BloodPuddleBlock.SIZE, Math.min(3, size + Math.max(1, splatters / 2))), Block.UPDATE_ALL);
                } else {
                    // A new puddle's size is splatters − 1, capped at 3. For example, splatters 2
                    // gives size 1.
                    level.setBlock(floor, ModBlocks.BLOOD_PUDDLE.get().defaultBlockState()
                            .setValue(BloodPuddleBlock.SIZE, Math.min(3, splatters - 1)), Block.UPDATE_ALL);
                }
                break;
            }
            if (!at.isAir() && !at.canBeReplaced()) break;
        }

        // Scatter splatters on nearby floor spots.
        for (int i = 0; i < splatters - 1; i++) {
            // The x and z offsets each range from −1 to 1, and y is one or two blocks below the
            // origin.
            BlockPos spot = origin.offset(random.nextInt(3) - 1, -1 - random.nextInt(2), random.nextInt(3) - 1);
            // Each splatter drops up to four blocks to find air above a sturdy top face. If none
            // is found, that splatter is skipped.
            for (int tries = 0; tries < 4; tries++, spot = spot.below()) {
                if (level.getBlockState(spot).isAir()
                        && level.getBlockState(spot.below()).isFaceSturdy(level, spot.below(), Direction.UP)) {
                    level.setBlock(spot, ModBlocks.BLOOD_SPLATTER.get().defaultBlockState()
                            .setValue(BloodSplatterBlock.FACE, AttachFace.FLOOR)
                            .setValue(BloodSplatterBlock.FACING, Direction.Plane.HORIZONTAL.getRandomDirection(random))
                            .setValue(BloodSplatterBlock.VARIANT, random.nextInt(4)), Block.UPDATE_ALL);
                    break;
                }
            }
        }
    }
}
