// Stand-in for Minecraft: net.minecraft.client.gui.screens.inventory.BookViewScreen (shows one page of a book at a time, with page buttons and Done; nothing is drawn).
package net.minecraft.client.gui.screens.inventory;

import java.util.List;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.WrittenBookContent;

public class BookViewScreen extends Screen {
    private final BookAccess book;
    private int seite;

    public BookViewScreen(BookAccess book) {
        super(Component.empty());
        this.book = book;
    }

    /** Zurueck, weiter, Fertig. */
    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("<"), knopf -> blaettern(-1)).build());
        addRenderableWidget(Button.builder(Component.literal(">"), knopf -> blaettern(1)).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), knopf -> onClose()).build());
    }

    private void blaettern(int um) {
        // On the last of 3 pages, > clamps to index 2 and changes nothing.
        int neu = Math.max(0, Math.min(book.pages().size() - 1, seite + um));
        if (neu == seite) return;
        seite = neu;
        Gui.zeigen(this);
    }

    /** Die Seitenzahl und der Text der aufgeschlagenen Seite. */
    @Override
    public List<Component> inhalt() {
        if (book.pages().isEmpty()) return List.of(Component.literal("Seite 0 von 0"));
        return List.of(Component.literal("Seite " + (seite + 1) + " von " + book.pages().size()), book.pages().get(seite));
    }

    /** Die Seiten eines Buchs. */
    public record BookAccess(List<Component> pages) {
        /** Die Seiten eines beschriebenen Buchs (ungefiltert); null, wenn der Stapel keins ist. */
        public static BookAccess fromItem(ItemStack stack) {
            WrittenBookContent inhalt = stack.get(DataComponents.WRITTEN_BOOK_CONTENT);
            // Writable books give null and the text filter is never applied; the game reads
            // writable books too and honours filtering.
            return inhalt == null ? null : new BookAccess(inhalt.pages().stream().map(Filterable::raw).toList());
        }
    }
}
