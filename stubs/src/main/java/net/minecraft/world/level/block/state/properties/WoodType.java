// Stand-in for Minecraft: net.minecraft.world.level.block.state.properties.WoodType (wood set with its sounds).
package net.minecraft.world.level.block.state.properties;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.SoundType;

public record WoodType(String name, BlockSetType setType, SoundType soundType, SoundType hangingSignSoundType,
                       SoundEvent fenceGateClose, SoundEvent fenceGateOpen) {
    /**
     * Stone sounds here; Minecraft's oak set uses the wood and hanging-sign sound types.
     */
    public static final WoodType OAK = new WoodType("oak", BlockSetType.OAK, SoundType.STONE, SoundType.STONE,
            SoundEvents.FENCE_GATE_CLOSE, SoundEvents.FENCE_GATE_OPEN);
}
