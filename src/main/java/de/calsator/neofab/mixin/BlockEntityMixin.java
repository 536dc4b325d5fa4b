/*
 * Merged into BlockEntity, so every block entity implements NeoFabBlockEntity, and the five hooks
 * do nothing unless a subclass overrides them.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.NeoFabBlockEntity;

import net.minecraft.network.Connection;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.ValueInput;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Gibt jeder Block-Entity die Lebenszyklus-Schnittpunkte mit leeren Standardwerten, die
 * Unterklassen überschreiben.
 */
@Mixin(BlockEntity.class)
public abstract class BlockEntityMixin implements NeoFabBlockEntity {

    /**
     * Empty, so calling any of these hooks on a block entity that does not override it has no
     * effect.
     */
    @Override
    public void onDataPacket(Connection net, ValueInput tag) {
    }

    @Override
    public void handleUpdateTag(ValueInput tag) {
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onChunkUnloaded() {
    }

    @Override
    public void requestModelDataUpdate() {
    }
}
