/*
 * Builds the mod's handbook from numbered translation keys and shows it in the vanilla book
 * screen. openHandbook collects the pages, and page() turns each translated string with §
 * formatting codes into styled text runs. Bright colors are darkened through inkFor so they stay
 * readable on the page.
 */
package de.calsator.butcher.client;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/** Client-only logic: builds the handbook from the {@code handbook.*} keys of the current
 *  language and opens it as a book. */
public final class ClientHooks {

    private ClientHooks() {}

    public static void openHandbook() {
        List<Component> pages = new ArrayList<>();
        // Pages are read in order from page1 up to at most page100 and stop at the first missing
        // key, so a gap hides every page after it and a missing page1 gives an empty book.
        for (int i = 1; i <= 100; i++) {
            String key = "handbook.b7_butcher.page" + i;
            if (!Language.getInstance().has(key)) break;
            pages.add(page(I18n.get(key)));
        }
        Minecraft.getInstance().gui.setScreen(new BookViewScreen(new BookViewScreen.BookAccess(pages)));
    }

    /** Book text is always dark ink. */
    private static final net.minecraft.network.chat.Style INK =
            net.minecraft.network.chat.Style.EMPTY.withColor(ChatFormatting.BLACK).withoutShadow();

    /** Renders a page's §-coded markup into a dark-ink component tree. */
    static Component page(String src) {
        // The root carries INK so appended runs start from dark ink with no shadow.
        MutableComponent out = Component.empty().withStyle(INK);
        net.minecraft.network.chat.Style style = INK;
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            // A § as the last character fails this check and is kept as literal text.
            if (c == '§' && i + 1 < src.length()) {
                // The pre-increment consumes the code character so it is never appended to the
                // text.
                ChatFormatting f = ChatFormatting.getByCode(src.charAt(++i));
                // An unknown code drops both the § and its character and leaves the style
                // unchanged.
                if (f == null) continue;
                // The pending text is flushed with the old style before the new code takes effect.
                if (run.length() > 0) {
                    out.append(Component.literal(run.toString()).withStyle(style));
                    run.setLength(0);
                }
                // A color code restarts from INK, so earlier bold or italic is dropped; in
                // "§lA§cB" A is bold black and B is plain dark red.
                if (f == ChatFormatting.RESET) style = INK;
                else if (EnumSet.range(ChatFormatting.BLACK, ChatFormatting.WHITE).contains(f))
                    style = INK.withColor(inkFor(f));
                else if (f == ChatFormatting.BOLD) style = style.withBold(true);
                else if (f == ChatFormatting.ITALIC) style = style.withItalic(true);
                else if (f == ChatFormatting.UNDERLINE) style = style.withUnderlined(true);
                else if (f == ChatFormatting.STRIKETHROUGH) style = style.withStrikethrough(true);
            } else {
                run.append(c);
            }
        }
        // Flushes the text after the last code.
        if (run.length() > 0) out.append(Component.literal(run.toString()).withStyle(style));
        return out;
    }

    /** Maps light colors to darker ones that stay readable as ink. */
    private static ChatFormatting inkFor(ChatFormatting f) {
        // Red and white both become dark red, so different source colors can look the same in the
        // book.
        return switch (f) {
            case YELLOW, GOLD, RED, LIGHT_PURPLE, WHITE -> ChatFormatting.DARK_RED;
            case GREEN -> ChatFormatting.DARK_GREEN;
            case AQUA -> ChatFormatting.DARK_AQUA;
            case BLUE -> ChatFormatting.DARK_BLUE;
            case GRAY -> ChatFormatting.DARK_GRAY;
            // Colors not listed, the dark ones and black, are already readable and pass through
            // unchanged.
            default -> f;
        };
    }
}
