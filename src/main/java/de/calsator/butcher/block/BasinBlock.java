/*
 * A shallow tray block whose state stores its content (empty, water or salt) and a PROGRESS value.
 * A water bucket fills an empty basin. Random ticks under open, dry daylight then raise PROGRESS
 * until stepsNeeded() is reached, at which point the water becomes salt. While the content is
 * salt, PROGRESS holds the number of salt items. A player collects all of it with an empty-hand
 * use, or a hopper beneath pulls it through OutputContainer, which writes the reduced count back
 * into the block state.
 */
package de.calsator.butcher.block;

import de.calsator.butcher.B7Config;
import de.calsator.butcher.core.ModItems;
import de.calsator.butcher.core.ModSounds;
import de.calsator.butcher.util.Advance;
import de.calsator.butcher.util.ShapeUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.WorldlyContainerHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/** A shallow basin. Fill with water and leave it under open, dry sky — sunshine turns it into salt.
 *  Using it empty-handed once it holds salt collects the salt. */
public class BasinBlock extends Block implements WorldlyContainerHolder {

    public static final EnumProperty<Content> CONTENT = EnumProperty.create("content", Content.class);
    /**
     * Has two meanings depending on CONTENT: the evaporation step count while the basin holds
     * WATER, and the salt amount while it holds SALT.
     */
    public static final IntegerProperty PROGRESS = IntegerProperty.create("progress", 0, 7);

    /**
     * The inner box, running from one pixel up and one pixel in on each side, is subtracted from
     * the outer 16×6×16 box. This leaves a tray with a one-pixel floor and walls.
     */
    private static final VoxelShape SHAPE = Shapes.join(
            ShapeUtil.box(0, 0, 0, 16, 6, 16),
            ShapeUtil.box(1, 1, 1, 15, 6, 15),
            BooleanOp.ONLY_FIRST);

    public BasinBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(CONTENT, Content.EMPTY).setValue(PROGRESS, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CONTENT, PROGRESS);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    /**
     * Each random tick that succeeds counts as one step. For example, the default 300 seconds
     * gives round(300/68) = 4 steps, 60 seconds gives round(0.88) = 1, and 1000 seconds gives 15,
     * which is clamped to 7. If reading the config fails, 300 seconds is used.
     */
    private static int stepsNeeded() {
        int seconds;
        try { seconds = B7Config.BASIN_EVAPORATION_SECONDS.get(); } catch (Exception e) { seconds = 300; }
        // Converts the configured seconds into random-tick steps, clamped to the PROGRESS range.
        return Math.max(1, Math.min(7, Math.round(seconds / 68f)));
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Only WATER advances, and only when the sky is visible above, it is daytime, and it is
        // not raining at the block above. In any other case the tick changes nothing, and progress
        // never goes down.
        if (state.getValue(CONTENT) == Content.WATER && level.canSeeSky(pos.above())
                && level.isBrightOutside() && !level.isRainingAt(pos.above())) {
            int progress = state.getValue(PROGRESS) + 1;
            // Uses >= rather than ==, so that a basin whose progress already exceeds a lowered
            // config value still finishes on its next successful tick.
            if (progress >= stepsNeeded()) {
                // Finished water becomes SALT with PROGRESS 3, which yields 3 salt. UPDATE_ALL
                // updates neighbours and syncs clients.
                level.setBlock(pos, state.setValue(CONTENT, Content.SALT).setValue(PROGRESS, 3), Block.UPDATE_ALL);
            } else {
                level.setBlock(pos, state.setValue(PROGRESS, progress), Block.UPDATE_ALL);
            }
        }
    }

