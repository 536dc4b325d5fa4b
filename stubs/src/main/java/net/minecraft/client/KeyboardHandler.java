// Stand-in for Minecraft: net.minecraft.client.KeyboardHandler (turns key events into key mappings and screen input).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.input.KeyEvent;

public class KeyboardHandler {
    /** Taste gedrueckt (1), losgelassen (0) oder gehalten (2): die Taste gilt als gehalten, die Belegung wird gesetzt, ein Druck gezaehlt. */
    public void keyPress(long window, int action, KeyEvent event) {
        // The window handle is ignored here, while Minecraft handles a key event only when it
        // comes from its own game window.
        InputConstants.gehalten(event.key(), action != 0);
        InputConstants.Key key = new InputConstants.Key(InputConstants.Type.KEYSYM, event.key());
        KeyMapping.set(key, action != 0);
        if (action == 1) KeyMapping.click(key);
    }
}
