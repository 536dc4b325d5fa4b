package de.calsator.neofab.probe;

import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.neoforge.registries.DeferredBlock;
import de.calsator.neofab.neoforge.registries.DeferredRegister;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** P1–P6: Probe-Bloecke fuer platzieren; ihre Modelle liegen unter assets/b7_probe. */
public class ProbePlatz {

    static final DeferredRegister.Blocks BLOECKE = DeferredRegister.createBlocks("b7_probe");
    static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("b7_probe");

    /** Ragt nach Norden gerichtet 8 px nach Osten (Variante facing=east: y 90, also nach Sueden). */
    public static final DeferredBlock<Gerichtet> SEITE = BLOECKE.registerBlock("platz_seite", Gerichtet::new);
    /** Ragt 4 px in den Block darunter (innerhalb der Auflage). */
    public static final DeferredBlock<Block> FUSS = BLOECKE.registerSimpleBlock("platz_fuss", p -> p);
    /** Ragt einen ganzen Block unter seine Zelle: wird angehoben. */
    public static final DeferredBlock<Block> TIEF = BLOECKE.registerSimpleBlock("platz_tief", p -> p);

    static {
        ITEMS.registerSimpleBlockItem(SEITE);
        ITEMS.registerSimpleBlockItem(FUSS);
        ITEMS.registerSimpleBlockItem(TIEF);
    }

    public ProbePlatz(IEventBus bus) {
        BLOECKE.register(bus);
        ITEMS.register(bus);
    }

    /** Schaut wie ein Ofen zum Spieler. */
    public static class Gerichtet extends Block {
        public Gerichtet(Properties p) { super(p); }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
            b.add(BlockStateProperties.HORIZONTAL_FACING);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext ctx) {
            Direction blick = ctx.getHorizontalDirection();
            return defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, blick.getOpposite());
        }
    }
}
