// Stand-in for Fabric API: net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource (source type of client commands).
package net.fabricmc.fabric.api.client.command.v2;

/** Quelle eines Klient-Befehls; die Befehle der Mods lesen von ihr nichts (sie fuehren mit eigener Quelle aus). */
public interface FabricClientCommandSource {
}
