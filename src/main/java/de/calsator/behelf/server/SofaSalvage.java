/*
 * Turns a sofa broken by a player into materials. Before the break, begin() stores the target sofa
 * and its padding flag in a thread-local. The drops listener then swaps each dropped sofa item for
 * cloth scraps and planks. end() restores whatever break was active before, so nested begin/end
 * pairs on one thread work. finishBreak and finishDismantle clear the position's Marken data once
 * the sofa block is gone. removeStrippedPadding takes cloth out of other drop lists when the
 * padding is off.
 */
package de.calsator.behelf.server;

import java.util.List;
import java.util.ListIterator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import de.calsator.neofab.bus.api.EventPriority;
import de.calsator.neofab.bus.api.SubscribeEvent;
import de.calsator.neofab.fml.common.EventBusSubscriber;
import de.calsator.neofab.neoforge.event.level.BlockDropsEvent;

@EventBusSubscriber(modid = "b7_behelf")
public final class SofaSalvage {

    /**
     * The cloth item may not be registered, so it is looked up with getOptional or compared by
     * registry key.
     */
    private static final Identifier CLOTH = Identifier.parse("b7_core:cloth_scraps");
    /**
     * Per-thread current break. begin() sets it; drops() and finishBreak() read it.
     */
    private static final ThreadLocal<Break> ACTIVE = new ThreadLocal<>();

    private SofaSalvage() {}

    /**
     * padding is read in begin(), so it reflects the marks as they were before the block was
     * broken.
     */
    public record Break(
            ServerLevel level,
            ServerPlayer player,
            BlockPos pos,
            BlockState state,
            Zerlegen.Def definition,
            boolean padding
    ) {}

    /**
     * Always empties the slot first and returns the previous break, which callers must hand to
     * end() afterwards. For an unloaded position or a non-sofa block the slot stays empty.
     */
    public static Break begin(ServerLevel level, ServerPlayer player, BlockPos pos) {
        Break suspended = ACTIVE.get();
        ACTIVE.remove();
        if (!level.isLoaded(pos)) return suspended;
        BlockState state = level.getBlockState(pos);
        Zerlegen.Def definition = Quellen.zerlegen(state);
        if (isSofa(definition)) {
            ACTIVE.set(new Break(level, player, pos.immutable(), state, definition, hasPadding(level, pos)));
        }
        return suspended;
    }

    /**
     * A null argument clears the slot, so the thread is left with no break if none was active
     * before begin().
     */
    public static void end(Break suspended) {
        if (suspended == null) ACTIVE.remove();
        else ACTIVE.set(suspended);
    }

    /**
     * Does nothing when no sofa break is active on this thread.
     */
    public static void finishBreak() {
        Break current = ACTIVE.get();
        if (current != null) finishDismantle(current.level(), current.pos(), current.state(), current.definition());
    }

    /**
     * Marks are cleared only when the block at pos is no longer the expected block, so a break
     * that left the block in place keeps them.
     */
    public static void finishDismantle(ServerLevel level, BlockPos pos, BlockState expected, Zerlegen.Def definition) {
        if (isSofa(definition) && !level.getBlockState(pos).is(expected.getBlock())) Marken.loeschen(level, pos);
    }

    public static void removeStrippedPadding(
            List<ItemStack> stacks, Zerlegen.Def definition, ServerLevel level, BlockPos pos
    ) {
        // Cloth is removed only if the block at pos still has this same definition and its padding
        // is gone. Otherwise the list is left as it is.
        if (!isSofa(definition) || Quellen.zerlegen(level.getBlockState(pos)) != definition || hasPadding(level, pos)) return;
        stacks.removeIf(stack -> CLOTH.equals(BuiltInRegistries.ITEM.getKey(stack.getItem())));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void drops(BlockDropsEvent event) {
        Break current = ACTIVE.get();
        // Only the recorded break matches: the same level and breaker by identity, an equal
        // position and the identical block state instance.
        if (current == null || current.level() != event.getLevel() || current.player() != event.getBreaker()
                || !current.pos().equals(event.getPos()) || current.state() != event.getState()) return;

        Item fetzen = BuiltInRegistries.ITEM.getOptional(CLOTH).orElse(null);
        // Without a registered cloth item the drops stay untouched.
        if (fetzen == null) return;
        Item ursprung = current.state().getBlock().asItem();
        // Blocks with the id b7_ruins:sofa__r270 are matched against the b7_ruins:sofa item
        // instead of their own item.
        if (BuiltInRegistries.BLOCK.getKey(current.state().getBlock())
                .equals(Identifier.parse("b7_ruins:sofa__r270")))
            ursprung = BuiltInRegistries.ITEM.getValue(Identifier.parse("b7_ruins:sofa"));

        // add() inserts before the cursor, so next() does not visit the replacement entities
        // again.
        ListIterator<ItemEntity> drops = event.getDrops().listIterator();
        while (drops.hasNext()) {
            ItemEntity drop = drops.next();
            if (!drop.getItem().is(ursprung)) continue;
            int anzahl = drop.getItem().getCount();
            drops.remove();
            // For example, one padded sofa item yields 2 cloth scraps plus 1 of the first planks
            // yield; without padding only the planks are added.
            if (current.padding())
                drops.add(replace(event, drop, new ItemStack(fetzen, 2 * anzahl)));
            // Only the first yield whose item id ends in _planks is used. The loop breaks there
            // even when that item is not registered.
            for (Zerlegen.Ausbeute ertrag : current.definition().ausbeute()) {
                if (!ertrag.item().endsWith("_planks")) continue;
                Item item = BuiltInRegistries.ITEM.getOptional(Identifier.parse(ertrag.item())).orElse(null);
                if (item != null) drops.add(replace(event, drop, new ItemStack(item, anzahl)));
                break;
            }
        }
    }

    /**
     * The new entity takes the source's position and motion and the default pickup delay, so it
     * behaves like the drop it replaces.
     */
    private static ItemEntity replace(BlockDropsEvent event, ItemEntity source, ItemStack stack) {
        ItemEntity drop = new ItemEntity(
                event.getLevel(), source.getX(), source.getY(), source.getZ(), stack
        );
        drop.setDeltaMovement(source.getDeltaMovement());
        drop.setDefaultPickUpDelay();
        return drop;
    }

    private static boolean hasPadding(ServerLevel level, BlockPos pos) {
        String marke = Marken.wert(level, pos, "teil_polster");
        // Any mark value other than "ab", including a null result, counts as padded.
        return !"ab".equals(marke);
    }

    /**
     * Only these three definition ids count as sofas; a null definition never does.
     */
    private static boolean isSofa(Zerlegen.Def definition) {
        return definition != null && switch (definition.id()) {
            case "b7_behelf:sofa", "b7_behelf:sofa_textile", "b7_behelf:sofa_dark_wood" -> true;
            default -> false;
        };
    }
}
