// Stand-in for Minecraft: net.minecraft.network.chat.Component (literal or translatable text).
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends Message, FormattedText {
    /** Klartext; uebersetzbare Texte ohne Sprachdatei liefern ihren Schluessel (mit Argumenten). */
    @Override
    String getString();

    /** Zeichenfolge fuers Zeichnen; ohne Schrift nicht aufgebaut. */
    default FormattedCharSequence getVisualOrderText() {
        // Always null in this stub, whereas Minecraft builds the sequence through
        // Language.getInstance().getVisualOrder.
        return null;
    }

    /** Veraenderliche Kopie (hier: eine Huelle um diesen Text). */
    default MutableComponent copy() {
        return empty().append(this);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String schluessel, Object... argumente) {
        return new MutableComponent(null, schluessel, argumente);
    }

    /** Name der Taste einer Belegung; ohne Klient (wie im Spiel auf dem Server) der uebersetzbare Name der Belegung. */
    static MutableComponent keybind(String belegung) {
        return literal("").append(net.minecraft.client.KeyMapping.createNameSupplier(belegung).get());
    }

    /** Uebersetzbar mit Ersatztext; ohne Sprachdatei wird der Ersatztext mit den Argumenten gezeigt. */
    static MutableComponent translatableWithFallback(String schluessel, String ersatz, Object... argumente) {
        return new MutableComponent(null, schluessel, argumente, ersatz);
    }
}
