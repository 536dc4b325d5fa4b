/*
 * A flashlight weapon that, while undamaged, can be placed as the `taschenlampe` block from
 * `WARE`. `useOn` picks the clicked block if it is replaceable, otherwise the neighbour on the
 * clicked face. It then requires that spot to be replaceable, free of fluid and above a sturdy top
 * face, and requires the player to be allowed to build there. On the server it sets the block
 * facing the player's horizontal direction and uses up the item outside creative mode.
 */
package de.calsator.behelf.item;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.Werte;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Taschenlampe: Waffe, die sich unbeschädigt per Rechtsklick auf festen Boden als
 * Block aufstellen lässt.
 */
public class TaschenlampeItem extends WaffeItem {

    public TaschenlampeItem(Item.Properties props, Werte.Waffe werte) {
        super(props, werte);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        Player player = context.getPlayer();
        // A damaged lamp cannot be placed; `PASS` lets other use handling run instead.
        if (stack.isDamaged()) return InteractionResult.PASS;
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // For example, clicking the top of a grass block moves to the block above, while clicking
        // tall grass, which is replaceable, places the lamp in its spot.
        if (!level.getBlockState(pos).canBeReplaced()) pos = pos.relative(context.getClickedFace());
        // The fluid check also rejects replaceable water or lava spots.
        if (!level.getBlockState(pos).canBeReplaced() || !level.getFluidState(pos).isEmpty()) {
            return InteractionResult.PASS;
        }
        BlockState state = B7Behelf.WARE.get("taschenlampe").get().defaultBlockState()
                .setValue(HorizontalDirectionalBlock.FACING, context.getHorizontalDirection());
        // Both the block's own survival rule and a sturdy upward face below are required, so a
        // click on a wall side still needs a floor under the target.
        if (!state.canSurvive(level, pos) || !level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)) {
            return InteractionResult.PASS;
        }
        // Building rights are checked only when a player is present.
        if (player != null && (!player.mayBuild() || !player.mayUseItemAt(pos, context.getClickedFace(), stack))) {
            return InteractionResult.PASS;
        }
        // The client also returns `SUCCESS` for the hand swing, but only the server changes the
        // world.
        if (!level.isClientSide()) {
            // UPDATE_ALL updates neighbours and sends the change to clients.
            level.setBlock(pos, state, Block.UPDATE_ALL);
            level.playSound(null, pos, SoundEvents.LANTERN_PLACE, SoundSource.BLOCKS, 0.6f, 1.2f);
            // A creative player keeps the item; a use without a player always consumes one.
            if (player == null || !player.getAbilities().instabuild) stack.shrink(1);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.translatable("tooltip.b7_behelf.taschenlampe").withStyle(ChatFormatting.GRAY));
        super.appendHoverText(stack, context, display, tooltip, flag);
    }
}
