// Stand-in for Minecraft: net.minecraft.world.level.block.FenceGateBlock (gate of a wood type).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.WoodType;

/**
 * Unlike Minecraft's gate, this stub has no facing, open, powered or in-wall state.
 */
public class FenceGateBlock extends Block {
    private final WoodType type;

    public FenceGateBlock(WoodType type, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
    }
}
