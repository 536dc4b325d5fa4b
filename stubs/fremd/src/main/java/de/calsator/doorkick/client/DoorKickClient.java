// Stand-in for DoorKick (b7_doorkick): de.calsator.doorkick.client.DoorKickClient (VR kick bridge; reached by reflection).
package de.calsator.doorkick.client;

import net.minecraft.client.Minecraft;

public final class DoorKickClient {
    private DoorKickClient() {}

    /** Zielt der Spieler auf eine tretbare Tuer? (hier nie) */
    public static boolean isVrKickTarget(Minecraft minecraft) { return false; }

    /** Tritt die anvisierte Tuer; true, wenn getreten wurde. */
    public static boolean tryVrKick(Minecraft minecraft) { return false; }
}
