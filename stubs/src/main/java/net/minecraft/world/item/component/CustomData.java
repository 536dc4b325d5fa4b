// Stand-in for Minecraft: net.minecraft.world.item.component.CustomData (free NBT data on an item stack).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    /**
     * Accepts only a compound; Minecraft's codec also reads the tag as an SNBT string.
     */
    public static final Codec<CustomData> CODEC = CompoundTag.CODEC.xmap(CustomData::new, c -> c.tag);

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) { this.tag = tag; }

    public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }

    /** Eine Kopie; Aenderungen wirken erst mit einem neuen CustomData. */
    public CompoundTag copyTag() { return tag.copy(); }

    @Override public boolean equals(Object o) { return o instanceof CustomData c && tag.equals(c.tag); }
    @Override public int hashCode() { return tag.hashCode(); }
    @Override public String toString() { return tag.toString(); }
}
