// Stand-in for Minecraft: net.minecraft.sounds.SoundEvents (vanilla sounds, registered at bootstrap).
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Only these sounds are registered in this stub, each with a variable range, while Minecraft's
 * SoundEvents registers every vanilla sound.
 */
public final class SoundEvents {
    private SoundEvents() {}

    private static SoundEvent reg(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    public static final SoundEvent BUCKET_FILL = reg("item.bucket.fill");
    public static final SoundEvent BUCKET_EMPTY = reg("item.bucket.empty");
    public static final SoundEvent BUCKET_FILL_LAVA = reg("item.bucket.fill_lava");
    public static final SoundEvent BUCKET_EMPTY_LAVA = reg("item.bucket.empty_lava");
    public static final SoundEvent FENCE_GATE_OPEN = reg("block.fence_gate.open");
    public static final SoundEvent FENCE_GATE_CLOSE = reg("block.fence_gate.close");
    public static final SoundEvent ANVIL_LAND = reg("block.anvil.land");
    public static final SoundEvent BOTTLE_FILL = reg("item.bottle.fill");
    public static final SoundEvent GENERIC_SPLASH = reg("entity.generic.splash");
    public static final SoundEvent IRON_GOLEM_REPAIR = reg("entity.iron_golem.repair");
    public static final SoundEvent SLIME_BLOCK_BREAK = reg("block.slime_block.break");
    public static final SoundEvent SLIME_BLOCK_STEP = reg("block.slime_block.step");
    public static final SoundEvent SLIME_BLOCK_HIT = reg("block.slime_block.hit");
    public static final SoundEvent SLIME_BLOCK_FALL = reg("block.slime_block.fall");
    public static final net.minecraft.core.Holder<SoundEvent> ARMOR_EQUIP_LEATHER = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(reg("item.armor.equip_leather"));
    public static final net.minecraft.core.Holder<SoundEvent> ARMOR_EQUIP_CHAIN = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(reg("item.armor.equip_chain"));
    public static final net.minecraft.core.Holder<SoundEvent> ARMOR_EQUIP_GOLD = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(reg("item.armor.equip_gold"));
    public static final net.minecraft.core.Holder<SoundEvent> ARMOR_EQUIP_TURTLE = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(reg("item.armor.equip_turtle"));
    public static final net.minecraft.core.Holder<SoundEvent> ARMOR_EQUIP_NETHERITE = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(reg("item.armor.equip_netherite"));
    public static final SoundEvent BONE_MEAL_USE = reg("item.bone_meal.use");
    public static final SoundEvent ITEM_FRAME_ADD_ITEM = reg("entity.item_frame.add_item");
    public static final SoundEvent ITEM_FRAME_REMOVE_ITEM = reg("entity.item_frame.remove_item");
    public static final SoundEvent SCULK_BLOCK_SPREAD = reg("block.sculk.spread");
    public static final SoundEvent ANVIL_USE = reg("block.anvil.use");
    public static final SoundEvent BEACON_ACTIVATE = reg("block.beacon.activate");
    public static final SoundEvent BEACON_DEACTIVATE = reg("block.beacon.deactivate");
    public static final SoundEvent BOOK_PAGE_TURN = reg("item.book.page_turn");
    public static final SoundEvent CHAIN_BREAK = reg("block.chain.break");
    public static final SoundEvent CHAIN_STEP = reg("block.chain.step");
    public static final SoundEvent DISPENSER_FAIL = reg("block.dispenser.fail");
    public static final SoundEvent FIRE_AMBIENT = reg("block.fire.ambient");
    public static final SoundEvent FIRE_EXTINGUISH = reg("block.fire.extinguish");
    public static final SoundEvent GENERIC_EXTINGUISH_FIRE = reg("entity.generic.extinguish_fire");
    public static final SoundEvent GLASS_BREAK = reg("block.glass.break");
    public static final SoundEvent IRON_DOOR_CLOSE = reg("block.iron_door.close");
    public static final SoundEvent IRON_TRAPDOOR_OPEN = reg("block.iron_trapdoor.open");
    public static final SoundEvent ITEM_PICKUP = reg("entity.item.pickup");
    public static final SoundEvent LANTERN_BREAK = reg("block.lantern.break");
    public static final SoundEvent LANTERN_PLACE = reg("block.lantern.place");
    public static final SoundEvent LEVER_CLICK = reg("block.lever.click");
    public static final SoundEvent METAL_HIT = reg("block.metal.hit");
    public static final SoundEvent SHEEP_SHEAR = reg("entity.sheep.shear");
    public static final SoundEvent WOOD_BREAK = reg("block.wood.break");
    public static final SoundEvent BAMBOO_WOOD_BREAK = reg("block.bamboo_wood.break");
    public static final SoundEvent BAMBOO_WOOD_HIT = reg("block.bamboo_wood.hit");
    public static final SoundEvent BOOK_PUT = reg("item.book.put");
    public static final SoundEvent BRUSH_GENERIC = reg("item.brush.brushing.generic");
    public static final SoundEvent CHAIN_FALL = reg("block.chain.fall");
    public static final SoundEvent CHAIN_HIT = reg("block.chain.hit");
    public static final SoundEvent DECORATED_POT_HIT = reg("block.decorated_pot.hit");
    public static final SoundEvent DECORATED_POT_SHATTER = reg("block.decorated_pot.shatter");
    public static final SoundEvent GLASS_HIT = reg("block.glass.hit");
    public static final SoundEvent GLASS_STEP = reg("block.glass.step");
    public static final SoundEvent IRON_TRAPDOOR_CLOSE = reg("block.iron_trapdoor.close");
    public static final SoundEvent LANTERN_FALL = reg("block.lantern.fall");
    public static final SoundEvent LAVA_EXTINGUISH = reg("block.lava.extinguish");
    public static final SoundEvent METAL_STEP = reg("block.metal.step");
    public static final SoundEvent PLAYER_ATTACK_NODAMAGE = reg("entity.player.attack.nodamage");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = reg("entity.player.attack.sweep");
    public static final SoundEvent STONE_BREAK = reg("block.stone.break");
    public static final SoundEvent STONE_FALL = reg("block.stone.fall");
    public static final SoundEvent STONE_STEP = reg("block.stone.step");
    public static final SoundEvent WOODEN_TRAPDOOR_CLOSE = reg("block.wooden_trapdoor.close");
    public static final SoundEvent WOODEN_TRAPDOOR_OPEN = reg("block.wooden_trapdoor.open");
    public static final SoundEvent WOOD_FALL = reg("block.wood.fall");
    public static final SoundEvent WOOD_HIT = reg("block.wood.hit");
    public static final SoundEvent WOOL_BREAK = reg("block.wool.break");
    public static final SoundEvent WOOL_FALL = reg("block.wool.fall");
    public static final SoundEvent WOOL_HIT = reg("block.wool.hit");
    public static final SoundEvent WOOL_PLACE = reg("block.wool.place");
    public static final SoundEvent WOOL_STEP = reg("block.wool.step");
    public static final SoundEvent ZOMBIE_ATTACK_WOODEN_DOOR = reg("entity.zombie.attack_wooden_door");
    public static final SoundEvent ZOMBIE_BREAK_WOODEN_DOOR = reg("entity.zombie.break_wooden_door");
    public static final net.minecraft.core.Holder<SoundEvent> ITEM_BREAK = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(reg("entity.item.break"));
    public static final net.minecraft.core.Holder<SoundEvent> NOTE_BLOCK_BELL = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(reg("block.note_block.bell"));
    public static final net.minecraft.core.Holder<SoundEvent> NOTE_BLOCK_GUITAR = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(reg("block.note_block.guitar"));
    public static final net.minecraft.core.Holder<SoundEvent> NOTE_BLOCK_HAT = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(reg("block.note_block.hat"));
    public static final net.minecraft.core.Holder<SoundEvent> SHIELD_BLOCK = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(reg("item.shield.block"));
    public static final net.minecraft.core.Holder<SoundEvent> SHIELD_BREAK = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(reg("item.shield.break"));
}
