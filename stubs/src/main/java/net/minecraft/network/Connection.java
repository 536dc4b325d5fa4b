// Stand-in for Minecraft: net.minecraft.network.Connection (a network connection; nothing is sent over a wire here).
package net.minecraft.network;

import net.minecraft.network.chat.Component;

public class Connection {
    /** Kein Netz: nichts zu trennen. */
    public void disconnect(Component grund) {
    }
}
