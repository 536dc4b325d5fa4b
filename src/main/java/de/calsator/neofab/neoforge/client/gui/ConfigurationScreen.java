package de.calsator.neofab.neoforge.client.gui;

import de.calsator.neofab.fml.ModContainer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Konfigurationsbildschirm einer Mod, als {@code ConfigurationScreen::new} fuer
 * {@link IConfigScreenFactory} angemeldet. Er zeigt nur den Mod-Namen als Titel; die Werte stehen
 * in {@code config/<modid>-<typ>.toml}. Schliessen fuehrt zum vorigen Bildschirm zurueck.
 */
public class ConfigurationScreen extends Screen {
    private final Screen eltern;

    public ConfigurationScreen(ModContainer container, Screen eltern) {
        super(Component.literal(container.getModInfo().getDisplayName()));
        this.eltern = eltern;
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().gui.setScreen(eltern);
    }
}
