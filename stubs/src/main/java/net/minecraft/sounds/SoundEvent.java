// Stand-in for Minecraft: net.minecraft.sounds.SoundEvent (a named sound; nothing is played).
package net.minecraft.sounds;

import java.util.Optional;
import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location, Optional<Float> fixedRange) {
    public static SoundEvent createVariableRangeEvent(Identifier id) { return new SoundEvent(id, Optional.empty()); }
    public static SoundEvent createFixedRangeEvent(Identifier id, float range) { return new SoundEvent(id, Optional.of(range)); }
}
