// Stand-in for Minecraft: net.minecraft.world.level.block.CrossCollisionBlock (fences and panes: a post with arms to four sides).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Minecraft's version also has WATERLOGGED and collision shapes for the arms.
 */
public abstract class CrossCollisionBlock extends Block {
    public static final BooleanProperty NORTH = BooleanProperty.create("north");
    public static final BooleanProperty EAST = BooleanProperty.create("east");
    public static final BooleanProperty SOUTH = BooleanProperty.create("south");
    public static final BooleanProperty WEST = BooleanProperty.create("west");

    protected CrossCollisionBlock(BlockBehaviour.Properties properties) { super(properties); }
}
