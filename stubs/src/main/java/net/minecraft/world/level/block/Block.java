// Stand-in for Minecraft: net.minecraft.world.level.block.Block (a block type with a default state).
package net.minecraft.world.level.block;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_INVISIBLE = 4;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    public static final int UPDATE_ALL = 3;
    private BlockState defaultBlockState;
    protected final net.minecraft.world.level.block.state.StateDefinition<Block, BlockState> stateDefinition;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        var builder = new net.minecraft.world.level.block.state.StateDefinition.Builder<Block, BlockState>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(Block::defaultBlockState, BlockState::new);
        this.defaultBlockState = stateDefinition.any();
    }

    /** Unterklassen melden hier ihre Eigenschaften an. */
    protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, BlockState> builder) {}

    public net.minecraft.world.level.block.state.StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    public net.minecraft.world.level.block.SoundType getSoundType(BlockState state) { return properties.getSoundType(); }

    /** Drops eines Blocks (aus seiner Beutetabelle; hier ohne Tabelle: keine). */
    public static java.util.List<net.minecraft.world.item.ItemStack> getDrops(BlockState state, net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.entity.BlockEntity be) {
        return java.util.List.of();
    }

    /** Laesst die Drops des Blocks an der Stelle fallen. */
    public static void dropResources(BlockState state, net.minecraft.world.level.LevelAccessor level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.entity.BlockEntity be) {
        if (level instanceof net.minecraft.server.level.ServerLevel sl)
            for (var s : getDrops(state, sl, pos, be)) sl.addFreshEntity(new net.minecraft.world.entity.item.ItemEntity(sl, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, s));
    }

    /** Wirft einen Stapel als Item-Entity an der Stelle aus (nur auf dem Server). */
    public static void popResource(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.item.ItemStack stack) {
        if (level.isClientSide() || stack.isEmpty()) return;
        double x = pos.getX() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5;
        double y = pos.getY() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5 - 0.125;
        double z = pos.getZ() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5;
        var e = new net.minecraft.world.entity.item.ItemEntity(level, x, y, z, stack);
        e.setDefaultPickUpDelay();
        level.addFreshEntity(e);
    }

    /** Anzeige-Effekte auf dem Client (hier keine). */
    public void animateTick(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.util.RandomSource random) {}

    /** Zustand beim Setzen durch ein Item (Standard: der Grundzustand). */
    public BlockState getStateForPlacement(net.minecraft.world.item.context.BlockPlaceContext context) { return defaultBlockState(); }

    public boolean isEnabled(net.minecraft.world.flag.FeatureFlagSet flags) { return true; }

    public net.minecraft.network.chat.MutableComponent getName() { return net.minecraft.network.chat.Component.translatable(getDescriptionId()); }

    protected final void registerDefaultState(BlockState state) { this.defaultBlockState = state; }

    public final BlockState defaultBlockState() { return defaultBlockState; }

    @Override public Item asItem() {
        Item item = Item.BY_BLOCK.get(this);
        return item != null ? item : Items.AIR;
    }

    @SuppressWarnings("unchecked")
    public Holder.Reference<Block> builtInRegistryHolder() {
        return (Holder.Reference<Block>) BuiltInRegistries.BLOCK.wrapAsHolder(this);
    }

    /** Die Registerkennung als Text (oder die Id aus den Eigenschaften). */
    private String name() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return id != null ? id.toString() : properties.id() != null ? properties.id().identifier().toString() : super.toString();
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    @Override public String toString() { return "Block{" + name() + "}"; }
}
