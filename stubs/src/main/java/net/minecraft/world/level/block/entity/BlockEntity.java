// Stand-in for Minecraft: net.minecraft.world.level.block.entity.BlockEntity (data and logic attached to a block); Fabric API injects AttachmentTarget.
package net.minecraft.world.level.block.entity;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.impl.attachment.Anhaenge;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class BlockEntity implements AttachmentTarget {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    protected Level level;
    protected boolean remove;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() { return type; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState state) { this.blockState = state; }
    public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public boolean hasLevel() { return level != null; }
    public boolean isRemoved() { return remove; }
    public void setRemoved() { remove = true; }
    public void clearRemoved() { remove = false; }
    /**
     * Empty here, so a change marks nothing; Minecraft's setChanged passes level, position and
     * state to the static setChanged when a level is set.
     */
    public void setChanged() {}

    /** Markiert den Chunk der Stelle als geaendert. */
    protected static void setChanged(Level level, net.minecraft.core.BlockPos pos, BlockState state) {
        // Only the chunk is marked; Minecraft also has neighbours recheck comparator output when
        // the state is not air.
        if (level != null) level.getChunkAt(pos).markUnsaved();
    }

    /** Pfadglied fuer Problem-Meldungen. */
    public net.minecraft.util.ProblemReporter.PathElement problemPath() {
        return () -> "BlockEntity@" + getBlockPos().toShortString();
    }

    protected void loadAdditional(ValueInput input) {}
    protected void saveAdditional(ValueOutput output) {}

    public final void loadWithComponents(ValueInput input) {
        loadAdditional(input);
        // Fabric API: persistente Anhaenge zuruecklesen
        input.read(Anhaenge.SCHLUESSEL, CompoundTag.CODEC).ifPresent(t -> Anhaenge.laden(this, t, input.lookup()));
    }

    /** Nur die eigenen Daten (ohne Anhaenge und Kennung). */
    public final CompoundTag saveCustomOnly(HolderLookup.Provider registries) {
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registries);
        saveAdditional(out);
        return out.buildResult();
    }

    /** Daten fuer den Client beim Laden des Chunks (Standard: keine). */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return new CompoundTag(); }

    /** Paket bei Aenderungen (Standard: keins). */
    public net.minecraft.network.protocol.Packet<?> getUpdatePacket() { return null; }

    /** Bevor der Block entfernt wird: ein Behaelter laesst seinen Inhalt fallen. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (this instanceof net.minecraft.world.Container c && level != null) net.minecraft.world.Containers.dropContents(level, pos, c);
    }

    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registries);
        saveAdditional(out);
        CompoundTag anhaenge = Anhaenge.speichern(this, registries);
        if (!anhaenge.isEmpty()) out.store(Anhaenge.SCHLUESSEL, CompoundTag.CODEC, anhaenge);
        return out.buildResult();
    }

    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = saveWithoutMetadata(registries);
        var id = net.minecraft.core.registries.BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type);
        if (id != null) tag.putString("id", id.toString());
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        return tag;
    }
}
