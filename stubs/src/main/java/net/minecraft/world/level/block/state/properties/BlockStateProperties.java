// Stand-in for Minecraft: net.minecraft.world.level.block.state.properties.BlockStateProperties (shared vanilla properties).
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    public static final BooleanProperty FALLING = BooleanProperty.create("falling");
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);
    public static final IntegerProperty LEVEL_FLOWING = IntegerProperty.create("level", 1, 8);
    private BlockStateProperties() {}
}
