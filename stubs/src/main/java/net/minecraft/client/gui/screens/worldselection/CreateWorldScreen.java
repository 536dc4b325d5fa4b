// Stand-in for Minecraft: net.minecraft.client.gui.screens.worldselection.CreateWorldScreen (new-world screen; onCreate is a mixin target).
package net.minecraft.client.gui.screens.worldselection;

import com.mojang.serialization.Lifecycle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends Screen {
    private final RegistryAccess.Frozen registries;

    public CreateWorldScreen(RegistryAccess.Frozen registries) {
        super(Component.translatable("selectWorld.create"));
        this.registries = registries;
    }

    /** Anlegen: bei unsicherem Reifegrad der Register warnt das Spiel erst (hier: nur die Angabe). */
    private boolean onCreate() {
        Lifecycle reife = registries.allRegistriesLifecycle();
        // Only reports stability; creates no world and shows no warning.
        return reife == Lifecycle.stable();
    }
}
