/*
 * Per-state, position and entity queries a block can answer: whether it serves a living entity as
 * a ladder and which sound type applies.
 */
package de.calsator.neofab;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

/** Zusätzliche Block-Abfragen nach NeoForge-Art. */
public interface NeoFabBlock {

    boolean isLadder(BlockState state, LevelReader level, BlockPos pos, LivingEntity entity);

    SoundType getSoundType(BlockState state, LevelReader level, BlockPos pos, Entity entity);
}
