// Stand-in for Minecraft: net.minecraft.world.level.material.FluidState (the fluid in a block cell).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class FluidState {
    public boolean isEmpty() { return true; }
    public boolean is(TagKey<Fluid> tag) { return false; }
}
