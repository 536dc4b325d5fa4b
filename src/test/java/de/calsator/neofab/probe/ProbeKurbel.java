package de.calsator.neofab.probe;

import de.calsator.deko.bunker.BunkerDoorBlock;
import de.calsator.deko.bunker.BunkerDoorBlockEntity;
import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.neoforge.registries.DeferredBlock;
import de.calsator.neofab.neoforge.registries.DeferredHolder;
import de.calsator.neofab.neoforge.registries.DeferredRegister;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** behelf H25: ein Rolltor aus einem Block, das der Schluessel (hier die Handkurbel) auf- und zuschaltet. */
public class ProbeKurbel {

    static final DeferredRegister.Blocks BLOECKE = DeferredRegister.createBlocks("b7_probe");
    static final DeferredRegister<BlockEntityType<?>> ARTEN = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "b7_probe");

    public static final DeferredBlock<Rolltor> ROLLTOR = BLOECKE.registerBlock("rolltor", Rolltor::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<Tor>> TOR_ART =
            ARTEN.register("rolltor", () -> new BlockEntityType<>(Tor::new, Set.of(ROLLTOR.get())));

    public ProbeKurbel(IEventBus bus) {
        BLOECKE.register(bus);
        ARTEN.register(bus);
    }

    public static class Rolltor extends BunkerDoorBlock implements EntityBlock {
        public Rolltor(Properties p) { super(p); }

        @Override public Kind kind() { return Kind.ROLLER; }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(FACING); }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new Tor(pos, state); }
    }

    public static class Tor extends BunkerDoorBlockEntity {
        public boolean offen;

        public Tor(BlockPos pos, BlockState state) { super(TOR_ART.get(), pos, state); }

        @Override public boolean keyToggle(ServerPlayer p) { offen = !offen; return true; }
        @Override public boolean isOpen() { return offen; }
    }
}
