// Stand-in for Fabric API: net.fabricmc.fabric.api.item.v1.DefaultItemComponentEvents.
package net.fabricmc.fabric.api.item.v1;

import java.util.Collection;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.world.item.Item;

public final class DefaultItemComponentEvents {
    private DefaultItemComponentEvents() {}

    /** Einmal beim Festlegen der Standard-Komponenten aller Gegenstaende. */
    public static final Event<Modify> MODIFY = EventFactory.createArrayBacked(Modify.class,
            ls -> context -> { for (Modify l : ls) l.modify(context); });

    @FunctionalInterface public interface Modify { void modify(ModifyContext context); }

    /** Schreibt in den Baukasten der Standard-Komponenten eines Gegenstands. */
    @FunctionalInterface public interface ComponentModifier {
        void modify(DataComponentMap.Builder builder, HolderLookup.Provider registries, Item item);
    }

    /** Vom Gastgeber umgesetzt: haelt je Gegenstand den Baukasten seiner Standard-Komponenten. */
    public interface ModifyContext {
        void modify(Predicate<Item> itemPredicate, ComponentModifier modifier);

        default void modify(Item item, ComponentModifier modifier) {
            modify(i -> i == item, modifier);
        }

        default void modify(Collection<Item> items, ComponentModifier modifier) {
            modify(items::contains, modifier);
        }
    }
}
