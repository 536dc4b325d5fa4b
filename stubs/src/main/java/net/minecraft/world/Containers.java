// Stand-in for Minecraft: net.minecraft.world.Containers (dropping a container's contents into the level).
package net.minecraft.world;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {}

    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) dropItemStack(level, pos, container.getItem(i));
    }

    public static void dropContents(Level level, BlockPos pos, List<ItemStack> items) {
        for (ItemStack s : items) dropItemStack(level, pos, s);
    }

    /** Wirft den Stapel an der Stelle als Item-Entity aus. */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide()) return;
        // One entity takes the whole stack, at the exact point and with no motion; Minecraft
        // splits it into small random stacks thrown from random spots with random velocity.
        level.addFreshEntity(new ItemEntity(level, x, y, z, stack.copy()));
        stack.setCount(0);
    }

    /** Wirft den Stapel mitten im Block als Item-Entity aus. */
    private static void dropItemStack(Level level, BlockPos pos, ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide()) return;
        level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack.copy()));
        stack.setCount(0);
    }
}
