/*
 * Models a screen's lifecycle as a tree of event classes. Each group (init, keys, characters,
 * mouse, render, close, open) is an abstract class whose nested subclasses are the concrete
 * events. Every event carries the screen it concerns through the shared base. Only Render also
 * keeps its graphics target, and only Opening keeps a second screen. Pre variants and Opening
 * implement ICancellableEvent; Post, Background, Foreground and Closing do not, so listeners on
 * those can only observe.
 */
package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.ICancellableEvent;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

/**
 * Ereignisse eines Bildschirms: Aufbau, Eingaben, Zeichnen, Oeffnen und Schliessen. Die
 * {@code Pre}-Varianten sind abbrechbar; abgebrochen laesst Vanilla die Handlung aus.
 */
public abstract class ScreenEvent extends Event {
    /**
     * Set once per event and never replaced. For Opening it is the screen being left, which may be
     * null.
     */
    private final Screen screen;

    /**
     * Protected, so only the concrete nested subclasses can create an event.
     */
    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    /**
     * Aufbau des Bildschirms: die Kinder als feste Momentaufnahme, dazu Rueckrufe zum Hinzufuegen
     * und Entfernen von Widgets.
     */
    public abstract static class Init extends ScreenEvent {
        /**
         * Init stores none of its extra arguments. A listener reaches the widgets only through
         * getScreen().
         */
        protected Init(Screen screen, List<GuiEventListener> kinder,
                Consumer<GuiEventListener> dazu, Consumer<GuiEventListener> weg) {
            super(screen);
        }

        /**
         * The only Init variant a listener can cancel.
         */
        public static class Pre extends Init implements ICancellableEvent {
            public Pre(Screen screen, List<GuiEventListener> kinder,
                    Consumer<GuiEventListener> dazu, Consumer<GuiEventListener> weg) {
                super(screen, kinder, dazu, weg);
            }
        }

        /**
         * Posted for the finished setup. It cannot be cancelled.
         */
        public static class Post extends Init {
            public Post(Screen screen, List<GuiEventListener> kinder,
                    Consumer<GuiEventListener> dazu, Consumer<GuiEventListener> weg) {
                super(screen, kinder, dazu, weg);
            }
        }
    }

    /** Eine Taste wurde im Bildschirm gedrueckt. */
    public abstract static class KeyPressed extends ScreenEvent {
        /**
         * Only the screen is kept; the event offers no getter for the KeyEvent.
         */
        protected KeyPressed(Screen screen, KeyEvent taste) {
            super(screen);
        }

        /**
         * Cancellable, so a listener can claim the key press before the screen handles it.
         */
        public static class Pre extends KeyPressed implements ICancellableEvent {
            public Pre(Screen screen, KeyEvent taste) {
                super(screen, taste);
            }
        }

        /**
         * The post-press variant carries no cancel flag.
         */
        public static class Post extends KeyPressed {
            public Post(Screen screen, KeyEvent taste) {
                super(screen, taste);
            }
        }
    }

    /** Eine Taste wurde im Bildschirm losgelassen. */
    public abstract static class KeyReleased extends ScreenEvent {
        /**
         * Key release has only a Pre variant in this hierarchy.
         */
        protected KeyReleased(Screen screen, KeyEvent taste) {
            super(screen);
        }

        public static class Pre extends KeyReleased implements ICancellableEvent {
            public Pre(Screen screen, KeyEvent taste) {
                super(screen, taste);
            }
        }
    }

    /** Ein Zeichen wurde im Bildschirm getippt. */
    public abstract static class CharacterTyped extends ScreenEvent {
        /**
         * Character input likewise offers only the cancellable Pre variant.
         */
        protected CharacterTyped(Screen screen, CharacterEvent zeichen) {
            super(screen);
        }

        public static class Pre extends CharacterTyped implements ICancellableEvent {
            public Pre(Screen screen, CharacterEvent zeichen) {
                super(screen, zeichen);
            }
        }
    }

    /** Eine Maustaste wurde im Bildschirm gedrueckt. */
    public abstract static class MouseButtonPressed extends ScreenEvent {
        /**
         * Neither the click nor the doppelt flag is kept; only the screen reaches the event.
         */
        protected MouseButtonPressed(Screen screen, MouseButtonEvent klick, boolean doppelt) {
            super(screen);
        }

