/*
 * Extension point through which a mod supplies its configuration screen. createScreen receives the
 * mod's container and the screen to return to.
 */
package de.calsator.neofab.neoforge.client.gui;

import de.calsator.neofab.fml.IExtensionPoint;
import de.calsator.neofab.fml.ModContainer;
import de.calsator.neofab.fml.ModList;
import de.calsator.neofab.neoforgespi.language.IModInfo;

import java.util.Optional;

import net.minecraft.client.gui.screens.Screen;

public interface IConfigScreenFactory extends IExtensionPoint {
    Screen createScreen(ModContainer container, Screen parent);

    /** Der Konfigurationsbildschirm, den die Mod angemeldet hat. */
    static Optional<IConfigScreenFactory> getForMod(IModInfo info) {
        // Empty when no container exists for the mod id, or when that container has no
        // IConfigScreenFactory extension.
        return ModList.get().getModContainerById(info.getModId()).flatMap(c -> c.getCustomExtension(IConfigScreenFactory.class));
    }
}