    @Override
    protected InteractionResult useItemOn(ItemStack held, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // Only an EMPTY basin accepts water. On the client the method returns SUCCESS without
        // changing anything; the server makes the actual state change.
        if (state.getValue(CONTENT) == Content.EMPTY && held.is(Items.WATER_BUCKET)) {
            if (!level.isClientSide()) {
                // Puts an empty bucket in the hand in place of the water bucket.
                player.setItemInHand(hand, ItemUtils.createFilledResult(held, player, new ItemStack(Items.BUCKET)));
                level.setBlock(pos, state.setValue(CONTENT, Content.WATER).setValue(PROGRESS, 0), Block.UPDATE_ALL);
                level.playSound(null, pos, SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, 1f, 1f);
            }
            return InteractionResult.SUCCESS;
        }
        // Returning TRY_WITH_EMPTY_HAND makes the game fall through to useWithoutItem, so salt can
        // still be collected while holding any other item.
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (state.getValue(CONTENT) != Content.SALT) return InteractionResult.PASS;
        if (!level.isClientSide()) {
            // Math.max ensures at least one salt is given, even if PROGRESS is 0.
            ItemStack salt = new ItemStack(ModItems.SALT.get(), Math.max(1, state.getValue(PROGRESS)));
            // When the salt does not fully fit, add returns false and the stack is left holding
            // what did not fit, which is then dropped at the player.
            if (!player.getInventory().add(salt)) {
                player.drop(salt, false, Prediction.SERVER_ONLY);
            }
            level.setBlock(pos, state.setValue(CONTENT, Content.EMPTY).setValue(PROGRESS, 0), Block.UPDATE_ALL);
            level.playSound(null, pos, ModSounds.SALT_SCATTER.get(), SoundSource.BLOCKS, 1f, 1f);
            Advance.award(player, "worth_your_salt");
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public WorldlyContainer getContainer(BlockState state, LevelAccessor level, BlockPos pos) {
        // A new container is created on every call from the current state. Only a SALT basin
        // exposes items; every other state gets a container with no slots.
        if (state.getValue(CONTENT) == Content.SALT) {
            return new OutputContainer(state, level, pos);
        }
        return new EmptyContainer();
    }

    public enum Content implements StringRepresentable {
        EMPTY, WATER, SALT;

        @Override public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
    }

    /** Hopper view of the salt; taking from it lowers the amount or empties the basin. */
    static class OutputContainer extends SimpleContainer implements WorldlyContainer {
        /**
         * A snapshot of the state at the moment the container was created. Counts are compared
         * against it, and write-backs are derived from it.
         */
        private final BlockState state;
        private final LevelAccessor level;
        private final BlockPos pos;
        /**
         * Set after the first write-back. From then on, this instance allows no further taking and
         * makes no more block updates.
         */
        private boolean changed;

        OutputContainer(BlockState state, LevelAccessor level, BlockPos pos) {
            // Slot 0 starts with as many salt items as PROGRESS, with a minimum of 1.
            super(new ItemStack(ModItems.SALT.get(), Math.max(1, state.getValue(PROGRESS))));
            this.state = state;
            this.level = level;
            this.pos = pos;
        }

        /**
         * Three is the most salt a basin can hold, since finished water always becomes SALT with
         * PROGRESS 3.
         */
        @Override public int getMaxStackSize() { return 3; }

        @Override
        public int[] getSlotsForFace(Direction side) {
            // Only the bottom face exposes slot 0, so only a hopper or similar block underneath
            // can pull salt.
            return side == Direction.DOWN ? new int[]{0} : new int[0];
        }

        @Override
        public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) { return false; }

        @Override
        public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
            // Taking is allowed only from below, and only until this instance has written its
            // change back.
            return !changed && side == Direction.DOWN;
        }

        @Override
        public void setChanged() {
            // Runs after items have been removed. For example, with 3 salt and a hopper taking 1,
            // the count is 2, so PROGRESS becomes 2; taking the last item gives a count of 0, and
            // the basin is reset to EMPTY with PROGRESS 0.
            int count = getItem(0).getCount();
            if (!changed && count < Math.max(1, state.getValue(PROGRESS))) {
                changed = true;
                level.setBlock(pos, count <= 0
                        ? state.setValue(CONTENT, Content.EMPTY).setValue(PROGRESS, 0)
                        : state.setValue(PROGRESS, count), Block.UPDATE_ALL);
            }
        }
    }

    /**
     * Used for every state other than SALT. It has zero slots and refuses both inserting and
     * taking on all faces.
     */
    static class EmptyContainer extends SimpleContainer implements WorldlyContainer {
        EmptyContainer() { super(0); }
        @Override public int[] getSlotsForFace(Direction side) { return new int[0]; }
        @Override public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) { return false; }
        @Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) { return false; }
    }
}