        public static class Pre extends MouseButtonPressed implements ICancellableEvent {
            public Pre(Screen screen, MouseButtonEvent klick, boolean doppelt) {
                super(screen, klick, doppelt);
            }
        }

        /**
         * Unlike Pre, this variant cannot be cancelled.
         */
        public static class Post extends MouseButtonPressed {
            public Post(Screen screen, MouseButtonEvent klick, boolean doppelt) {
                super(screen, klick, doppelt);
            }
        }
    }

    /** Eine Maustaste wurde im Bildschirm losgelassen. */
    public abstract static class MouseButtonReleased extends ScreenEvent {
        /**
         * Release events carry only the click and have just a Pre variant.
         */
        protected MouseButtonReleased(Screen screen, MouseButtonEvent klick) {
            super(screen);
        }

        public static class Pre extends MouseButtonReleased implements ICancellableEvent {
            public Pre(Screen screen, MouseButtonEvent klick) {
                super(screen, klick);
            }
        }
    }

    /** Das Mausrad wurde im Bildschirm bewegt. */
    public abstract static class MouseScrolled extends ScreenEvent {
        /**
         * Takes the cursor position and both scroll amounts as doubles. None of them are stored in
         * the event.
         */
        protected MouseScrolled(Screen screen, double mausX, double mausY, double waagrecht,
                double senkrecht) {
            super(screen);
        }

        public static class Pre extends MouseScrolled implements ICancellableEvent {
            public Pre(Screen screen, double mausX, double mausY, double waagrecht, double senkrecht) {
                super(screen, mausX, mausY, waagrecht, senkrecht);
            }
        }
    }

    /**
     * Zeichnen des Bildschirms: {@code Pre}/{@code Post} um das ganze Bild, {@code Background} nach
     * dem Hintergrund, {@code Foreground} nach dem Vordergrund.
     */
    public abstract static class Render extends ScreenEvent {
        /**
         * The graphics target shared by all four render variants. Listeners draw into it through
         * getGuiGraphics().
         */
        private final GuiGraphicsExtractor grafik;

        /**
         * The mouse position and teilTick are accepted, but only the screen and the graphics
         * target are kept.
         */
        protected Render(Screen screen, GuiGraphicsExtractor grafik, int mausX, int mausY,
                float teilTick) {
            super(screen);
            this.grafik = grafik;
        }

        public GuiGraphicsExtractor getGuiGraphics() {
            return grafik;
        }

        /**
         * The only render variant a listener can cancel. Post, Background and Foreground are
         * observe-only.
         */
        public static class Pre extends Render implements ICancellableEvent {
            public Pre(Screen screen, GuiGraphicsExtractor grafik, int mausX, int mausY, float teilTick) {
                super(screen, grafik, mausX, mausY, teilTick);
            }
        }

        public static class Post extends Render {
            public Post(Screen screen, GuiGraphicsExtractor grafik, int mausX, int mausY, float teilTick) {
                super(screen, grafik, mausX, mausY, teilTick);
            }
        }

        public static class Background extends Render {
            public Background(Screen screen, GuiGraphicsExtractor grafik, int mausX, int mausY,
                    float teilTick) {
                super(screen, grafik, mausX, mausY, teilTick);
            }
        }

        public static class Foreground extends Render {
            public Foreground(Screen screen, GuiGraphicsExtractor grafik, int mausX, int mausY,
                    float teilTick) {
                super(screen, grafik, mausX, mausY, teilTick);
            }
        }
    }

    /** Der Bildschirm wird geschlossen. */
    public static class Closing extends ScreenEvent {
        /**
         * Closing has no Pre/Post split and implements no cancel interface.
         */
        public Closing(Screen screen) {
            super(screen);
        }
    }

    /**
     * Ein Bildschirm soll geoeffnet werden; {@link #getScreen()} ist der bisherige (oder null).
     * Abgebrochen bleibt der bisherige offen.
     */
    public static class Opening extends ScreenEvent implements ICancellableEvent {
        /**
         * The screen about to be shown. It differs from getScreen(), which holds the one being
         * replaced.
         */
        private final Screen neu;

        /**
         * The old screen goes into the base field. For a switch from screen A to screen B,
         * getScreen() is A and getNewScreen() is B. With nothing open before, getScreen() is null.
         */
        public Opening(Screen bisher, Screen neu) {
            super(bisher);
            this.neu = neu;
        }

        public Screen getNewScreen() {
            return neu;
        }
    }
}
