// Stand-in for Minecraft: net.minecraft.client.gui.screens.inventory.BookViewScreen (reads the pages of a book; nothing is drawn).
package net.minecraft.client.gui.screens.inventory;

import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BookViewScreen extends Screen {
    private final BookAccess book;

    public BookViewScreen(BookAccess book) {
        super(Component.empty());
        this.book = book;
    }

    /** Die Seiten eines Buchs. */
    public record BookAccess(List<Component> pages) {}
}
