// Stand-in for Minecraft: net.minecraft.network.chat.MutableComponent (literal or translatable text).
package net.minecraft.network.chat;

import java.util.Arrays;

public class MutableComponent implements Component {
    private final String text;
    private final String schluessel;
    private final Object[] argumente;
    private final String ersatz;
    private Style style = Style.EMPTY;
    private final java.util.List<Component> geschwister = new java.util.ArrayList<>();

    MutableComponent(String text, String schluessel, Object[] argumente) {
        this(text, schluessel, argumente, null);
    }

    MutableComponent(String text, String schluessel, Object[] argumente, String ersatz) {
        this.text = text;
        this.schluessel = schluessel;
        this.argumente = argumente;
        this.ersatz = ersatz;
    }

    public MutableComponent setStyle(Style s) { this.style = s; return this; }
    /**
     * Replaces the whole style in this stub; Minecraft's withStyle(Style) merges the given style
     * over the current one with applyTo.
     */
    public MutableComponent withStyle(Style s) { return setStyle(s); }
    public MutableComponent withStyle(java.util.function.UnaryOperator<Style> aenderung) { return setStyle(aenderung.apply(style)); }
    public MutableComponent withStyle(net.minecraft.ChatFormatting... formats) {
        for (var f : formats) style = style.applyFormat(f);
        return this;
    }
    public MutableComponent append(Component c) { geschwister.add(c); return this; }
    public MutableComponent append(String s) { return append(Component.literal(s)); }

    @Override
    public String getString() {
        if (geschwister.isEmpty()) return eigenerText();
        StringBuilder b = new StringBuilder(eigenerText());
        for (Component c : geschwister) b.append(c.getString());
        return b.toString();
    }

    private String eigenerText() {
        // Wie im Spiel: hat die Sprache den Schluessel, gilt ihr Text (%s und %1$s nehmen die Argumente), sonst der Ersatztext.
        String vorlage = text == null && net.minecraft.locale.Language.getInstance().has(schluessel)
                ? net.minecraft.locale.Language.getInstance().getOrDefault(schluessel, schluessel) : ersatz;
        if (vorlage != null) {
            Object[] a = Arrays.stream(argumente).map(x -> x instanceof Component c ? c.getString() : String.valueOf(x)).toArray();
            try {
                // String.format accepts any Java conversion, such as %d; Minecraft's own template
                // parser accepts only %s, %n$s and %%.
                return String.format(java.util.Locale.ROOT, vorlage, a);
            } catch (java.util.IllegalFormatException e) {
                return vorlage;
            }
        }
        if (text != null || argumente.length == 0) return text != null ? text : schluessel;
        // Appends the argument list to the key, for example "a.b[x, 1]"; Minecraft shows only the
        // key as its template, so arguments appear only where the key itself holds %s.
        return schluessel + Arrays.stream(argumente)
                .map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toList();
    }

    @Override
    public String toString() {
        // Gives the plain text in this stub; Minecraft's toString describes the contents, siblings
        // and style instead.
        return getString();
    }
}
