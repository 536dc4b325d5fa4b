// Stand-in for Minecraft: net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket (block-entity data sent to the client).
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public record ClientboundBlockEntityDataPacket(BlockPos pos, BlockEntityType<?> type, CompoundTag tag) implements Packet<ClientGamePacketListener> {
    /** Mit den Daten aus getUpdateTag des Block-Entitys. */
    public static ClientboundBlockEntityDataPacket create(BlockEntity be) {
        return new ClientboundBlockEntityDataPacket(be.getBlockPos(), be.getType(), be.getUpdateTag(be.getLevel().registryAccess()));
    }
}
