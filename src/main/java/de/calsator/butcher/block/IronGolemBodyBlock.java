/*
 * Defines a golem body block assembled in place: three boolean state properties record whether the
 * head, arms and legs are attached, and a poppy used on a fully assembled body replaces the block
 * with a player-created iron golem. useItemOn first maps the held item's registry path to one of
 * those properties and sets it if still false; only when that does not apply does it test for the
 * poppy, and anything else falls through to the empty-hand path. Block changes, sounds,
 * consumption and the spawn happen only on the server, while the client returns the same result.
 */
package de.calsator.butcher.block;

import com.mojang.serialization.MapCodec;

import de.calsator.butcher.core.ModBlocks;
import de.calsator.butcher.util.Advance;
import de.calsator.butcher.util.ShapeUtil;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * An iron golem body. Attach the head, arms and legs one by one; once all parts are in,
 * a poppy brings it to life as a player-created iron golem.
 */
public class IronGolemBodyBlock extends HorizontalDirectionalBlock {

    /**
     * Each part flag starts false and is only ever set to true by useItemOn; nothing in this class
     * clears it.
     */
    public static final BooleanProperty HEAD = BooleanProperty.create("head");
    public static final BooleanProperty ARMS = BooleanProperty.create("arms");
    public static final BooleanProperty LEGS = BooleanProperty.create("legs");

    /**
     * One shape per horizontal direction, looked up by getShape from FACING.
     */
    private static final Map<Direction, VoxelShape> SHAPES = ShapeUtil.allHorizontal(ShapeUtil.box(1, 0, 3, 15, 12, 13));

    public IronGolemBodyBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
            .setValue(FACING, Direction.NORTH)
            .setValue(HEAD, false).setValue(ARMS, false).setValue(LEGS, false));
    }

    @Override
    protected MapCodec<IronGolemBodyBlock> codec() {
        return simpleCodec(IronGolemBodyBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HEAD, ARMS, LEGS);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The body faces the placing player: placed while looking east, it faces WEST; all parts
        // start unattached.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.getValue(FACING));
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // Matching uses the registry path alone, without the namespace; any other path yields null
        // and skips the attach branch.
        BooleanProperty slot = switch (BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()) {
            case "iron_golem_head" -> HEAD;
            case "iron_golem_arms" -> ARMS;
            case "iron_golem_legs" -> LEGS;
            default -> null;
        };
        // An already attached part is not taken again; control then reaches the poppy test, which
        // fails for a part, so a duplicate ends in TRY_WITH_EMPTY_HAND.
        if (slot != null && !state.getValue(slot)) {
            if (!level.isClientSide()) {
                level.setBlock(pos, state.setValue(slot, true), Block.UPDATE_ALL);
                level.playSound(null, pos, SoundEvents.IRON_GOLEM_REPAIR, SoundSource.BLOCKS, 1f, 1f);
                stack.consume(1, player);
            }
            return InteractionResult.SUCCESS;
        }
        // All parts in: the poppy lends the spark.
        if (stack.is(Items.POPPY) && state.getValue(HEAD) && state.getValue(ARMS) && state.getValue(LEGS)) {
            if (!level.isClientSide()) {
                // The body is removed first, and the sound, poppy use and advancement follow
                // whether or not create returned a golem.
                level.removeBlock(pos, false);
                IronGolem golem = EntityTypes.IRON_GOLEM.create(level, EntitySpawnReason.TRIGGERED);
                if (golem != null) {
                    golem.setPlayerCreated(true);
                    // Centred on the block's x and z at its base height, turned to the yaw of the
                    // body's FACING with pitch zero.
                    golem.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                        state.getValue(FACING).toYRot(), 0f);
                    level.addFreshEntity(golem);
                }
                // Pitch 0.6 plays the repair sound lower than the 1.0 used when attaching a part.
                level.playSound(null, pos, SoundEvents.IRON_GOLEM_REPAIR, SoundSource.BLOCKS, 1f, 0.6f);
                stack.consume(1, player);
                Advance.award(player, "its_alive");
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    /**
     * Reads the body block from the ModBlocks registry holder rather than creating a new instance.
     */
    static Block body() {
        return ModBlocks.IRON_GOLEM_BODY.get();
    }
}
