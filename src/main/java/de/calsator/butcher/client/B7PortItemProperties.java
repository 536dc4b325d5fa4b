/*
 * Reads a JSON resource from the mod's assets during client setup and turns each entry into an
 * ItemPropertyFunction registered on the named item. Model overrides can then switch on
 * block-state properties, components, a custom-data compound, use and crossbow state, or damage.
 * register defers registerNow through enqueueWork, and registerNow walks items and their
 * properties. function builds one lambda per definition type, and isUsing, cmdList and indexMap
 * feed those lambdas. Unknown items and unsupported types are logged and skipped, and an exception
 * ends the load, keeping registrations made before it.
 */
package de.calsator.butcher.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.item.ItemPropertyFunction;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

import org.slf4j.Logger;

/**
 * Registers client-side item-property predicates described in a JSON resource of the mod.
 */
public final class B7PortItemProperties {
	private static final Logger LOGGER = LogUtils.getLogger();

	/** Compound in the CUSTOM_DATA component that the cmd_* predicates read their lists from. */
	public static final String CMD_KEY = "b7port_cmd";

	private B7PortItemProperties() {}

	public static void register(FMLClientSetupEvent event, String modId) {
		// Registration runs as enqueued work rather than directly on the event's thread.
		event.enqueueWork(() -> registerNow(modId));
	}

	/** {@code item_properties.json}: {@code items} maps an item id to its {@code property id -> predicate}. */
	public static int registerNow(String modId) {
		String path = "/assets/" + modId + "/b7port/item_properties.json";
		int registered = 0;
		// The leading slash makes getResourceAsStream resolve the path from the classpath root
		// rather than this class's package.
		try (InputStream in = B7PortItemProperties.class.getResourceAsStream(path)) {
			if (in == null) {
				LOGGER.warn("B7Port item properties: {} not found", path);
				return 0;
			}

			JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			// A file without an items object registers nothing and raises no error.
			JsonObject items = root.has("items") ? root.getAsJsonObject("items") : new JsonObject();
			for (Map.Entry<String, JsonElement> item : items.entrySet()) {
				ResourceLocation itemId = ResourceLocation.parse(item.getKey());
				if (!BuiltInRegistries.ITEM.containsKey(itemId)) {
					LOGGER.warn("B7Port item properties: unknown item {}", itemId);
					continue;
				}

				var value = BuiltInRegistries.ITEM.get(itemId);
				// Each property key is parsed as a ResourceLocation and becomes the predicate id,
				// and a non-object value makes getAsJsonObject throw, which ends the whole load in
				// the catch below.
				for (Map.Entry<String, JsonElement> property : item.getValue().getAsJsonObject().entrySet()) {
					ItemPropertyFunction function = function(property.getValue().getAsJsonObject());
					if (function == null) {
						LOGGER.warn("B7Port item properties: {} on {} has an unsupported type",
								property.getKey(), itemId);
						continue;
					}

					ItemProperties.register(value, ResourceLocation.parse(property.getKey()), function);
					registered++;
				}
			}

			LOGGER.info("B7Port item properties: registered {} predicates for {}", registered, modId);
		} catch (Exception e) {
			LOGGER.error("B7Port item properties: could not read {}", path, e);
		}

		return registered;
	}

