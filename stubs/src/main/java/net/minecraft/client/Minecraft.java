// Stand-in for Minecraft: net.minecraft.client.Minecraft (the client; one plain instance, no window).
package net.minecraft.client;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANZ = new Minecraft();

    public final Gui gui = new Gui();
    /** Der eigene Spieler; null ausserhalb einer Welt. */
    public volatile LocalPlayer player;

    public static Minecraft getInstance() {
        return INSTANZ;
    }

    /** Null, solange keine Welt betreten ist. */
    public ClientPacketListener getConnection() {
        LocalPlayer p = player;
        return p == null ? null : p.connection;
    }

    /** Ohne Tastatur ist Shift nie gedrueckt. */
    public boolean hasShiftDown() {
        return false;
    }
}
