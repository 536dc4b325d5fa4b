// Stand-in for Brigadier: com.mojang.brigadier.StringReader (cursor over the command line; reads words, numbers, quoted strings).
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Fehler;

public class StringReader implements ImmutableStringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }
    public StringReader(StringReader other) { this.string = other.string; this.cursor = other.cursor; }

    @Override public String getString() { return string; }
    @Override public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    @Override public int getRemainingLength() { return string.length() - cursor; }
    @Override public int getTotalLength() { return string.length(); }
    @Override public String getRead() { return string.substring(0, cursor); }
    @Override public String getRemaining() { return string.substring(cursor); }
    @Override public boolean canRead(int length) { return cursor + length <= string.length(); }
    @Override public boolean canRead() { return canRead(1); }
    @Override public char peek() { return string.charAt(cursor); }
    @Override public char peek(int offset) { return string.charAt(cursor + offset); }
    public char read() { return string.charAt(cursor++); }
    public void skip() { cursor++; }

    public void skipWhitespace() { while (canRead() && Character.isWhitespace(peek())) skip(); }

    public static boolean isAllowedNumber(char c) { return c >= '0' && c <= '9' || c == '.' || c == '-'; }
    public static boolean isQuotedStringStart(char c) { return c == '"' || c == '\''; }
    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    /**
     * Number errors differ from Brigadier's StringReader. Brigadier throws its built-in exceptions
     * for each type (expected int, invalid long, expected float and so on). This stub throws only
     * the two Fehler kinds, ERWARTET and UNGUELTIG, with a German label. The cursor moves as in
     * Brigadier: it stays after the digits when nothing was read, and goes back to the start when
     * parsing fails.
     */
    private String zahlText() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && isAllowedNumber(peek())) skip();
        String z = string.substring(start, cursor);
        if (z.isEmpty()) throw Fehler.ERWARTET.createWithContext(this, "Zahl");
        return z;
    }
    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String z = zahlText();
        try { return Integer.parseInt(z); } catch (NumberFormatException e) { cursor = start; throw Fehler.UNGUELTIG.createWithContext(this, "Ganzzahl '" + z + "'"); }
    }
    public long readLong() throws CommandSyntaxException {
        int start = cursor;
        String z = zahlText();
        try { return Long.parseLong(z); } catch (NumberFormatException e) { cursor = start; throw Fehler.UNGUELTIG.createWithContext(this, "Ganzzahl '" + z + "'"); }
    }
    public float readFloat() throws CommandSyntaxException {
        int start = cursor;
        String z = zahlText();
        try { return Float.parseFloat(z); } catch (NumberFormatException e) { cursor = start; throw Fehler.UNGUELTIG.createWithContext(this, "Kommazahl '" + z + "'"); }
    }
    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        String z = zahlText();
        try { return Double.parseDouble(z); } catch (NumberFormatException e) { cursor = start; throw Fehler.UNGUELTIG.createWithContext(this, "Kommazahl '" + z + "'"); }
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) skip();
        return string.substring(start, cursor);
    }

    public String readQuotedString() throws CommandSyntaxException {
        if (!canRead()) return "";
        char q = peek();
        if (!isQuotedStringStart(q)) throw Fehler.ERWARTET.createWithContext(this, "Anfuehrungszeichen");
        skip();
        return readStringUntil(q);
    }

    public String readStringUntil(char terminator) throws CommandSyntaxException {
        StringBuilder sb = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = read();
            if (escaped) {
                if (c != terminator && c != '\\') { cursor--; throw Fehler.UNGUELTIG.createWithContext(this, "Escape \\" + c); }
                sb.append(c);
                escaped = false;
            } else if (c == '\\') escaped = true;
            else if (c == terminator) return sb.toString();
            else sb.append(c);
        }
        throw Fehler.ERWARTET.createWithContext(this, "schliessendes " + terminator);
    }

    public String readString() throws CommandSyntaxException {
        if (!canRead()) return "";
        char c = peek();
        if (isQuotedStringStart(c)) { skip(); return readStringUntil(c); }
        return readUnquotedString();
    }

    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        String w = readString();
        if (w.isEmpty()) throw Fehler.ERWARTET.createWithContext(this, "true oder false");
        if (w.equals("true")) return true;
        if (w.equals("false")) return false;
        cursor = start;
        throw Fehler.UNGUELTIG.createWithContext(this, "Wahrheitswert '" + w + "'");
    }

    public void expect(char c) throws CommandSyntaxException {
        if (!canRead() || peek() != c) throw Fehler.ERWARTET.createWithContext(this, "'" + c + "'");
        skip();
    }
}
