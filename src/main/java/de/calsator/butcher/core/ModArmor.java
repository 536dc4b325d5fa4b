package de.calsator.butcher.core;

import de.calsator.butcher.B7Butcher;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;

/**
 * Builds and caches the ArmorMaterial of each mod armour set: durability factor,
 * per-slot defence (boots/legs/chest/helm), enchantability, base
 * toughness/knockback resistance, equip sound, repair tag and the client
 * equipment asset.
 */
public final class ModArmor {

	private ModArmor() {
	}

	// The BODY slot reuses the chest value.
	private static Map<ArmorType, Integer> def(int boots, int leg, int chest, int helm) {
		EnumMap<ArmorType, Integer> map = new EnumMap<>(ArmorType.class);
		map.put(ArmorType.BOOTS, boots);
		map.put(ArmorType.LEGGINGS, leg);
		map.put(ArmorType.CHESTPLATE, chest);
		map.put(ArmorType.HELMET, helm);
		map.put(ArmorType.BODY, chest);
		return map;
	}

	private static ResourceKey<EquipmentAsset> asset(String set) {
		// The equipment asset id is the bare set name, so every set, including fallback names,
		// needs a client asset under that name.
		return ResourceKey.create(EquipmentAssets.ROOT_ID, B7Butcher.id(set));
	}

	private static TagKey<Item> repair(String set) {
		// For example, "fur_suit" resolves to the item tag "repairs_fur_suit".
		return TagKey.create(Registries.ITEM, B7Butcher.id("repairs_" + set));
	}

	private static final Map<String, ArmorMaterial> CACHE = new HashMap<>();

	/**
	 * @param set armour set name (butcher_apron, bloody_butcher_apron, fur_suit,
	 *            turtle_shell_armor, dragon_scale_armor, brute_armor,
	 *            icy_necklace); other names get a leather-like fallback
	 */
	public static ArmorMaterial forSet(String set) {
		// Each set name builds its material once, and later calls return that same cached
		// instance.
		return CACHE.computeIfAbsent(set, s -> switch (s) {
			// Both apron variants share stats and the vanilla leather repair tag, but each keeps
			// its own asset.
			case "butcher_apron", "bloody_butcher_apron" ->
				new ArmorMaterial(6, def(1, 2, 3, 1), 15, SoundEvents.ARMOR_EQUIP_LEATHER,
					0.0F, 0.0F, ItemTags.REPAIRS_LEATHER_ARMOR, asset(s));
			case "fur_suit" ->
				new ArmorMaterial(8, def(1, 2, 3, 1), 15, SoundEvents.ARMOR_EQUIP_LEATHER,
					0.0F, 0.0F, repair("fur_suit"), asset(s));
			case "turtle_shell_armor" ->
				new ArmorMaterial(22, def(2, 5, 6, 2), 9, SoundEvents.ARMOR_EQUIP_TURTLE,
					0.5F, 0.0F, repair("turtle_shell_armor"), asset(s));
			case "dragon_scale_armor" ->
				new ArmorMaterial(42, def(3, 6, 8, 3), 18, SoundEvents.ARMOR_EQUIP_NETHERITE,
					4.0F, 0.15F, repair("dragon_scale_armor"), asset(s));
			case "brute_armor" ->
				new ArmorMaterial(12, def(1, 4, 5, 2), 20, SoundEvents.ARMOR_EQUIP_GOLD,
					0.0F, 0.0F, ItemTags.REPAIRS_GOLD_ARMOR, asset(s));
			// Only the chest and body slots give defence (1 point). Boots, leggings and helmet
			// give none.
			case "icy_necklace" ->
				new ArmorMaterial(10, def(0, 0, 1, 0), 12, SoundEvents.ARMOR_EQUIP_CHAIN,
					0.0F, 0.0F, repair("icy_necklace"), asset(s));
			// Fallback for any other set name.
			default ->
				new ArmorMaterial(5, def(1, 1, 2, 1), 15, SoundEvents.ARMOR_EQUIP_LEATHER,
					0.0F, 0.0F, ItemTags.WOOL, asset(s));
		});
	}
}
