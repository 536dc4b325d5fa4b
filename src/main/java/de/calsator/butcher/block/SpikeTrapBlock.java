/*
 * Hurts living entities standing on the plate, on the server only and with the cactus damage
 * source, spares those stepping carefully, and still runs the default stepOn afterwards.
 */
package de.calsator.butcher.block;

import de.calsator.butcher.util.ShapeUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A plate of spikes. Any living thing that steps on it gets hurt; like on magma, sneaking over it
 * is safe.
 */
public class SpikeTrapBlock extends Block {

    /** One heart a hit; the victim's hurt cooldown spaces the hits out. */
    private static final float DAMAGE = 2f;

    /** A low base; the spikes on top are walked on. */
    private static final VoxelShape SHAPE = ShapeUtil.box(0, 0, 0, 16, 4, 16);

    public SpikeTrapBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The same shape for outline and every facing, since the block has no state.
        return SHAPE;
    }

    @Override
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
        // The ServerLevel check keeps the client from dealing damage, and hurtServer needs the
        // server level anyway.
        if (level instanceof ServerLevel server && entity instanceof LivingEntity living
                && !entity.isSteppingCarefully()) {
            // The cactus source makes the hit count and be reported as cactus damage.
            living.hurtServer(server, server.damageSources().cactus(), DAMAGE);
        }
        // Runs the inherited stepOn whether or not damage was dealt.
        super.stepOn(level, pos, state, entity);
    }
}
