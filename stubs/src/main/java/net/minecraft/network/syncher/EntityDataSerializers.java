// Stand-in for Minecraft: net.minecraft.network.syncher.EntityDataSerializers (the kinds of synced entity values).
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    private EntityDataSerializers() {}

    /**
     * These serializers are empty and encode nothing; the game's ones carry a stream codec that
     * writes the value to the network.
     */
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<net.minecraft.world.level.block.state.BlockState> BLOCK_STATE = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<net.minecraft.core.Direction> DIRECTION = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<net.minecraft.world.item.ItemStack> ITEM_STACK = new EntityDataSerializer<>() {};
}
