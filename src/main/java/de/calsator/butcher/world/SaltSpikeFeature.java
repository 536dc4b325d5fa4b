/*
 * Worldgen feature that finds the seabed at the origin, salts the solid floor of a disc of radius
 * 2 or 3 and stacks salt formations on random columns. Formations are placed first and given their
 * part in a second pass, once each column is complete. It reports success only if some floor block
 * was salted.
 */
package de.calsator.butcher.world;

import com.mojang.serialization.MapCodec;

import de.calsator.butcher.block.SaltFormationBlock;
import de.calsator.butcher.core.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;

/** Turns a round patch of ocean floor into salt blocks, with salt formations growing on top. */
public class SaltSpikeFeature implements Feature {

    /**
     * There is no configuration, so the codec always yields a fresh instance.
     */
    public static final MapCodec<SaltSpikeFeature> CODEC = MapCodec.unit(SaltSpikeFeature::new);

    @Override
    public MapCodec<SaltSpikeFeature> codec() {
        return CODEC;
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator chunkGenerator,
                         RandomSource rand, BlockPos origin) {
        int seaFloor = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, origin.getX(), origin.getZ());
        BlockPos base = new BlockPos(origin.getX(), seaFloor, origin.getZ());
        // The start must be a fluid source or air; anything else there aborts with false.
        if (!level.getFluidState(base).isSource() && !level.getBlockState(base).isAir()) {
            return false;
        }
        boolean placed = false;
        int radius = 2 + rand.nextInt(2);
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Keeps a disc: with radius 2, offset (1, 2) gives 5 > 4 and is skipped; with
                // radius 3, offset (2, 2) gives 8 and stays.
                if (dx * dx + dz * dz > radius * radius) {
                    continue;
                }
                int columnTop = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG,
                        base.getX() + dx, base.getZ() + dz);
                // Each column reads its own floor height, so the patch follows uneven ground;
                // groundPos is the block just below that height.
                BlockPos groundPos = new BlockPos(base.getX() + dx, columnTop - 1, base.getZ() + dz);
                // Only solid floor becomes salt, and only that counts as success. Formations alone
                // leave placed false. UPDATE_CLIENTS sends the change to clients without neighbour
                // updates.
                if (level.getBlockState(groundPos).isSolid()) {
                    level.setBlock(groundPos, ModBlocks.SALT_BLOCK.get().defaultBlockState(), Block.UPDATE_CLIENTS);
                    placed = true;
                }
                // One column in three gets formations: the centre gets 1 to 4, other columns 1 or
                // 2.
                if (rand.nextInt(3) == 0) {
                    int count = 1 + rand.nextInt(dx == 0 && dz == 0 ? 4 : 2);
                    for (int i = 0; i < count; i++) {
                        BlockPos up = groundPos.above(1 + i);
                        // Stacking stops at the first block that is neither water nor air, and
                        // formations are stacked whether or not the floor below was salted.
                        if (level.getBlockState(up).is(Blocks.WATER) || level.getBlockState(up).isAir()) {
                            level.setBlock(up, ModBlocks.SALT_FORMATION.get().defaultBlockState(), Block.UPDATE_CLIENTS);
                        } else {
                            break;
                        }
                    }
                    // second pass: set each formation's part now that the whole column exists
                    for (int i = 0; i < count; i++) {
                        BlockPos up = groundPos.above(1 + i);
                        // Skips heights the first pass never reached after an early break.
                        if (level.getBlockState(up).getBlock() instanceof SaltFormationBlock) {
                            level.setBlock(up, level.getBlockState(up).setValue(
                                    SaltFormationBlock.PART, SaltFormationBlock.partFor(level, up)), Block.UPDATE_CLIENTS);
                        }
                    }
                }
            }
        }
        return placed;
    }
}
