/*
 * Gives every Block default implementations of two NeoFabBlock hooks. The sound type comes from
 * the state alone, ignoring level, position and entity, and a block counts as a ladder exactly
 * when its state carries the climbable tag.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.NeoFabBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Liefert Standardwerte fuer Geraeuschart und Kletterbarkeit von Bloecken.
 */
@Mixin(Block.class)
public abstract class BlockMixin implements NeoFabBlock {

    @Override
    public SoundType getSoundType(BlockState zustand, LevelReader welt, BlockPos position, Entity entity) {
        // The level, position and entity parameters are unused.
        return zustand.getSoundType();
    }

    @Override
    public boolean isLadder(BlockState zustand, LevelReader welt, BlockPos position, LivingEntity entity) {
        return zustand.is(BlockTags.CLIMBABLE);
    }
}
