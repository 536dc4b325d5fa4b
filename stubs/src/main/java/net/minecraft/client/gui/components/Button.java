// Stand-in for Minecraft: net.minecraft.client.gui.components.Button (a push button).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /** Der Knopf wird gedrueckt. */
    public void onPress() {
        onPress.onPress(this);
    }

    @Override public String toString() {
        return "[" + message.getString() + "]";
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button knopf);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;
        private Object createNarration;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /**
         * Lacking pos, size and tooltip setters, every button is built at 0,0 with the game's 150
         * by 20 default.
         */
        public Button build() {
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
