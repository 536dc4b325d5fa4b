// Stand-in for Fabric API: net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider.
package net.fabricmc.fabric.api.menu.v1;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

/** Ein Menue-Anbieter, der dem Klienten beim Oeffnen Daten mitgibt (ServerPlayer.openMenu holt sie hier ab). */
public interface ExtendedMenuProvider<D> extends MenuProvider {
    D getScreenOpeningData(ServerPlayer player);
}
