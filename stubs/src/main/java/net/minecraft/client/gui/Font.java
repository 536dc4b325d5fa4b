// Stand-in for Minecraft: net.minecraft.client.gui.Font (text measuring; no glyphs here).
package net.minecraft.client.gui;

import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /** Ohne Glyphen: Breite 0, es wird nie umbrochen. */
    public int width(FormattedText text) {
        return 0;
    }

    /**
     * This always gives an empty list, while Minecraft wraps the text into lines no wider than the
     * given width.
     */
    public List<FormattedCharSequence> split(FormattedText text, int breite) {
        return List.of();
    }
}
