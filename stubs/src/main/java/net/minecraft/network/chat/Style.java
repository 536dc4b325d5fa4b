// Stand-in for Minecraft: net.minecraft.network.chat.Style (colour and formats of a text; immutable).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, false, false, false, false, false);

    private final ChatFormatting color;
    private final boolean bold, italic, underlined, strikethrough, noShadow;

    private Style(ChatFormatting color, boolean bold, boolean italic, boolean underlined, boolean strikethrough, boolean noShadow) {
        this.color = color; this.bold = bold; this.italic = italic; this.underlined = underlined;
        this.strikethrough = strikethrough; this.noShadow = noShadow;
    }

    public Style withColor(ChatFormatting c) { return new Style(c, bold, italic, underlined, strikethrough, noShadow); }
    /**
     * Unboxes into a primitive field, so null throws NullPointerException in this stub; Minecraft
     * keeps null as an unset value that is inherited from the parent style.
     */
    public Style withBold(Boolean b) { return new Style(color, b, italic, underlined, strikethrough, noShadow); }
    public Style withItalic(Boolean b) { return new Style(color, bold, b, underlined, strikethrough, noShadow); }
    public Style withUnderlined(Boolean b) { return new Style(color, bold, italic, b, strikethrough, noShadow); }
    public Style withStrikethrough(Boolean b) { return new Style(color, bold, italic, underlined, b, noShadow); }
    public Style withoutShadow() { return new Style(color, bold, italic, underlined, strikethrough, true); }

    /** Ein Format auf den Stil legen: Farbe ersetzt, RESET leert. */
    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case RESET -> EMPTY;
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> withUnderlined(true);
            case STRIKETHROUGH -> withStrikethrough(true);
            case OBFUSCATED -> this;
            default -> withColor(f);
        };
    }
}
