// Stand-in for Minecraft: net.minecraft.world.level.block.state.properties.BlockStateProperties (shared vanilla properties).
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    public static final BooleanProperty FALLING = BooleanProperty.create("falling");
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);
    public static final IntegerProperty LEVEL_FLOWING = IntegerProperty.create("level", 1, 8);
    public static final EnumProperty<net.minecraft.core.Direction> HORIZONTAL_FACING = EnumProperty.create("facing", net.minecraft.core.Direction.class,
            net.minecraft.core.Direction.NORTH, net.minecraft.core.Direction.EAST, net.minecraft.core.Direction.SOUTH, net.minecraft.core.Direction.WEST);
    private BlockStateProperties() {}
}
