// Stand-in for Minecraft: net.minecraft.client.gui.components.EditBox (a one-line text field).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        // No length limit, filter or responder applies, unlike the game.
        this.value = value;
    }

    @Override public String toString() {
        return message.getString() + " = " + value;
    }
}
