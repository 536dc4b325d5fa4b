/*
 * Lying shelf built from two blocks, a foot and a head, which share one FACING. zumPartner gives
 * the direction from each half to the other. updateShape turns a half into air when the block in
 * that direction is not its matching counterpart, or when the block below loses its collision box.
 * The shape depends only on the axis of FACING.
 */
package de.calsator.behelf.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Liegendes Regal aus Fuss und Kopf; fehlt der andere Teil, verschwindet der Block. */
public class RegalLiegendBlock extends HorizontalDirectionalBlock {

    /**
     * KOPF is true for the head half and false for the foot.
     */
    public static final BooleanProperty KOPF = BooleanProperty.create("kopf");

    /**
     * Both shapes are 7 pixels high and inset 1 pixel on the two sides across the long axis.
     */
    private static final VoxelShape X = Block.box(0, 0, 1, 16, 7, 15);
    private static final VoxelShape Z = Block.box(1, 0, 0, 15, 7, 16);

    public RegalLiegendBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(KOPF, false));
    }

    @Override
    protected MapCodec<RegalLiegendBlock> codec() {
        return simpleCodec(RegalLiegendBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, KOPF);
    }

    @Override
    protected VoxelShape getShape(BlockState zustand, BlockGetter welt, BlockPos pos, CollisionContext kontext) {
        return zustand.getValue(FACING).getAxis() == Direction.Axis.X ? X : Z;
    }

    /** Richtung zum anderen Teil: der Fuss blickt zum Kopf, der Kopf vom Fuss weg. */
    private static Direction zumPartner(BlockState zustand) {
        // Facing east, the foot's partner lies east and the head's lies west.
        return zustand.getValue(KOPF) ? zustand.getValue(FACING).getOpposite() : zustand.getValue(FACING);
    }

    @Override
    protected BlockState updateShape(BlockState zustand, LevelReader raum, ScheduledTickAccess steuerung,
                                     BlockPos pos, Direction richtung, BlockPos anderePos, BlockState anderer,
                                     RandomSource zufall) {
        if (richtung == zumPartner(zustand)) {
            // The counterpart must be this same block with the same FACING and the opposite KOPF.
            // Two feet side by side do not couple.
            boolean ankopplung = anderer.is(this)
                    && anderer.getValue(FACING) == zustand.getValue(FACING)
                    && anderer.getValue(KOPF) != zustand.getValue(KOPF);
            if (!ankopplung) {
                return Blocks.AIR.defaultBlockState();
            }
        }
        // Support is checked only when the block below changes.
        if (richtung == Direction.DOWN && !zustand.canSurvive(raum, pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(zustand, raum, steuerung, pos, richtung, anderePos, anderer, zufall);
    }

    @Override
    protected boolean canSurvive(BlockState zustand, LevelReader raum, BlockPos pos) {
        // Any block below with a non-empty collision box holds the shelf.
        return !raum.getBlockState(pos.below()).getCollisionShape(raum, pos.below()).isEmpty();
    }
}
