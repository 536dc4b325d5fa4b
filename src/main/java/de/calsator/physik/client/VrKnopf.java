package de.calsator.physik.client;

import org.jspecify.annotations.Nullable;

/**
 * VR-Knöpfe mit kurzer und langer Belegung: {@link Knopf} unterscheidet kurzes
 * und langes Drücken und liefert die passende {@link Tat}.
 */
public final class VrKnopf {
    private VrKnopf() {}

    /** Ab so vielen Ticks (8 Ticks ≈ 0,4 s) gilt ein Druck als lang. */
    public static final int LANG = 8;

    public static Knopf knopf(Tat kurz, @Nullable Tat lang) {
        return new Knopf(kurz, lang);
    }

    /** Was ein Knopfdruck auslöst. */
    public sealed interface Tat permits Taste, Hotbar, Esc {}

    /** Eine Tastenbelegung samt Ersatz-Tastencode. */
    public record Taste(String belegung, int ersatz) implements Tat {}

    /** Schritt in der Hotbar. */
    public record Hotbar(int schritt) implements Tat {}

    /** Escape. */
    public record Esc() implements Tat {}

    /**
     * Zustand eines Knopfs. {@link #tick} wird jeden Tick mit dem Druckzustand
     * aufgerufen und liefert die ausgelöste Tat oder {@code null}.
     */
    public static final class Knopf {
        final Tat kurz;
        final @Nullable Tat lang;
        /**
         * -1 means released; 0 is the first pressed tick.
         */
        int gehalten = -1;
        boolean langErledigt;

        public Knopf(Tat kurz, @Nullable Tat lang) {
            this.kurz = kurz;
            this.lang = lang;
        }

        /**
         * Die lange Tat kommt, sobald der Knopf {@link #LANG} Ticks gehalten wurde;
         * die kurze erst beim Loslassen, wenn keine lange ausgelöst wurde.
         */
        public @Nullable Tat tick(boolean pressed) {
            if (pressed) {
                // The first pressed tick sets gehalten to 0, so with LANG 8 the long action fires
                // on the ninth pressed tick.
                if (gehalten < 0) { gehalten = 0; langErledigt = false; }
                else gehalten++;
                if (lang != null && !langErledigt && gehalten >= LANG) {
                    langErledigt = true;
                    return lang;
                }
                return null;
            }
            // A release with no recorded press returns null, so the short action fires at most
            // once per press.
            if (gehalten < 0) return null;
            // A release after the long action yields nothing. Without a long action, every release
            // gives the short one, however long the button was held.
            boolean lang = langErledigt;
            gehalten = -1;
            langErledigt = false;
            return lang ? null : kurz;
        }
    }
}
