// Stand-in for Minecraft: net.minecraft.commands.arguments.item.ItemInput (an item with the component values a command gave it).
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemInput {
    private static final DynamicCommandExceptionType ZU_VIELE = new DynamicCommandExceptionType(n -> Component.translatable("arguments.item.overstacked", n));

    private final Item item;
    private final Map<DataComponentType<?>, Object> components;

    public ItemInput(Item item, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.components = Map.copyOf(components);
    }

    public Item getItem() { return item; }

    /** Ein Stapel des Items mit den Komponenten; ohne allowOversizedStacks nicht ueber seine Stapelgroesse. */
    @SuppressWarnings("unchecked")
    public ItemStack createItemStack(int count, boolean allowOversizedStacks) throws CommandSyntaxException {
        ItemStack stapel = new ItemStack(item, count);
        components.forEach((typ, wert) -> stapel.set((DataComponentType<Object>) typ, wert));
        // The error carries only the maximum stack size here; in Minecraft the overstacked message
        // also names the item.
        if (!allowOversizedStacks && count > stapel.getMaxStackSize()) throw ZU_VIELE.create(stapel.getMaxStackSize());
        return stapel;
    }
}
