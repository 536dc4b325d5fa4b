package de.calsator.neofab.neoforge.client.gui;

import de.calsator.neofab.fml.IExtensionPoint;
import de.calsator.neofab.fml.ModContainer;
import de.calsator.neofab.neoforgespi.language.IModInfo;

import java.util.Optional;

import net.minecraft.client.gui.screens.Screen;

public interface IConfigScreenFactory extends IExtensionPoint {
    Screen createScreen(ModContainer container, Screen parent);

    /**
     * Always returns an empty Optional whatever info is passed, so callers never receive a factory
     * from here.
     */
    static Optional<IConfigScreenFactory> getForMod(IModInfo info) {
        return Optional.empty();
    }
}
