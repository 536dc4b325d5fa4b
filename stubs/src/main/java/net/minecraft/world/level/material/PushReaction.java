// Stand-in for Minecraft: net.minecraft.world.level.material.PushReaction (what a piston does to a block).
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL, DESTROY, BLOCK, IGNORE, PUSH_ONLY, POPPED, IMMOVEABLE
}