	/**
	 * Settings are read once here and captured by the returned lambda, and each lambda returns 0
	 * when its data is absent. An unknown type string returns null, which registerNow logs and
	 * skips, while a missing type key throws.
	 */
	static ItemPropertyFunction function(JsonObject def) {
		return switch (def.get("type").getAsString()) {
			case "block_state" -> {
				String propertyKey = def.get("property").getAsString();
				// Example: with values {"lower":0,"upper":1}, a stack whose BLOCK_STATE holds
				// "upper" for the property gives 1, and a value not in the map or a missing
				// component gives 0.
				Map<String, Float> values = indexMap(def.getAsJsonObject("values"));
				yield (stack, level, entity, time) -> {
					BlockItemStateProperties state = stack.get(DataComponents.BLOCK_STATE);
					if (state == null) return 0F;

					String raw = state.properties().get(propertyKey);
					Float index = raw == null ? null : values.get(raw);
					return index == null ? 0F : index;
				};
			}

			case "has_component" -> {
				ResourceLocation typeId = ResourceLocation.parse(def.get("component").getAsString());
				yield (stack, level, entity, time) -> {
					// The type is looked up on every call, and the null check turns an id absent
					// from the registry into 0.
					DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(typeId);
					return type != null && stack.has(type) ? 1F : 0F;
				};
			}

			case "cmd_flag" -> {
				int index = def.get("index").getAsInt();
				yield (stack, level, entity, time) -> {
					ListTag flags = cmdList(stack, "flags", Tag.TAG_BYTE);
					// Any nonzero byte at the index counts as set, and an index past the end of
					// the list gives 0.
					return index < flags.size() && ((NumericTag) flags.get(index)).getAsByte() != 0 ? 1F : 0F;
				};
			}

			case "cmd_float" -> {
				int index = def.get("index").getAsInt();
				yield (stack, level, entity, time) -> {
					ListTag floats = cmdList(stack, "floats", Tag.TAG_FLOAT);
					// The stored float is returned unscaled.
					return index < floats.size() ? floats.getFloat(index) : 0F;
				};
			}

			case "cmd_string" -> {
				int index = def.get("index").getAsInt();
				Map<String, Float> values = indexMap(def.getAsJsonObject("values"));
				yield (stack, level, entity, time) -> {
					ListTag strings = cmdList(stack, "strings", Tag.TAG_STRING);
					// Example: strings ["raw","cooked"] with index 1 and values {"cooked":2} give
					// 2, and an unmapped string gives 0.
					Float found = index < strings.size() ? values.get(strings.getString(index)) : null;
					return found == null ? 0F : found;
				};
			}

			case "using_item" -> (stack, level, entity, time) -> isUsing(stack, entity) ? 1F : 0F;
			case "use_ticks" -> {
				// Example: a use duration of 32 ticks with 24 remaining and divisor 8 gives (32 -
				// 24) / 8 = 1, and without a divisor the raw elapsed tick count is returned.
				float divisor = def.has("divisor") ? def.get("divisor").getAsFloat() : 1F;
				yield (stack, level, entity, time) -> isUsing(stack, entity)
						? (stack.getUseDuration(entity) - entity.getUseItemRemainingTicks()) / divisor : 0F;
			}

			case "use_remaining" -> {
				float divisor = def.has("divisor") ? def.get("divisor").getAsFloat() : 1F;
				yield (stack, level, entity, time) -> isUsing(stack, entity)
						? entity.getUseItemRemainingTicks() / divisor : 0F;
			}

			case "crossbow_pull" -> (stack, level, entity, time) -> {
				// Example: 10 elapsed use ticks against a 25-tick charge duration give 0.4, and a
				// charged crossbow or a stack that is not the one in use gives 0.
				if (entity == null || CrossbowItem.isCharged(stack) || entity.getUseItem() != stack) return 0F;

				return (float) (stack.getUseDuration(entity) - entity.getUseItemRemainingTicks())
						/ CrossbowItem.getChargeDuration(stack, entity);
			};

			case "crossbow_charged" -> (stack, level, entity, time) ->
					CrossbowItem.isCharged(stack) ? 1F : 0F;

			case "crossbow_firework" -> (stack, level, entity, time) -> {
				ChargedProjectiles projectiles = stack.get(DataComponents.CHARGED_PROJECTILES);
				return projectiles != null && projectiles.contains(Items.FIREWORK_ROCKET) ? 1F : 0F;
			};

			// This returns raw damage points rather than a 0 to 1 fraction, so override thresholds
			// are written in damage points.
			case "damage_raw" -> (stack, level, entity, time) -> stack.getDamageValue();

			default -> null;
		};
	}

	private static boolean isUsing(ItemStack stack, LivingEntity entity) {
		// The stacks are compared by identity, so only the exact instance the entity is using
		// counts, not an equal copy.
		return entity != null && entity.isUsingItem() && entity.getUseItem() == stack;
	}

	private static ListTag cmdList(ItemStack stack, String list, int type) {
		CustomData data = stack.get(DataComponents.CUSTOM_DATA);
		// A missing CUSTOM_DATA component or compound yields an empty list, so callers need only a
		// size check.
		if (data == null || !data.contains(CMD_KEY)) return new ListTag();

		// getList returns an empty list when the key is absent or holds another tag type, and the
		// callers' size checks turn that into 0.
		return data.getUnsafe().getCompound(CMD_KEY).getList(list, type);
	}

	/**
	 * A missing values object gives an empty map, so every lookup misses and the callers' null
	 * checks return 0.
	 */
	private static Map<String, Float> indexMap(JsonObject values) {
		Map<String, Float> map = new HashMap<>();
		if (values != null) for (Map.Entry<String, JsonElement> value : values.entrySet()) {
			map.put(value.getKey(), value.getValue().getAsFloat());
		}

		return map;
	}
}
