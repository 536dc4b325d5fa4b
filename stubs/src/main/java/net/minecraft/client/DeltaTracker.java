// Stand-in for Minecraft: net.minecraft.client.DeltaTracker (frame time of the client).
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean ignoreFrozen);
}
