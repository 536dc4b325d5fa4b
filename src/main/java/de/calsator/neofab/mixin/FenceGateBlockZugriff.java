package de.calsator.neofab.mixin;

import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.properties.WoodType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Erlaubt den Zugriff auf die Holzart eines Zauntors.
 */
@Mixin(FenceGateBlock.class)
public interface FenceGateBlockZugriff {

    /**
     * Getter for the wood type of a fence gate.
     */
    @Accessor("type")
    WoodType neofab$typ();
}
