// Stand-in for Minecraft: net.minecraft.client.Options (client options with the vanilla key bindings).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, null);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, null);
    public final KeyMapping keyPickItem = new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, 2, null);
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.Type.KEYSYM, 69, null);
    /** Alle Tasten: die des Spiels und die bis zum Anlegen registrierten Mod-Tasten. */
    public final KeyMapping[] keyMappings = java.util.stream.Stream.concat(java.util.stream.Stream.of(keyAttack, keyUse, keyPickItem, keyInventory),
            net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper.registered().stream()).toArray(KeyMapping[]::new);
}
