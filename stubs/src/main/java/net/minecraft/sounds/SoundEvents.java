// Stand-in for Minecraft: net.minecraft.sounds.SoundEvents (vanilla sounds, registered at bootstrap).
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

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
}
