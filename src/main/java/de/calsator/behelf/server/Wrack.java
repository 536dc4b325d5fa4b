/*
 * Finds the cells of a multi-block vehicle along one horizontal axis and copies single block-state
 * properties between different blocks by property name. zellen walks outward from an anchor, and
 * kopiere carries a value across through its string name.
 */
package de.calsator.behelf.server;

import de.calsator.behelf.B7Behelf;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Zellen eines mehrteiligen Fahrzeugs: gleich ausgerichtete Fahrzeugblöcke
 * bis zu zwei Felder vor und hinter dem Anker.
 */
public final class Wrack {

    public static final TagKey<Block> FAHRZEUG =
            TagKey.create(Registries.BLOCK, B7Behelf.id("fahrzeug"));

    private Wrack() {}

    /**
     * The axis comes from erlaubt, not from the block at the anchor. The anchor comes first, then
     * up to two cells ahead, nearest first, then up to two behind, for one to five positions. Each
     * direction stops at its first mismatch, so a gap ends that side.
     */
    public static List<BlockPos> zellen(ServerLevel level, BlockPos anker, BlockState erlaubt) {
        ArrayList<BlockPos> zellen = new ArrayList<>();
        zellen.add(anker.immutable());
        // Without a horizontal facing, only the anchor is returned.
        if (!erlaubt.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) return zellen;
        Direction blick = erlaubt.getValue(BlockStateProperties.HORIZONTAL_FACING);
        for (Direction richtung : new Direction[]{blick, blick.getOpposite()}) {
            BlockPos cursor = anker;
            for (int i = 0; i < 2; i++) {
                cursor = cursor.relative(richtung);
                BlockState state = level.getBlockState(cursor);
                if (!state.is(FAHRZEUG)
                        || !state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                        || state.getValue(BlockStateProperties.HORIZONTAL_FACING) != blick) break;
                zellen.add(cursor.immutable());
            }
        }
        return zellen;
    }

    /** Überträgt den Wert einer gleichnamigen Eigenschaft; fehlt sie oder passt der Wert nicht, bleibt das Ziel unverändert. */
    public static BlockState kopiere(BlockState quelle, BlockState ziel, String eigenschaft) {
        // The property is looked up by name in each block's own state definition, so the two
        // Property objects may differ.
        Property<?> von = quelle.getBlock().getStateDefinition().getProperty(eigenschaft);
        Property<?> nach = ziel.getBlock().getStateDefinition().getProperty(eigenschaft);
        if (von == null || nach == null) return ziel;
        // The value travels by its name. For example, a facing of "north" in the source is parsed
        // by the target property. A name the target does not accept leaves ziel unchanged.
        Optional<?> wert = nach.getValue(von.getName(quelle.getValue(von)));
        // Raw casts are needed because the property type is only known as a wildcard.
        return wert.isPresent() ? ziel.setValue((Property) nach, (Comparable) wert.get()) : ziel;
    }
}
