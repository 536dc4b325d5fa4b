// Stand-in for Minecraft: net.minecraft.client.Options (client options with the vanilla key bindings).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, null);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, null);
    public final KeyMapping keyPickItem = new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, 2, null);
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.Type.KEYSYM, 69, null);
    public final KeyMapping keyUp = new KeyMapping("key.forward", InputConstants.Type.KEYSYM, 87, null);
    public final KeyMapping keyDown = new KeyMapping("key.back", InputConstants.Type.KEYSYM, 83, null);
    public final KeyMapping keyLeft = new KeyMapping("key.left", InputConstants.Type.KEYSYM, 65, null);
    public final KeyMapping keyRight = new KeyMapping("key.right", InputConstants.Type.KEYSYM, 68, null);
    public final KeyMapping keyJump = new KeyMapping("key.jump", InputConstants.Type.KEYSYM, 32, null);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", InputConstants.Type.KEYSYM, 340, null);
    public final KeyMapping keySprint = new KeyMapping("key.sprint", InputConstants.Type.KEYSYM, 341, null);
    /** Alle Tasten: die des Spiels und die bis zum Anlegen registrierten Mod-Tasten. */
    public final KeyMapping[] keyMappings = java.util.stream.Stream.concat(java.util.stream.Stream.of(keyAttack, keyUse, keyPickItem, keyInventory,
            keyUp, keyDown, keyLeft, keyRight, keyJump, keyShift, keySprint),
            net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper.registered().stream()).toArray(KeyMapping[]::new);
}
