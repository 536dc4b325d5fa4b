/*
 * A waterloggable block standing for a resting ball of one BallKind, with an outline sized from
 * the kind's radius and no collision, so entities can move into its space. It stays only while
 * waterlogged or while the block below has a collision shape; losing support schedules a tick that
 * passes the ball to BallService.release with zero velocity. A living non-spectator entity moving
 * through it horizontally releases the ball with a velocity derived from that movement. An
 * empty-handed server player picks it up through BallService.pickUp, and breaking it drops the
 * item BallService maps to its kind.
 */
package de.calsator.physik.block;

import de.calsator.physik.B7Physik;
import de.calsator.physik.core.BallKind;
import de.calsator.physik.server.BallService;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BallBlock extends Block implements SimpleWaterloggedBlock {
    public static final EnumProperty<BallKind> KIND = EnumProperty.create("kind", BallKind.class);
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    /**
     * One outline per BallKind, indexed by ordinal and filled once in the static block, so
     * getShape is a plain array lookup.
     */
    private static final VoxelShape[] SHAPES = new VoxelShape[BallKind.values().length];

    static {
        for (BallKind kind : BallKind.values()) {
            // Converts the radius from blocks to the 1/16 units Block.box expects; e.g. radius
            // 0.25 gives r = 4 and a box from 4 to 12 horizontally and 0 to 8 high, centred and
            // resting on the floor.
            double r = kind.radius * 16.0;
            SHAPES[kind.ordinal()] = Block.box(8 - r, 0, 8 - r, 8 + r, r * 2, 8 + r);
        }
    }

    public BallBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(KIND, BallKind.BASKET).setValue(WATERLOGGED, false));
    }

    /**
     * Builds the state from the registered block, so it can only be called once that registry
     * entry has been filled.
     */
    public static BlockState of(BallKind kind, boolean waterlogged) {
        return B7Physik.BALL_BLOCK.get().defaultBlockState().setValue(KIND, kind).setValue(WATERLOGGED, waterlogged);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(KIND, WATERLOGGED);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES[state.getValue(KIND).ordinal()];
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // No collision, so entities walk into the ball's space instead of being stopped, which
        // lets entityInside react to them.
        return Shapes.empty();
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // A waterlogged ball reports a still water source so the water stays in place around it.
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // FluidState.is(Fluids.WATER) matches only the source fluid, so placing into flowing water
        // yields a ball that is not waterlogged.
        return defaultBlockState().setValue(WATERLOGGED, context.getLevel().getFluidState(context.getClickedPos()).is(Fluids.WATER));
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        // E.g. a ball over air or over a block with no collision shape fails this check unless it
        // is waterlogged.
        return state.getValue(WATERLOGGED) || !level.getBlockState(below).getCollisionShape(level, below).isEmpty();
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess scheduledTickAccess, BlockPos pos, Direction directionToNeighbour, BlockPos neighbourPos, BlockState neighbourState, RandomSource random) {
        if (state.getValue(WATERLOGGED)) {
            scheduledTickAccess.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        // Only a change below can remove support, so other neighbours are ignored; the release is
        // deferred to tick because it needs a ServerLevel, which this method does not receive.
        if (directionToNeighbour == Direction.DOWN && !canSurvive(state, level, pos)) {
            scheduledTickAccess.scheduleTick(pos, this, 1);
        }
        return state;
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Checked again because the support may have returned during the one-tick delay.
        if (!canSurvive(state, level, pos)) {
            BallService.release(level, pos, state, Vec3.ZERO);
        }
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier applier, boolean intersects) {
        if (level instanceof ServerLevel serverLevel && entity instanceof LivingEntity living && !living.isSpectator()) {
            Vec3 movement = living.getKnownMovement();
            // Squared horizontal speed above 0.0009 means faster than 0.03 blocks per tick, so
            // standing in the ball does not push it.
            if (movement.horizontalDistanceSqr() > 0.0009) {
                // Horizontal movement is scaled by 1.25 and the vertical part gets a 0.04 lift
                // plus only upward motion; e.g. movement (0.2, -0.08, 0) gives (0.25, 0.04, 0).
                BallService.release(serverLevel, pos, state, new Vec3(
                    movement.x * 1.25,
                    0.04 + Math.max(0.0, movement.y),
                    movement.z * 1.25
                ));
            }
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // PASS when BallService refuses the pickup, so other handling can still run.
        if (player instanceof ServerPlayer serverPlayer && serverPlayer.getMainHandItem().isEmpty()) {
            return BallService.pickUp(serverPlayer, pos) ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }
        // The client always answers SUCCESS here, while a server player holding an item gets PASS.
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // Ignores the loot parameters: exactly one item, the one BallService assigns to this kind.
        return List.of(new ItemStack(BallService.item(state.getValue(KIND))));
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        return true;
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state) {
        return true;
    }
}
