// Stand-in for Minecraft: net.minecraft.world.level.block.state.properties.WoodType (wood set with its sounds).
package net.minecraft.world.level.block.state.properties;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public record WoodType(String name, SoundEvent fenceGateOpen, SoundEvent fenceGateClose) {
    public static final WoodType OAK = new WoodType("oak", SoundEvents.FENCE_GATE_OPEN, SoundEvents.FENCE_GATE_CLOSE);
}
