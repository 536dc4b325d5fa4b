/*
 * Adds fixed trades to the butcher profession when the villager trades event fires. A static table
 * of records is walked, and each entry becomes an ItemListing appended to the list for its trade
 * level. Item ids are resolved only when an offer is generated, not when the table is built.
 */
package de.calsator.butcher.event;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;

/**
 * Adds the mod's trades to the butcher villager, per trade level.
 */
public final class VillagerTrades1211 {
	private VillagerTrades1211() {}

	/**
	 * Fields are the trade level, the cost item id and count, the result item id and count, the
	 * maximum uses and the xp granted. Example: the first entry takes 10 salt for 1 emerald, can
	 * be used 16 times and gives 2 xp.
	 */
	private record Trade(int level, String wants, int wantsCount, String gives, int givesCount, int maxUses, int xp) {}

	private static final List<Trade> BUTCHER = List.of(
			new Trade(1, "b7_butcher:salt", 10, "minecraft:emerald", 1, 16, 2),
			new Trade(1, "minecraft:emerald", 1, "b7_butcher:hook", 2, 12, 1),
			new Trade(2, "b7_butcher:animal_fat", 12, "minecraft:emerald", 1, 16, 10),
			new Trade(2, "minecraft:emerald", 3, "b7_butcher:iron_cleaver", 1, 6, 5),
			new Trade(3, "minecraft:emerald", 4, "b7_butcher:iron_skinning_knife", 1, 6, 10),
			new Trade(3, "minecraft:emerald", 1, "b7_butcher:butcher_sponge", 2, 12, 10),
			new Trade(4, "minecraft:emerald", 6, "b7_butcher:sausage_attachment", 1, 4, 15),
			new Trade(4, "minecraft:emerald", 1, "b7_butcher:cooked_sausage", 4, 12, 15),
			new Trade(5, "minecraft:emerald", 8, "b7_butcher:iron_hacksaw", 1, 4, 30),
			new Trade(5, "minecraft:emerald", 24, "b7_butcher:coin", 1, 1, 30));

	private static Item item(String id) {
		return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
	}

	public static void onVillagerTrades(VillagerTradesEvent event) {
		if (event.getType() != VillagerProfession.BUTCHER) return;

		for (Trade trade : BUTCHER) {
			List<VillagerTrades.ItemListing> listings = event.getTrades().get(trade.level());
			// A level missing from the event's map is skipped, and no list is created for it.
			if (listings == null) continue;

			// The listing ignores the entity and the random source, so each offer from an entry is
			// the same, and 0.05F is the offer's price multiplier.
			listings.add((entity, random) -> new MerchantOffer(
					new ItemCost(item(trade.wants()), trade.wantsCount()),
					new ItemStack(item(trade.gives()), trade.givesCount()),
					trade.maxUses(), trade.xp(), 0.05F));
		}
	}
}
