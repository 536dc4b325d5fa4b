// Stand-in for Minecraft: net.minecraft.client.resources.language.I18n (client-side translation of keys).
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public final class I18n {
    private I18n() {}

    /** Uebersetzung des Schluessels mit Argumenten; ohne Uebersetzung der Schluessel selbst. */
    public static String get(String key, Object... args) {
        String text = Language.getInstance().getOrDefault(key);
        try {
            return args.length == 0 ? text : String.format(java.util.Locale.ROOT, text, args);
        } catch (java.util.IllegalFormatException e) {
            // Gives the unformatted text, where Minecraft gives a format-error message instead.
            return text;
        }
    }
}
