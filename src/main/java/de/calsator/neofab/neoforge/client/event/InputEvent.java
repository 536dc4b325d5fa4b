/*
 * Abstract base for client input events, each a nested subclass: scrolling, mouse buttons as Pre
 * and Post, interaction keys and keyboard keys. Only MouseScrollingEvent, MouseButton.Pre and
 * InteractionKeyMappingTriggered implement ICancellableEvent. Only the last two classes keep any
 * of their arguments.
 */
package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.world.InteractionHand;

import org.joml.Vector2i;

/**
 * Eingaben ausserhalb von Bildschirmen: Mausrad, Maustasten, Tasten und die Interaktions-Tasten
 * (Schlagen, Benutzen, Auswaehlen).
 */
public abstract class InputEvent extends Event {

    /**
     * Protected, so only subclasses can be built.
     */
    protected InputEvent() {
    }

    /**
     * Mausrad ohne offenen Bildschirm; abgebrochen verwirft Vanilla das Scrollen.
     */
    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        /**
         * Offsets, direction, button states and cursor position as the mixin reads them. No
         * listener reads them yet, so only the cancel state is kept.
         */
        public MouseScrollingEvent(double scrollDeltaX, double scrollDeltaY, Vector2i rad,
                boolean leftDown, boolean rightDown, boolean middleDown, double mouseX, double mouseY) {
        }
    }

    /**
     * Eine Maustaste im Spielfenster; {@code Pre} davor, {@code Post} danach.
     */
    public abstract static class MouseButton extends InputEvent {
        /**
         * Both arguments are dropped, so neither Pre nor Post exposes the button or the action.
         */
        protected MouseButton(MouseButtonInfo info, int action) {
        }

        /** Abgebrochen wird die Taste gar nicht verbucht. */
        public static class Pre extends MouseButton implements ICancellableEvent {
            /**
             * Differs from Post only in implementing ICancellableEvent.
             */
            public Pre(MouseButtonInfo info, int action) {
                super(info, action);
            }
        }

        /**
         * Not cancellable, so it only reports the button.
         */
        public static class Post extends MouseButton {
            public Post(MouseButtonInfo info, int action) {
                super(info, action);
            }
        }
    }

    /**
     * Eine Interaktions-Taste loest aus: {@code button} 0 = Schlagen, 1 = Benutzen, 2 = Auswaehlen.
     * Beim Benutzen kommt das Ereignis einmal je Hand.
     */
    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        /**
         * Only the button number is kept, and it alone decides isAttack.
         */
        private final int button;

        /**
         * keyMapping and hand are accepted but not stored.
         */
        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) {
            this.button = button;
        }

        /**
         * Always true: nothing can switch the swing off, so a cancelled interaction still swings
         * the hand.
         */
        public boolean shouldSwingHand() {
            return true;
        }

        /**
         * For example, button 0 gives true, while 1 (use), 2 (pick) and any other number give
         * false.
         */
        public boolean isAttack() {
            return button == 0;
        }
    }

    /**
     * Eine Taste wurde gedrueckt, gehalten oder losgelassen ({@code action} wie GLFW: 1 Druck,
     * 0 Loslassen, 2 Wiederholung).
     */
    public static class Key extends InputEvent {
        /**
         * Stored as given; getKeyEvent returns the same object.
         */
        private final KeyEvent keyEvent;
        private final int action;

        /**
         * Not cancellable, because Key does not implement ICancellableEvent.
         */
        public Key(KeyEvent keyEvent, int action) {
            this.keyEvent = keyEvent;
            this.action = action;
        }

        public KeyEvent getKeyEvent() {
            return keyEvent;
        }

        public int getAction() {
            return action;
        }
    }
}
