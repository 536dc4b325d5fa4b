// Stand-in for Minecraft: net.minecraft.nbt.TagParser (reads an NBT value written as SNBT text in a command).
package net.minecraft.nbt;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Fehler;
import java.util.regex.Pattern;

public final class TagParser {
    private static final Pattern GANZ = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)([bBsSlL]?)");
    private static final Pattern KOMMA = Pattern.compile("[-+]?(?:[0-9]+\\.?|[0-9]*\\.[0-9]+)(?:[eE][-+]?[0-9]+)?([fFdD]?)");

    private TagParser() {}

    /** Liest einen Wert ab der Stelle des Lesers: {...}, [...], "Text" oder ein Wort (Zahl mit Endung, true/false, Text). */
    public static Tag parseAsArgument(StringReader r) throws CommandSyntaxException {
        r.skipWhitespace();
        if (!r.canRead()) throw Fehler.ERWARTET.createWithContext(r, "Wert");
        char c = r.peek();
        if (c == '{') return compound(r);
        // Minecraft also reads [B;...], [I;...] and [L;...] as byte, int and long array tags here,
        // but this stub only ever builds a ListTag.
        if (c == '[') return liste(r);
        if (StringReader.isQuotedStringStart(c)) return StringTag.valueOf(r.readQuotedString());
        String wort = r.readUnquotedString();
        if (wort.isEmpty()) throw Fehler.ERWARTET.createWithContext(r, "Wert");
        return wort(wort);
    }

    private static CompoundTag compound(StringReader r) throws CommandSyntaxException {
        r.expect('{');
        CompoundTag tag = new CompoundTag();
        r.skipWhitespace();
        while (r.canRead() && r.peek() != '}') {
            String schluessel = r.readString();
            if (schluessel.isEmpty()) throw Fehler.ERWARTET.createWithContext(r, "Schluessel");
            r.skipWhitespace();
            r.expect(':');
            tag.put(schluessel, parseAsArgument(r));
            if (!trenner(r, '}')) break;
        }
        r.expect('}');
        return tag;
    }

    private static ListTag liste(StringReader r) throws CommandSyntaxException {
        r.expect('[');
        ListTag liste = new ListTag();
        r.skipWhitespace();
        while (r.canRead() && r.peek() != ']') {
            liste.add(parseAsArgument(r));
            if (!trenner(r, ']')) break;
        }
        r.expect(']');
        return liste;
    }

    /** Nach einem Eintrag: ein Komma (dann folgt der naechste) oder das Ende. */
    private static boolean trenner(StringReader r, char ende) {
        r.skipWhitespace();
        if (r.canRead() && r.peek() == ',') {
            r.skip();
            r.skipWhitespace();
            return true;
        }
        return false;
    }

    private static Tag wort(String w) {
        if (w.equals("true")) return ByteTag.valueOf((byte) 1);
        if (w.equals("false")) return ByteTag.valueOf((byte) 0);
        try {
            var m = GANZ.matcher(w);
            if (m.matches()) {
                String z = w.substring(0, w.length() - m.group(1).length());
                return switch (m.group(1).toLowerCase()) {
                    case "b" -> ByteTag.valueOf(Byte.parseByte(z));
                    case "s" -> ShortTag.valueOf(Short.parseShort(z));
                    case "l" -> LongTag.valueOf(Long.parseLong(z));
                    default -> IntTag.valueOf(Integer.parseInt(z));
                };
            }
            m = KOMMA.matcher(w);
            if (m.matches()) {
                String z = w.substring(0, w.length() - m.group(1).length());
                return m.group(1).equalsIgnoreCase("f") ? FloatTag.valueOf(Float.parseFloat(z)) : DoubleTag.valueOf(Double.parseDouble(z));
            }
        } catch (NumberFormatException e) {
            // ausserhalb des Bereichs: ein Text, wie im Spiel
        }
        return StringTag.valueOf(w);
    }
}
