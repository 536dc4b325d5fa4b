/*
 * Drives the spit-roast block. The block-state properties FACING, MEAT and COOK carry what is
 * shown, while the block entity keeps the carcass stack and is ticked only on the server. Placing
 * a drained carcass of a supported species stores one item in the block entity and sets MEAT to
 * that species with COOK at RAW. An empty-handed use pays out according to COOK and then clears
 * both the stack and MEAT. An item that is not a carcass, or a click on a full spit, falls through
 * to the empty-hand path, so the player can take meat down whatever they hold.
 */
package de.calsator.butcher.block;

import com.mojang.serialization.MapCodec;

import de.calsator.butcher.block.entity.SpitRotisserieBlockEntity;
import de.calsator.butcher.core.ModBlockEntities;
import de.calsator.butcher.core.ModSounds;
import de.calsator.butcher.item.CarcassItem;
import de.calsator.butcher.species.Drop;
import de.calsator.butcher.species.Species;
import de.calsator.butcher.util.Advance;
import de.calsator.butcher.util.Hints;
import de.calsator.butcher.util.ShapeUtil;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The spit-rotisserie. Right-click with a drained carcass to put it on the
 * spit; the block entity cooks it. Right-click empty-handed to take it down
 * again (raw: the carcass; cooked: the species' spit drops; burnt: charcoal
 * and bones).
 */
public class SpitRotisserieBlock extends BaseEntityBlock {

    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;
    /**
     * MEAT at NONE means the spit is empty; both use handlers test it first, so it has to be reset
     * whenever the carcass is removed.
     */
    public static final EnumProperty<Meat> MEAT = EnumProperty.create("meat", Meat.class);
    /**
     * Both use handlers set COOK to RAW, on placing and on take-down; take-down handles RAW,
     * COOKED and BURNT separately.
     */
    public static final EnumProperty<Cook> COOK = EnumProperty.create("cook", Cook.class);

    public SpitRotisserieBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is an empty, north-facing spit.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH)
                .setValue(MEAT, Meat.NONE).setValue(COOK, Cook.RAW));
    }

    @Override
    protected MapCodec<SpitRotisserieBlock> codec() {
        // simpleCodec rebuilds the block from its Properties alone; the block has no other data to
        // serialize.
        return simpleCodec(SpitRotisserieBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, MEAT, COOK);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces clockwise of the placer's looking direction.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getClockWise());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Only FACING picks the shape, so MEAT and COOK never change the hitbox.
        return SHAPES.get(state.getValue(FACING));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SpitRotisserieBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker, so cooking only advances server-side; createTickerHelper
        // attaches the ticker only when the type is the rotisserie's own block-entity type.
        return level.isClientSide() ? null : createTickerHelper(type, ModBlockEntities.SPIT_ROTISSERIE.get(),
                (lvl, p, s, be) -> SpitRotisserieBlockEntity.serverTick(lvl, p, s, be));
    }

    /**
     * Maps a species id string to its MEAT value; any id other than the four listed gives NONE,
     * which useItemOn treats as unsupported.
     */
    private static Meat meatFor(Species species) {
        return switch (species.id) {
            case "pig" -> Meat.PIG;
            case "sheep" -> Meat.SHEEP;
            case "chicken" -> Meat.CHICKEN;
            case "rabbit" -> Meat.RABBIT;
            default -> Meat.NONE;
        };
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // TRY_WITH_EMPTY_HAND passes the click on to useWithoutItem, so holding another item, or
        // clicking an occupied spit, still lets the player take the carcass down.
        if (!(stack.getItem() instanceof CarcassItem carcass) || state.getValue(MEAT) != Meat.NONE) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        Species species = carcass.species();
        Meat meat = meatFor(species);
        // The species needs both a MEAT value and a non-empty spit drop list, because taking down
        // a cooked carcass rolls those drops.
        if (meat == Meat.NONE || species.spit.isEmpty()) {
            Hints.show(player, "spit_unsupported");
            return InteractionResult.FAIL;
        }
        // A stage below 2 means the carcass is not drained yet: at stage 1 the drain hint shows
        // and nothing is placed.
        if (CarcassItem.stageOf(stack, species) < 2) {
            Hints.show(player, "drain_first");
            return InteractionResult.FAIL;
        }
        // Only the server changes anything. split(1) takes exactly one item off the held stack, so
        // a stack of three leaves two in hand, while the client just returns SUCCESS for the
        // swing.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof SpitRotisserieBlockEntity be) {
            be.setCarcass(stack.split(1));
            level.setBlock(pos, state.setValue(MEAT, meat).setValue(COOK, Cook.RAW), Block.UPDATE_ALL);
            level.playSound(null, pos, ModSounds.CARCASS_PLACE.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
            // Placement still succeeds without heat; the player is only told that a fire is
            // needed.
            if (!SpitRotisserieBlockEntity.heated(level, pos)) {
                Hints.show(player, "spit_needs_fire");
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // PASS when the spit is empty or the block entity is missing, so normal interaction
        // handling carries on.
        if (state.getValue(MEAT) == Meat.NONE || !(level.getBlockEntity(pos) instanceof SpitRotisserieBlockEntity be)) {
            return InteractionResult.PASS;
        }
        if (level instanceof ServerLevel server) {
            ItemStack carcass = be.carcass();
            switch (state.getValue(COOK)) {
                // A raw take-down gives back a copy of the stored carcass.
                case RAW -> Block.popResource(level, pos.above(), carcass.copy());
                case COOKED -> {
                    if (carcass.getItem() instanceof CarcassItem item) {
                        // Each spit drop is rolled once, and rolls that come up empty are skipped.
                        for (Drop drop : item.species().spit) {
                            ItemStack result = drop.roll(server.getRandom(), 0);
                            if (!result.isEmpty()) {
                                Block.popResource(level, pos.above(), result);
                            }
                        }
                    }
                    // Awarded on any cooked take-down, whatever the species.
                    Advance.award(player, "pigging_out");
                }
                case BURNT -> {
                    // A burnt carcass gives a fixed 2 charcoal and 2 bones, whatever the species.
                    Block.popResource(level, pos.above(), new ItemStack(Items.CHARCOAL, 2));
                    Block.popResource(level, pos.above(), new ItemStack(Items.BONE, 2));
                }
            }
            // Clearing the stack and resetting MEAT to NONE and COOK to RAW together returns the
            // spit to its empty default, ready for the next carcass.
            be.setCarcass(ItemStack.EMPTY);
            level.setBlock(pos, state.setValue(MEAT, Meat.NONE).setValue(COOK, Cook.RAW), Block.UPDATE_ALL);
        }
        return InteractionResult.SUCCESS;
    }

    public enum Meat implements StringRepresentable {
        NONE, PIG, SHEEP, CHICKEN, RABBIT;

        @Override
        public String getSerializedName() {
            // The lower-case enum name is the block-state value, so PIG becomes pig.
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    public enum Cook implements StringRepresentable {
        RAW, COOKED, BURNT;

        @Override
        public String getSerializedName() {
            // Uses the same lower-case naming as Meat, so BURNT becomes burnt.
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    /** One box across the block, rotated for each horizontal facing. */
    private static final Map<Direction, VoxelShape> SHAPES =
            ShapeUtil.allHorizontal(ShapeUtil.box(0, 0, 6, 16, 14, 10));
}
