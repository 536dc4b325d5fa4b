/*
 * A throwable lure in two kinds, chosen per item. `use` starts a hold of `USE` ticks. On release,
 * `releaseUsing` turns the hold time into a throw power between 0 and 1. `werfen` then spawns a
 * `KoederEntity` carrying a one-item copy of the stack, unless the player already has too many
 * lures active, and removes one item from the hand. The tooltip shows the kind and the remaining
 * uses, derived from item damage.
 */
package de.calsator.behelf.item;

import de.calsator.behelf.BehelfConfig;
import de.calsator.behelf.entity.KoederEntity;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/**
 * Köder-Item in zwei Arten: halten = ausholen, loslassen = werfen; die Wurfkraft
 * wächst mit der Haltedauer.
 */
public class KoederItem extends Item {

    /**
     * Shared by `getUseDuration` and `releaseUsing`, so the elapsed time `USE - remaining` is only
     * correct while both use this one constant.
     */
    public static final int USE = 72000;

    public enum Art { WECKER, RADIO }

    /**
     * Selects the throw sound and the tooltip key, and is handed to the spawned entity.
     */
    private final Art art;

    public KoederItem(Item.Properties props, Art art) {
        super(props);
        this.art = art;
    }

    public Art art() {
        return art;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.TRIDENT;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return USE;
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity user, int remainingUseDuration) {
        // The client and non-player users return without throwing, so the throw happens once, on
        // the server.
        if (level.isClientSide() || !(user instanceof ServerPlayer sp)) return true;
        // For example, a release after 8 ticks gives 8/16 = 0.5, and after 40 ticks the value is
        // capped at 1.
        float wurf = Math.min(1f, (USE - remainingUseDuration) / 16f); // volle Wurfkraft nach 16 Ticks
        werfen(sp, user.getUsedItemHand(), wurf);
        return true;
    }

    /** Item in der Hand → Wurf. */
    public static boolean werfen(ServerPlayer player, InteractionHand hand, float wurf) {
        // Re-reads the hand instead of using `releaseUsing`'s stack, and returns false if the hand
        // no longer holds a `KoederItem`.
        ItemStack stack = player.getItemInHand(hand);
        if (!(stack.getItem() instanceof KoederItem koeder)) return false;
        ServerLevel level = player.level();
        // Counts this player's running lures; at or above the configured limit the player gets an
        // overlay message and keeps the item.
        if (KoederEntity.laufende(level, player) >= BehelfConfig.get(BehelfConfig.KOEDER_MAX, 3)) {
            player.sendOverlayMessage(Component.translatable("message.b7_behelf.koeder.zuviele"));
            return false;
        }
        // The entity gets a single-item copy of the stack, including its components, while the
        // hand stack is shrunk separately below.
        KoederEntity geschoss = new KoederEntity(level, player, stack.copyWithCount(1), koeder.art);
        // Speed is 0.45 + 0.85 × max(0.15, wurf), so even a quick tap throws at about 0.58 and
        // full power at 1.3, with inaccuracy 1.0.
        geschoss.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0f,
                0.45f + 0.85f * Math.max(0.15f, wurf), 1.0f);
        level.addFreshEntity(geschoss);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                koeder.art == Art.WECKER ? SoundEvents.NOTE_BLOCK_HAT.value() : SoundEvents.LEVER_CLICK,
                SoundSource.PLAYERS, 0.5f, 1.4f);
        // The item is removed only after the entity was added, and also in creative mode.
        stack.shrink(1);
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.translatable("tooltip.b7_behelf.koeder." + (art == Art.WECKER ? "wecker" : "radio"))
                .withStyle(ChatFormatting.GRAY));
        // Remaining uses are max damage minus damage, clamped at 0; for example max 5 and damage 2
        // gives "3/5", and a stack without durability shows "0/0".
        tooltip.accept(Component.translatable("tooltip.b7_behelf.einsaetze",
                Math.max(0, stack.getMaxDamage() - stack.getDamageValue()), stack.getMaxDamage())
                .withStyle(ChatFormatting.DARK_GRAY));
        super.appendHoverText(stack, context, display, tooltip, flag);
    }
}
