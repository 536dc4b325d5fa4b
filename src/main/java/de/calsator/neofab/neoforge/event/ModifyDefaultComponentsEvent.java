/*
 * Mod-bus event wrapping a Fabric default-component modify context. Handlers use it to change the
 * default components of one item, or of every item a predicate accepts. Initializer callbacks are
 * adapted to the context's callback by method reference and can be chained with andThen.
 */
package de.calsator.neofab.neoforge.event;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.fml.event.IModBusEvent;

import java.util.function.Predicate;

import net.fabricmc.fabric.api.item.v1.DefaultItemComponentEvents;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class ModifyDefaultComponentsEvent extends Event implements IModBusEvent {
    private final DefaultItemComponentEvents.ModifyContext ctx;

    public ModifyDefaultComponentsEvent(DefaultItemComponentEvents.ModifyContext ctx) {
        this.ctx = ctx;
    }

    public void modify(ItemLike item, Initializer initializer) {
        ctx.modify(item.asItem(), initializer::run);
    }

    public void modifyMatching(ItemWithComponentsPredicate predicate, Initializer initializer) {
        // The cast selects the predicate-based modify overload. Each item is tested together with
        // its current components.
        ctx.modify((Predicate<Item>) item -> predicate.test(item, komponenten(item)), initializer::run);
    }

    private static DataComponentGetter komponenten(Item item) {
        // If reading the components throws a RuntimeException, the predicate receives an empty map
        // instead, so the exception does not escape the test.
        try {
            return item.components();
        } catch (RuntimeException e) {
            return DataComponentMap.EMPTY;
        }
    }

    @FunctionalInterface
    public interface ItemWithComponentsPredicate {
        boolean test(Item item, DataComponentGetter komponenten);
    }

    @FunctionalInterface
    public interface Initializer {
        void run(DataComponentMap.Builder komponenten, HolderLookup.Provider register, Item item);

        /**
         * Runs this initializer and then next, both with the same builder, registry lookup and
         * item.
         */
        default Initializer andThen(Initializer next) {
            return (builder, register, item) -> {
                this.run(builder, register, item);
                next.run(builder, register, item);
            };
        }
    }
}
