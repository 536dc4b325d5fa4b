/*
 * Hooks a block entity provides; NeoFab's server bridges call onLoad when one loads and
 * onChunkUnloaded when its chunk unloads.
 */
package de.calsator.neofab;

import net.minecraft.network.Connection;
import net.minecraft.world.level.storage.ValueInput;

/** Zusätzliche Block-Entity-Haken nach NeoForge-Art. */
public interface NeoFabBlockEntity {

    void onDataPacket(Connection net, ValueInput tag);

    void handleUpdateTag(ValueInput tag);

    void onLoad();

    void onChunkUnloaded();

    void requestModelDataUpdate();
}
