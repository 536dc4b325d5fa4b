/*
 * Defines a mortar block that takes one item matching a mortar recipe and, after enough
 * empty-handed uses, drops the recipe's result above itself. The FILLED state property decides
 * which of the two use handlers acts, while the PestleMortarBlockEntity holds the item and the
 * grind count; filling and finishing update both together. Filling runs through useItemOn and
 * grinding through useWithoutItem, and each returns SUCCESS early on the client, so recipe lookups
 * and all changes happen only on the server.
 */
package de.calsator.butcher.block;

import com.mojang.serialization.MapCodec;

import de.calsator.butcher.block.entity.PestleMortarBlockEntity;
import de.calsator.butcher.core.ModRecipes;
import de.calsator.butcher.core.ModSounds;
import de.calsator.butcher.recipe.ProcessingInput;
import de.calsator.butcher.util.Advance;
import de.calsator.butcher.util.ShapeUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The pestle and mortar. Put in one grindable item and pound it with an empty hand;
 * the mortar recipe's result drops out on the last grind.
 */
public class PestleMortarBlock extends BaseEntityBlock {

    public static final BooleanProperty FILLED = BooleanProperty.create("filled");

    private static final VoxelShape SHAPE = ShapeUtil.box(4, 0, 4, 12, 7, 12);
    /**
     * The result drops once the count returned by entity.grind() reaches this value or more.
     */
    private static final int GRINDS = 4;

    public PestleMortarBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FILLED, false));
    }

    @Override
    protected MapCodec<PestleMortarBlock> codec() {
        return simpleCodec(PestleMortarBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FILLED);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Rendered through the block's normal model.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PestleMortarBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // A filled mortar accepts no new item; the use falls through to useWithoutItem, which
        // grinds.
        if (state.getValue(FILLED)) return InteractionResult.TRY_WITH_EMPTY_HAND;
        // Only grindable stuff goes in; anything else falls through to the empty-hand interaction.
        if (!(level instanceof ServerLevel server)) return InteractionResult.SUCCESS;
        if (ModRecipes.find(server, ModRecipes.MORTAR.get(), ProcessingInput.single(stack)).isEmpty()) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // Without the mortar entity nothing is taken from the stack, yet the use still reports
        // SUCCESS.
        if (level.getBlockEntity(pos) instanceof PestleMortarBlockEntity entity) {
            // split(1) moves one item from the held stack into the entity, leaving the rest of the
            // stack in the hand.
            entity.setItem(stack.split(1));
            level.setBlock(pos, state.setValue(FILLED, true), Block.UPDATE_ALL);
            level.playSound(null, pos, ModSounds.MORTAR_GRIND.get(), SoundSource.BLOCKS, 0.5f, 1.4f);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!state.getValue(FILLED)) return InteractionResult.PASS;
        if (!(level instanceof ServerLevel server)) return InteractionResult.SUCCESS;
        // With no entity there is nothing to grind; the use still counts as handled.
        if (!(level.getBlockEntity(pos) instanceof PestleMortarBlockEntity entity)) return InteractionResult.SUCCESS;
        ItemStack input = entity.item();
        // Each grind varies the pitch at random between 0.9 and 1.1.
        server.playSound(null, pos, ModSounds.MORTAR_GRIND.get(), SoundSource.BLOCKS, 1f,
            0.9f + server.getRandom().nextFloat() * 0.2f);
        if (!input.isEmpty()) {
            // Six particles of the contained item, spread slightly around a point inside the bowl.
            server.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, input.getItem()),
                pos.getX() + 0.5, pos.getY() + 0.4, pos.getZ() + 0.5, 6, 0.1, 0.05, 0.1, 0.05);
        }
        // grind() advances the entity's counter, and the finish branch runs once the returned
        // count reaches GRINDS.
        if (entity.grind() >= GRINDS) {
            // The recipe is looked up again for the stored item; if none matches now, a copy of
            // the item itself is returned, taken before the entity is cleared on the next line.
            ItemStack dust = ModRecipes.find(server, ModRecipes.MORTAR.get(), ProcessingInput.single(input))
                .map(h -> h.value().assemble(ProcessingInput.single(input)))
                .orElse(input.copy());
            entity.setItem(ItemStack.EMPTY);
            level.setBlock(pos, state.setValue(FILLED, false), Block.UPDATE_ALL);
            // The result pops out one block above the mortar.
            Block.popResource(level, pos.above(), dust);
            Advance.award(player, "daily_grind");
        }
        return InteractionResult.SUCCESS;
    }
}
