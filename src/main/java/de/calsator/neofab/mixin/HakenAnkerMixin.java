package de.calsator.neofab.mixin;

import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Anker ohne eigene Mitglieder: Der {@code Patcher} sieht nur Klassen, auf die ein Mixin zielt; so
 * erreichen ihn die Ziele von {@code Umformen}, die sonst kein Mixin hat.
 */
@Mixin({BowItem.class, AbstractContainerMenu.class, ServerPlayerGameMode.class,
        AbstractFurnaceBlockEntity.class, ItemStack.class})
public abstract class HakenAnkerMixin {
}
