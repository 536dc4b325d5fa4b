/*
 * Registers a block whose block entity holds a one-slot container and an energy store, and exposes
 * both through two block capabilities keyed by side. The block and its block-entity type go
 * through deferred registers that the constructor attaches to the mod bus. The capability
 * providers are added when RegisterCapabilitiesEvent fires and read the live fields of the queried
 * Fass instance.
 */
package de.calsator.neofab.probe;

import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.neoforge.capabilities.BlockCapability;
import de.calsator.neofab.neoforge.capabilities.RegisterCapabilitiesEvent;
import de.calsator.neofab.neoforge.registries.DeferredBlock;
import de.calsator.neofab.neoforge.registries.DeferredHolder;
import de.calsator.neofab.neoforge.registries.DeferredRegister;
import de.calsator.neofab.neoforge.transfer.ResourceHandler;
import de.calsator.neofab.neoforge.transfer.energy.EnergyHandler;
import de.calsator.neofab.neoforge.transfer.energy.SimpleEnergyHandler;
import de.calsator.neofab.neoforge.transfer.item.VanillaContainerWrapper;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Ein Fass mit Block-Entity, dessen Inhalt und Energie als Block-Faehigkeiten angeboten werden. */
public class ProbeFaehigkeit {

    static final DeferredRegister.Blocks BLOECKE = DeferredRegister.createBlocks("b7_probe");
    static final DeferredRegister<BlockEntityType<?>> ARTEN = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "b7_probe");

    /**
     * FassBlock::new receives the block properties that the register supplies.
     */
    public static final DeferredBlock<FassBlock> FASS = BLOECKE.registerBlock("fass", FassBlock::new);
    /**
     * The supplier calls FASS.get(), so this type can only be built after the block is registered.
     * The set names the one block allowed to carry it.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<Fass>> FASS_ART =
            ARTEN.register("fass", () -> new BlockEntityType<>(Fass::new, Set.of(ProbeFaehigkeit.FASS.get())));

    /**
     * Raw ResourceHandler, because a class literal cannot carry type arguments; the annotation
     * silences the resulting warning.
     */
    @SuppressWarnings("rawtypes")
    public static final BlockCapability<ResourceHandler, Direction> ITEMS =
            BlockCapability.create(Identifier.fromNamespaceAndPath("b7_probe", "items"), ResourceHandler.class, Direction.class);
    public static final BlockCapability<EnergyHandler, Direction> ENERGIE =
            BlockCapability.create(Identifier.fromNamespaceAndPath("b7_probe", "energie"), EnergyHandler.class, Direction.class);

    public ProbeFaehigkeit(IEventBus bus) {
        BLOECKE.register(bus);
        ARTEN.register(bus);
        bus.addListener(RegisterCapabilitiesEvent.class, e -> {
            // Ignores the side and wraps the same container on each query, so every face reaches
            // the one slot.
            e.registerBlockEntity(ITEMS, FASS_ART.get(), (fass, seite) -> VanillaContainerWrapper.of(fass.inhalt));
            // Von unten keine Energie: der Anbieter darf null liefern.
            e.registerBlockEntity(ENERGIE, FASS_ART.get(), (fass, seite) -> seite == Direction.DOWN ? null : fass.energie);
        });
    }

    public static class FassBlock extends Block implements EntityBlock {
        public FassBlock(Properties p) { super(p); }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new Fass(pos, state); }
    }

    public static class Fass extends BlockEntity {
        /**
         * One slot; the wrapper reads it directly, so item changes through the capability land
         * here.
         */
        public final SimpleContainer inhalt = new SimpleContainer(1);
        /**
         * Passes 100 and 40 to SimpleEnergyHandler. The provider returns this single instance for
         * every side except down, so all those sides share its state.
         */
        public final SimpleEnergyHandler energie = new SimpleEnergyHandler(100, 40);

        /**
         * Resolves FASS_ART when the entity is constructed, so entities can only be created once
         * the type is registered.
         */
        public Fass(BlockPos pos, BlockState state) { super(FASS_ART.get(), pos, state); }
    }
}
