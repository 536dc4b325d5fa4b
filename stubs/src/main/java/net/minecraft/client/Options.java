// Stand-in for Minecraft: net.minecraft.client.Options (client options with the vanilla key bindings).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** Die Tasten tragen Codes derselben Art wie die der Mods (E 8, F 9, Q 20, R 21, T 23, linke Umschalttaste 225), Maustasten 1 links, 2 Mitte, 3 rechts. */
public class Options {
    /**
     * The bindings always keep these defaults, while Minecraft's Options reads the player's key
     * bindings from options.txt when it is built.
     */
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 1, null);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 3, null);
    public final KeyMapping keyPickItem = new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, 2, null);
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.Type.KEYSYM, 8, null);
    public final KeyMapping keyUp = new KeyMapping("key.forward", InputConstants.Type.KEYSYM, 26, null);
    public final KeyMapping keyDown = new KeyMapping("key.back", InputConstants.Type.KEYSYM, 22, null);
    public final KeyMapping keyLeft = new KeyMapping("key.left", InputConstants.Type.KEYSYM, 4, null);
    public final KeyMapping keyRight = new KeyMapping("key.right", InputConstants.Type.KEYSYM, 7, null);
    public final KeyMapping keyJump = new KeyMapping("key.jump", InputConstants.Type.KEYSYM, 44, null);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", InputConstants.Type.KEYSYM, 225, null);
    public final KeyMapping keySprint = new KeyMapping("key.sprint", InputConstants.Type.KEYSYM, 224, null);
    public final KeyMapping keyDrop = new KeyMapping("key.drop", InputConstants.Type.KEYSYM, 20, null);
    public final KeyMapping keySwapOffhand = new KeyMapping("key.swapOffhand", InputConstants.Type.KEYSYM, 9, null);
    public final KeyMapping keyChat = new KeyMapping("key.chat", InputConstants.Type.KEYSYM, 23, null);
    /** Alle Tasten: die des Spiels und die bis zum Anlegen registrierten Mod-Tasten. */
    public final KeyMapping[] keyMappings = java.util.stream.Stream.concat(java.util.stream.Stream.of(keyAttack, keyUse, keyPickItem, keyInventory,
            keyUp, keyDown, keyLeft, keyRight, keyJump, keyShift, keySprint, keyDrop, keySwapOffhand, keyChat),
            net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper.registered().stream()).toArray(KeyMapping[]::new);
}
