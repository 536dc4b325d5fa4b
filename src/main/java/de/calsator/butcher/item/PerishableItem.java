/*
 * Gives an item a spoil deadline kept in one SPOIL component: either an absolute wall-clock expiry
 * or, once frozen, a banked remaining duration. stampFresh sets the first deadline, freeze and
 * thaw convert between the two forms, inventoryTick stamps unmarked stacks and swaps an expired
 * one in a player's inventory for its rot item, and the tooltip grades the time left. Times come
 * from System.currentTimeMillis, so an unfrozen deadline keeps running while the game is not
 * ticking.
 */
package de.calsator.butcher.item;

import de.calsator.butcher.B7Config;
import de.calsator.butcher.core.ModComponents;
import de.calsator.butcher.core.ModItems;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

import org.jspecify.annotations.Nullable;

/**
 * Items that rot on the wall clock unless frozen. The deadline lives in a single
 * {@code SPOIL} component per stack — absolute wall time, or frozen remaining
 * time — and rotting swaps the item for the one named by {@code rotsTo}.
 */
public class PerishableItem extends Item {
    /**
     * Registry path of the item this rots into. When null, the item never rots, though
     * inventoryTick still stamps it and freeze still works on it.
     */
    private final @Nullable String rotsTo;

    public PerishableItem(Properties properties, @Nullable String rotsTo) {
        super(properties);
        this.rotsTo = rotsTo;
    }

    public static long lifetimeMillis() {
        try {
            // Converts config minutes to milliseconds, so 30 minutes gives 1,800,000 ms; any
            // exception while reading the config falls back to that same 30 minutes.
            return B7Config.ORGAN_SPOIL_MINUTES.get() * 60_000L;
        } catch (Exception e) {
            return 30 * 60_000L; // config not available
        }
    }

    /** Stamps a fresh deadline if the stack has none yet. */
    public static void stampFresh(ItemStack stack) {
        // An existing deadline is kept, so calling this again never refreshes a stack.
        if (stack.get(ModComponents.SPOIL.get()) == null) {
            stack.set(ModComponents.SPOIL.get(),
                    new ModComponents.Spoil(System.currentTimeMillis() + lifetimeMillis(), 0L));
        }
    }

    /** Freeze: bank the remaining time. */
    public static void freeze(ItemStack stack) {
        if (!(stack.getItem() instanceof PerishableItem)) return;
        ModComponents.Spoil spoil = stack.get(ModComponents.SPOIL.get());
        // A stack with no deadline banks a full lifetime, an already frozen one keeps its bank,
        // and a running one banks at least 1 ms, so an overdue stack is banked as 1 ms rather than
        // zero or a negative value.
        long remaining = spoil == null ? lifetimeMillis()
                : spoil.frozen() ? spoil.frozenRemaining()
                        : Math.max(1L, spoil.expiresAt() - System.currentTimeMillis());
        stack.set(ModComponents.SPOIL.get(), new ModComponents.Spoil(0L, remaining));
    }

    /** Thaw: restart the clock with the banked remainder. */
    public static void thaw(ItemStack stack) {
        if (!(stack.getItem() instanceof PerishableItem)) return;
        ModComponents.Spoil spoil = stack.get(ModComponents.SPOIL.get());
        // Only a frozen stack restarts its clock; a running deadline is left alone, so a second
        // thaw does not reset it.
        if (spoil != null && spoil.frozen()) {
            stack.set(ModComponents.SPOIL.get(),
                    new ModComponents.Spoil(System.currentTimeMillis() + spoil.frozenRemaining(), 0L));
        }
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, @Nullable EquipmentSlot slot) {
        // Game time divisible by 40 means one check every 2 seconds at 20 ticks per second.
        if (level.getGameTime() % 40 != 0 || !ModItems.spoilEnabled()) {
            return; // check every 2 s, and only when spoiling is enabled
        }
        ModComponents.Spoil spoil = stack.get(ModComponents.SPOIL.get());
        if (spoil == null) {
            stampFresh(stack); // first sight
            return;
        }
        // Frozen stacks, stacks that never rot, stacks still within their deadline and stacks held
        // by anything other than a player all stop here.
        if (spoil.frozen() || rotsTo == null || System.currentTimeMillis() < spoil.expiresAt()
                || !(entity instanceof Player player)) {
            return;
        }
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            // Identity comparison finds the slot holding this exact stack instance, so an equal
            // copy in another slot is not swapped by this call.
            if (inv.getItem(i) == stack) { // find this exact stack
                Item rot = ModItems.get(rotsTo);
                // The count carries over to the rot item, and a rotsTo id that resolves to air
                // falls back to rotten flesh.
                inv.setItem(i, new ItemStack(rot == Items.AIR ? Items.ROTTEN_FLESH : rot, stack.getCount()));
                return;
            }
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        // No freshness line at all when the item never rots or spoiling is disabled.
        if (rotsTo == null || !ModItems.spoilEnabled()) return;
        ModComponents.Spoil spoil = stack.get(ModComponents.SPOIL.get());
        if (spoil == null) {
            tooltip.accept(Component.translatable("tooltip.b7_butcher.fresh").withStyle(ChatFormatting.GREEN));
        } else if (spoil.frozen()) {
            tooltip.accept(Component.translatable("tooltip.b7_butcher.frozen").withStyle(ChatFormatting.AQUA));
        } else {
            long left = spoil.expiresAt() - System.currentTimeMillis();
            // More than half the lifetime left shows as fresh. With 30 minutes, 20 minutes left is
            // fresh, 10 minutes left shows spoiling with 10, and 20 seconds left still shows 1.
            if (left > lifetimeMillis() / 2) {
                tooltip.accept(Component.translatable("tooltip.b7_butcher.fresh").withStyle(ChatFormatting.GREEN));
            } else if (left > 0) {
                tooltip.accept(Component.translatable("tooltip.b7_butcher.spoiling", Math.max(1L, left / 60_000L)).withStyle(ChatFormatting.GOLD));
            } else {
                tooltip.accept(Component.translatable("tooltip.b7_butcher.rotting").withStyle(ChatFormatting.RED));
            }
        }
    }
}
