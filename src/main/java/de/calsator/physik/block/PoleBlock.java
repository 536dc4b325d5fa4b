/*
 * Plain block with only a fixed shape: a centred post 2.5 pixels square and a full block tall, the
 * same footprint as the hoop's mast post.
 */
package de.calsator.physik.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Pfahl: mittiger, blockhoher Stab.
 */
public final class PoleBlock extends Block {

    private static final VoxelShape SHAPE = Block.box(6.75, 0, 6.75, 9.25, 16, 9.25);

    public PoleBlock(Properties p) {
        super(p);
    }

    @Override
    protected VoxelShape getShape(BlockState s, BlockGetter w, BlockPos p, CollisionContext ctx) {
        return SHAPE;
    }
}
