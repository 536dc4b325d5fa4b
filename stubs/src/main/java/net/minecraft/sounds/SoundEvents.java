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
}
