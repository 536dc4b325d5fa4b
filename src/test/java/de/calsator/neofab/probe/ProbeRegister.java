/*
 * Four deferred registers are built in the namespace b7_probe: blocks, items, sound events, and
 * biome modifier serializers. Their holders are created at class load. The constructor first adds
 * an alias from an old block id and then attaches each register to the bus, after which the
 * entries can be resolved.
 */
package de.calsator.neofab.probe;

import com.mojang.serialization.MapCodec;

import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.neoforge.registries.DeferredBlock;
import de.calsator.neofab.neoforge.registries.DeferredHolder;
import de.calsator.neofab.neoforge.registries.DeferredItem;
import de.calsator.neofab.neoforge.registries.DeferredRegister;
import de.calsator.neofab.neoforge.registries.NeoForgeRegistries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

/** Bloecke, Items, Klaenge und ein Shim-eigenes Register (als Objekt uebergeben) ueber DeferredRegister, mit Alias. */
public class ProbeRegister {

    static final DeferredRegister.Blocks BLOECKE = DeferredRegister.createBlocks("b7_probe");
    static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("b7_probe");
    static final DeferredRegister<SoundEvent> KLAENGE = DeferredRegister.create(Registries.SOUND_EVENT, "b7_probe");
    static final DeferredRegister<MapCodec<?>> BIOM_CODECS =
            DeferredRegister.create(NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS, "b7_probe");

    /**
     * The identity lambda leaves the block properties unchanged at their defaults.
     */
    public static final DeferredBlock<Block> BLOCK = BLOECKE.registerSimpleBlock("probe_block", p -> p);
    /**
     * The item takes its id from the block, so both resolve under b7_probe:probe_block.
     */
    public static final DeferredItem<BlockItem> ITEM = ITEMS.registerSimpleBlockItem(BLOCK);
    public static final DeferredHolder<SoundEvent, SoundEvent> KLANG =
            KLAENGE.register("probe_klang", SoundEvent::createVariableRangeEvent);
    /**
     * MapCodec.unit("x") writes no fields and always decodes to "x".
     */
    public static final DeferredHolder<MapCodec<?>, MapCodec<?>> BIOM_CODEC = BIOM_CODECS.register("probe", () -> MapCodec.unit("x"));

    public ProbeRegister(IEventBus bus) {
        // The alias maps b7_probe:alter_block to the block's id; the holder already knows that id
        // before registration.
        BLOECKE.addAlias(Identifier.fromNamespaceAndPath("b7_probe", "alter_block"), BLOCK.getId());
        BLOECKE.register(bus);
        ITEMS.register(bus);
        KLAENGE.register(bus);
        BIOM_CODECS.register(bus);
    }
}
