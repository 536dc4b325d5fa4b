// Stand-in for the other mods b7-ruins and b7-core: the sofa (in both turns) and the cloth scraps that behelf salvages from it.
package de.calsator.fremd;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;

/** b7_ruins:sofa und b7_ruins:sofa__r270 (gedreht, ohne eigenes Item) geben abgebaut das Sofa; dazu b7_core:cloth_scraps. */
public final class Sofa extends Block {
    private static Item item;

    private Sofa(BlockBehaviour.Properties p) {
        super(p);
    }

    static void anmelden() {
        Sofa sofa = block("sofa");
        item = Registry.register(BuiltInRegistries.ITEM, sofa.id(), new BlockItem(sofa, new Item.Properties().setId(ResourceKey.create(Registries.ITEM, sofa.id()))));
        block("sofa__r270");
        Identifier stoff = Identifier.fromNamespaceAndPath("b7_core", "cloth_scraps");
        Registry.register(BuiltInRegistries.ITEM, stoff, new Item(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, stoff))));
    }

    private static Sofa block(String name) {
        Identifier id = Identifier.fromNamespaceAndPath("b7_ruins", name);
        return Registry.register(BuiltInRegistries.BLOCK, id, new Sofa(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, id)).instabreak()));
    }

    private Identifier id() {
        return BuiltInRegistries.BLOCK.getKey(this);
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        return List.of(new ItemStack(item));
    }
}
