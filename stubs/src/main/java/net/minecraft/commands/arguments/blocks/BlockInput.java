// Stand-in for Minecraft: net.minecraft.commands.arguments.blocks.BlockInput (a parsed block state from a command).
package net.minecraft.commands.arguments.blocks;

import net.minecraft.world.level.block.state.BlockState;

public class BlockInput {
    private final BlockState state;

    public BlockInput(BlockState state) { this.state = state; }

    public BlockState getState() { return state; }
}
