package de.calsator.neofab;

import java.util.List;

import net.minecraft.world.entity.item.ItemEntity;

/** Mixin-Schnittstelle: die beim Tod gesammelten Beute-Entities. */
public interface BeuteSammler
{
	/**
	 * The neofab$ prefix keeps this mixin-added method from clashing with members of the target
	 * class.
	 */
	List<ItemEntity> neofab$todesBeute();
}
