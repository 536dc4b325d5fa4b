// Stand-in for Fabric API: net.fabricmc.fabric.api.event.registry.FabricRegistry (implemented by the host's registries).
package net.fabricmc.fabric.api.event.registry;

import net.minecraft.resources.Identifier;

/** Zusatz der Register: Aliasnamen, die beim Nachschlagen auf einen anderen Eintrag zeigen. */
public interface FabricRegistry {
    void addAlias(Identifier old, Identifier newId);
}
