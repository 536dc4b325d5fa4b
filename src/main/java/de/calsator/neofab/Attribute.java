/*
 * Computes an item stack's attribute modifiers by letting listeners of an item-attribute event
 * adjust the stack's stored modifiers component.
 */
package de.calsator.neofab;

import de.calsator.neofab.neoforge.event.ItemAttributeModifierEvent;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/** Modder-Attribute: die Fabric-Sicht des {@code ItemAttributeModifierEvent}. */
public final class Attribute
{
	private Attribute()
	{}

	public static ItemAttributeModifiers berechnet(final ItemStack stack, final ItemAttributeModifiers original)
	{
		// Empty stacks and buses without a listener for this event skip the event and return the
		// input unchanged.
		if (stack.isEmpty() || !Bus.GLOBAL.hat(ItemAttributeModifierEvent.class))
			return original;
		return Bus.GLOBAL.post(new ItemAttributeModifierEvent(stack, original)).build();
	}

	/** Die volle Abfragekette: die Component lesen, das Event spielen lassen. */
	public static ItemAttributeModifiers berechnet(final ItemStack stack)
	{
		// A stack without the component starts from the empty modifier set.
		return berechnet(stack, stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY));
	}
}
