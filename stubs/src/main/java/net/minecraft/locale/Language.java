// Stand-in for Minecraft: net.minecraft.locale.Language (translations; until the client loads its resources none, keys stand for themselves).
package net.minecraft.locale;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public abstract class Language {
    /**
     * The default in this stub translates nothing. The game's default loads its built-in English
     * strings.
     */
    private static Language instance = new Language() {
        @Override public String getOrDefault(String key, String fallback) { return fallback; }
        @Override public boolean has(String key) { return false; }
    };

    public static Language getInstance() { return instance; }
    public static void inject(Language language) { instance = language; }

    public abstract String getOrDefault(String key, String fallback);
    public String getOrDefault(String key) { return getOrDefault(key, key); }
    public abstract boolean has(String key);

    /** Zeichenfolge fuers Zeichnen; ohne Schrift nicht aufgebaut (wie Component.getVisualOrderText). */
    public FormattedCharSequence getVisualOrder(FormattedText text) { return null; }
}
