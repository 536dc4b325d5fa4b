// Stand-in for b7-aufzug: de.calsator.aufzug.B7Aufzug (the elevator mod's registered blocks: shaft door, control cabinet, drive).
package de.calsator.aufzug;

import de.calsator.aufzug.block.Eig;
import de.calsator.aufzug.logik.AntriebBlockEntity;
import de.calsator.aufzug.logik.SchrankBlockEntity;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public final class B7Aufzug {
    private B7Aufzug() {}

    private static Block schachttuer, steuerschrank;
    public static BlockEntityType<AntriebBlockEntity> ANTRIEB_ART;
    public static BlockEntityType<SchrankBlockEntity> SCHRANK_ART;

    public static final Supplier<Block> SCHACHTTUER = () -> schachttuer;
    public static final Supplier<Block> STEUERSCHRANK = () -> steuerschrank;

    /** Schachttuer (zwei Haelften), Steuerschrank (zwei Haelften, kann kaputt sein) und Antrieb am Schachtboden. */
    public static void registrieren() {
        schachttuer = block("schachttuer", Haelften::new);
        steuerschrank = block("steuerschrank", Schrank::new);
        Block antrieb = block("antrieb", Antrieb::new);
        ANTRIEB_ART = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, Identifier.fromNamespaceAndPath("b7_aufzug", "antrieb"),
                new BlockEntityType<>((pos, st) -> new AntriebBlockEntity(ANTRIEB_ART, pos, st), Set.of(antrieb)));
        SCHRANK_ART = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, Identifier.fromNamespaceAndPath("b7_aufzug", "steuerschrank"),
                new BlockEntityType<>((pos, st) -> new SchrankBlockEntity(SCHRANK_ART, pos, st), Set.of(steuerschrank)));
    }

    private static Block block(String name, java.util.function.Function<BlockBehaviour.Properties, Block> neu) {
        Identifier id = Identifier.fromNamespaceAndPath("b7_aufzug", name);
        Block b = Registry.register(BuiltInRegistries.BLOCK, id,
                neu.apply(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, id)).strength(5.0f)));
        Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(b, new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id))));
        return b;
    }

    static class Haelften extends Block {
        Haelften(Properties p) { super(p); }
        @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(Eig.HAELFTE); }
    }

    static class Schrank extends Block implements EntityBlock {
        Schrank(Properties p) { super(p); }
        @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(Eig.HAELFTE, Eig.KAPUTT); }
        @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return state.getValue(Eig.HAELFTE) == Eig.Haelfte.UNTEN ? new SchrankBlockEntity(SCHRANK_ART, pos, state) : null;
        }
    }

    static class Antrieb extends Block implements EntityBlock {
        Antrieb(Properties p) { super(p); }
        @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new AntriebBlockEntity(ANTRIEB_ART, pos, state); }
    }
}
