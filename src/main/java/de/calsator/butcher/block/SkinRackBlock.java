package de.calsator.butcher.block;

import com.mojang.serialization.MapCodec;

import de.calsator.butcher.block.entity.SkinRackBlockEntity;
import de.calsator.butcher.core.ModBlockEntities;
import de.calsator.butcher.core.ModItems;
import de.calsator.butcher.core.ModSounds;
import de.calsator.butcher.core.ModTags;
import de.calsator.butcher.gen.GenBlocks;
import de.calsator.butcher.util.ShapeUtil;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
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
 * The skin rack. Stretch a fresh skin on it, rub it with salt, and after the configured curing
 * time (SkinRackBlockEntity) it has turned into leather. Taking the leather off gives as many
 * pieces as the skin's GenBlocks.SKIN_INFO row says; an uncured skin can be taken back as it is.
 */
public class SkinRackBlock extends BaseEntityBlock {

    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;
    public static final EnumProperty<Stage> STAGE = EnumProperty.create("stage", Stage.class);
    /** The stretched skin's colour, from its SKIN_INFO row, so the model can show it. */
    public static final EnumProperty<SkinColor> COLOR = EnumProperty.create("color", SkinColor.class);

    private static final Map<Direction, VoxelShape> SHAPES =
            ShapeUtil.allHorizontal(ShapeUtil.box(0, 0, 6, 16, 16, 10));

    public SkinRackBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH)
                .setValue(STAGE, Stage.EMPTY).setValue(COLOR, SkinColor.TAN));
    }

    @Override
    protected MapCodec<SkinRackBlock> codec() {
        return simpleCodec(SkinRackBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, STAGE, COLOR);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.getValue(FACING));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SkinRackBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Curing is counted on the server only.
        return level.isClientSide() ? null : createTickerHelper(type, ModBlockEntities.SKIN_RACK.get(),
                (lvl, p, s, be) -> SkinRackBlockEntity.serverTick(lvl, p, s, be));
    }

    /** The SKIN_INFO row of a skin item, or null if the item has none. */
    private static String[] skinInfo(ItemStack stack) {
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        for (String[] row : GenBlocks.SKIN_INFO) {
            if (row[0].equals(id)) return row;
        }
        return null;
    }

    /** Skins are the SKIN_INFO items plus anything tagged as skin or fur. */
    private static boolean isSkin(ItemStack stack) {
        return skinInfo(stack) != null || stack.is(ModTags.SKINS) || stack.is(ModTags.FURS);
    }

    private static boolean isSalt(ItemStack stack) {
        return stack.is(ModTags.SALT) || stack.is(ModItems.SALT.get());
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        Stage stage = state.getValue(STAGE);
        // An empty rack takes one skin.
        if (stage == Stage.EMPTY && isSkin(stack)) {
            if (!level.isClientSide() && level.getBlockEntity(pos) instanceof SkinRackBlockEntity rack) {
                String[] info = skinInfo(stack);
                SkinColor color = info == null ? SkinColor.TAN : SkinColor.of(info[2]);
                rack.setSkin(stack.split(1));
                level.setBlock(pos, state.setValue(STAGE, Stage.RAW).setValue(COLOR, color), Block.UPDATE_ALL);
                level.playSound(null, pos, ModSounds.SKIN_STRETCH.get(), SoundSource.BLOCKS, 1f, 1f);
            }
            return InteractionResult.SUCCESS;
        }
        // A fresh skin takes one salt and starts curing.
        if (stage == Stage.RAW && isSalt(stack)) {
            if (!level.isClientSide()) {
                level.setBlock(pos, state.setValue(STAGE, Stage.SALTED), Block.UPDATE_ALL);
                level.playSound(null, pos, ModSounds.SALT_SCATTER.get(), SoundSource.BLOCKS, 1f, 1f);
                stack.consume(1, player);
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        Stage stage = state.getValue(STAGE);
        if (stage == Stage.EMPTY || !(level.getBlockEntity(pos) instanceof SkinRackBlockEntity rack)) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            ItemStack skin = rack.skin();
            ItemStack out;
            if (stage == Stage.LEATHER) {
                // The SKIN_INFO number is the leather yield; skins without a row give one.
                String[] info = skinInfo(skin);
                out = new ItemStack(Items.LEATHER, info == null ? 1 : Integer.parseInt(info[1]));
            } else {
                // Raw or salted skins come back unchanged; the salt is lost.
                out = skin.copy();
            }
            rack.setSkin(ItemStack.EMPTY);
            level.setBlock(pos, state.setValue(STAGE, Stage.EMPTY).setValue(COLOR, SkinColor.TAN), Block.UPDATE_ALL);
            if (!out.isEmpty() && !player.getInventory().add(out)) player.drop(out, false, Prediction.SERVER_ONLY);
            level.playSound(null, pos, ModSounds.SKIN_STRETCH.get(), SoundSource.BLOCKS, 0.8f, 1.2f);
        }
        return InteractionResult.SUCCESS;
    }

    public enum Stage implements StringRepresentable {
        /** Nothing on the rack. */
        EMPTY,
        /** A fresh skin, waiting for salt. */
        RAW,
        /** Salted and curing. */
        SALTED,
        /** Cured: ready to take off as leather. */
        LEATHER;

        @Override
        public String getSerializedName() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    /** The colours used in GenBlocks.SKIN_INFO. */
    public enum SkinColor implements StringRepresentable {
        TAN, SPOTTED, RED, BROWN, PINK, CREAM, WHITE, ORANGE, BLACK, GRAY, DARK, GREEN;

        @Override
        public String getSerializedName() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }

        /** The colour by its SKIN_INFO name; unknown names give TAN. */
        static SkinColor of(String name) {
            for (SkinColor color : values()) {
                if (color.getSerializedName().equals(name)) return color;
            }
            return TAN;
        }
    }
}
