// Stand-in for Minecraft: net.minecraft.world.item.BucketItem (a bucket: empty it takes up a fluid source, full it places its fluid's source).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class BucketItem extends Item {
    protected final Fluid content;

    public BucketItem(Fluid content, Item.Properties properties) {
        super(properties);
        this.content = content;
    }

    /**
     * Rechtsklick: der Blick trifft einen Block. Leer nimmt der Eimer die Quelle auf, die er trifft, und wird zum Eimer
     * ihres Fluids; voll setzt er die Quelle seines Fluids vor die getroffene Seite und wird leer. Die Welt aendert der
     * Server; der Klient wartet auf ihn.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        boolean leer = content == Fluids.EMPTY;
        BlockHitResult treffer = getPlayerPOVHitResult(level, player, leer ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE);
        if (treffer.getType() != HitResult.Type.BLOCK) return InteractionResult.PASS;
        BlockPos pos = treffer.getBlockPos();
        BlockPos davor = pos.relative(treffer.getDirection());
        if (!level.mayInteract(player, pos) || !player.mayUseItemAt(davor, treffer.getDirection(), stack)) return InteractionResult.FAIL;
        if (leer) {
            BlockState state = level.getBlockState(pos);
            // Only a LiquidBlock is taken up here, while Minecraft accepts any BucketPickup block,
            // such as a waterlogged one.
            if (!(state.getBlock() instanceof LiquidBlock fluessig)) return InteractionResult.FAIL;
            if (level.isClientSide()) return InteractionResult.SUCCESS;
            ItemStack voll = fluessig.pickupBlock(player, level, pos, state);
            if (voll.isEmpty()) return InteractionResult.FAIL;
            player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player, voll));
            return InteractionResult.SUCCESS;
        }
        if (!(content instanceof FlowingFluid fluid) || level.getBlockState(davor).isSolid()) return InteractionResult.FAIL;
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        // Was dort steht und kein Fluid ist, wird mit seinen Drops weggespuelt.
        BlockState alt = level.getBlockState(davor);
        // Any non-solid block that is not a fluid is broken here. Minecraft replaces only blocks
        // the fluid can replace, fills waterloggable blocks instead, and lets water vanish in
        // ultrawarm dimensions.
        if (!alt.isAir() && !(alt.getBlock() instanceof LiquidBlock)) level.destroyBlock(davor, true);
        level.setBlock(davor, fluid.getSource(false).createLegacyBlock(), 11);
        if (!player.hasInfiniteMaterials()) player.setItemInHand(hand, new ItemStack(Items.BUCKET));
        return InteractionResult.SUCCESS;
    }
}
