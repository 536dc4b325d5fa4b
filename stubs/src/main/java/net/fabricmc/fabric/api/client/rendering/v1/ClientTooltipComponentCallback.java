// Stand-in for Fabric API: net.fabricmc.fabric.api.client.rendering.v1.ClientTooltipComponentCallback.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

/** Macht aus Tooltip-Daten eine Klient-Komponente; der erste Zuhoerer mit Ergebnis gewinnt, sonst null. */
@FunctionalInterface
public interface ClientTooltipComponentCallback {
    Event<ClientTooltipComponentCallback> EVENT = EventFactory.createArrayBacked(ClientTooltipComponentCallback.class,
            ls -> data -> {
                for (ClientTooltipComponentCallback l : ls) {
                    ClientTooltipComponent c = l.getComponent(data);
                    if (c != null) return c;
                }
                return null;
            });

    ClientTooltipComponent getComponent(TooltipComponent data);
}
