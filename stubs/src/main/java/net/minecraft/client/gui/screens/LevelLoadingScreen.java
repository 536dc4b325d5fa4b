// Stand-in for Minecraft: net.minecraft.client.gui.screens.LevelLoadingScreen (the screen shown while a world loads).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class LevelLoadingScreen extends Screen {
    public LevelLoadingScreen() { super(Component.translatable("connect.joining")); }
}
