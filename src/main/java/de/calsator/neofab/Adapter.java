/*
 * Builds an iron, metal-sounding fence-gate wood type with caller-chosen open and close sounds.
 */
package de.calsator.neofab;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;

public final class Adapter
{
	private Adapter()
	{}

	/**
	 * Eisen-Holzart fuer Zauntore mit eigenem Oeffnen- und Schliess-Ton.
	 */
	public static WoodType zauntorTyp(final SoundEvent oeffnenTon, final SoundEvent schliessTon)
	{
		// The constructor takes the close sound before the open sound, hence the swapped argument
		// order.
		return new WoodType("b7_neofab_gate", BlockSetType.IRON, SoundType.METAL, SoundType.METAL,
			schliessTon, oeffnenTon);
	}
}
