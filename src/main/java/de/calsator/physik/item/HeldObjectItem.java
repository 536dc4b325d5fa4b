package de.calsator.physik.item;

import de.calsator.physik.core.PhysikRules;
import de.calsator.physik.server.CarryService;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * Der getragene Block. Rechtsklick auf einen Block legt ihn ab; Halten und
 * Loslassen wirft ihn, die Wucht laedt je nach Gewichtsklasse auf. Mittlere
 * und schwere Klassen muessen in der Hand bleiben.
 */
public final class HeldObjectItem extends Item {

    /**
     * The duration is long enough that holding never runs out; releaseUsing computes held time as
     * USE_TICKS minus remaining.
     */
    public static final int USE_TICKS = 72000;

    public HeldObjectItem(Properties props) {
        super(props);
    }

    // Rechtsklick auf einen Block legt den getragenen Block dort ab.
    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Player player = ctx.getPlayer();
        if (player == null || !Held.is(ctx.getItemInHand())) return InteractionResult.PASS;
        // The client only reports success; placing happens on the server.
        if (ctx.getLevel().isClientSide()) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer sp) {
            CarryService.Result res = CarryService.place(sp, ctx.getHand(), ctx.getClickedPos(), ctx.getClickedFace(), null, -1);
            // Any result other than OK reports FAIL.
            return res == CarryService.Result.OK ? InteractionResult.SUCCESS_SERVER : InteractionResult.FAIL;
        }
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!Held.is(player.getItemInHand(hand))) return InteractionResult.PASS;
        // Halten startet das Aufladen; geworfen wird in releaseUsing().
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.TRIDENT;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return USE_TICKS;
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity user, int remaining) {
        // The client and non-server users do nothing here; throwing happens only on the server.
        if (level.isClientSide() || !(user instanceof ServerPlayer player)) return true;
        int held = USE_TICKS - remaining;
        // Anything held under 4 ticks returns false and nothing is thrown.
        if (held < 4) return false; // zu kurz gehalten: kein Wurf
        PhysikRules.ThrowClass tc = Held.cls(stack);
        // Charge is held ticks over the class's charge ticks, capped at 1. For example, 10 of 20
        // ticks gives 0.5. Without a class, the charge is full.
        float charge = tc == null ? 1f
                : Math.min(1f, held / (float) CarryService.chargeTicks(tc.weight()));
        CarryService.throwFrom(player, player.getUsedItemHand(), charge, null, null);
        return true;
    }

    /** Treffer mit dem Block: an {@code CarryService.meleeHit} weitergereicht. */
    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (attacker instanceof ServerPlayer player) {
            CarryService.meleeHit(player, stack, target);
        }
    }

    /**
     * Held im Inventar: mittlere und schwere Klassen fallen heraus, wenn sie
     * nicht in einer Hand liegen; schwere zusaetzlich, wenn sie in der
     * Haupthand liegen und die Nebenhand belegt ist. Die leichte Klasse kennt
     * keinen Zwang.
     */
    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, @Nullable EquipmentSlot slot) {
        if (!(entity instanceof ServerPlayer player) || !Held.is(stack)) return;
        PhysikRules.ThrowClass tc = Held.cls(stack);
        // Light or unknown classes may sit anywhere in the inventory.
        if (tc == null || tc.weight() == PhysikRules.Weight.LIGHT) return;
        boolean inHand = slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND;
        // A heavy block is allowed in the off hand regardless of the main hand. In the main hand,
        // it needs an empty off hand.
        boolean oneHanded = tc.weight() == PhysikRules.Weight.HEAVY
                && slot == EquipmentSlot.MAINHAND && !player.getOffhandItem().isEmpty();
        if (!inHand || oneHanded) {
            CarryService.dropFromInventory(player, stack);
        }
    }
}
