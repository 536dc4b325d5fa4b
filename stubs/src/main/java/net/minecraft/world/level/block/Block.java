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
        // States get their ids here as each block is built, even a block that is never registered;
        // Minecraft numbers them once, after all blocks are registered.
        for (BlockState s : stateDefinition.getPossibleStates()) BLOCK_STATE_REGISTRY.add(s);
    }

    /** Nummern aller Blockzustaende (vergeben beim Anlegen des Blocks). */
    public static final net.minecraft.core.IdMapper<BlockState> BLOCK_STATE_REGISTRY = new net.minecraft.core.IdMapper<>();

    /** Form in Pixeln (0-16) eines Blocks. */
    public static net.minecraft.world.phys.shapes.VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return net.minecraft.world.phys.shapes.Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    /** Unterklassen melden hier ihre Eigenschaften an. */
    protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, BlockState> builder) {}

    public net.minecraft.world.level.block.state.StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    public net.minecraft.world.level.block.SoundType getSoundType(BlockState state) { return properties.getSoundType(); }

    /** Drops eines Blocks: die Parameter an den Zustand, der die Beutetabelle des Blocks wuerfelt. */
    public static java.util.List<net.minecraft.world.item.ItemStack> getDrops(BlockState state, net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.entity.BlockEntity be) {
        var builder = new net.minecraft.world.level.storage.loot.LootParams.Builder(level)
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ORIGIN, net.minecraft.world.phys.Vec3.atCenterOf(pos))
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.BLOCK_STATE, state);
        if (be != null) builder.withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.BLOCK_ENTITY, be);
        return state.getDrops(builder);
    }

    /** Laesst die Drops des Blocks an der Stelle fallen. */
    public static void dropResources(BlockState state, net.minecraft.world.level.LevelAccessor level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.entity.BlockEntity be) {
        if (level instanceof net.minecraft.server.level.ServerLevel sl) dropResources(state, sl, pos, be, null, net.minecraft.world.item.ItemStack.EMPTY);
    }

    /** Laesst die Drops fallen, die der Abbau durch {@code breaker} (darf null sein) mit {@code tool} ergibt. */
    public static void dropResources(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.entity.BlockEntity be,
                                     net.minecraft.world.entity.Entity breaker, net.minecraft.world.item.ItemStack tool) {
        // Ignores breaker and tool, drops at the exact center with no pickup delay, and skips
        // spawnAfterBreak; Minecraft passes both to the loot and pops each stack with popResource.
        if (level instanceof net.minecraft.server.level.ServerLevel sl)
            for (var s : getDrops(state, sl, pos, be)) sl.addFreshEntity(new net.minecraft.world.entity.item.ItemEntity(sl, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, s));
    }

    /** Wirft einen Stapel als Item-Entity an der Stelle aus (nur auf dem Server). */
    public static void popResource(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.item.ItemStack stack) {
        // There is no check of the block-drops game rule here, which Minecraft makes before
        // spawning.
        if (level.isClientSide() || stack.isEmpty()) return;
        double x = pos.getX() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5;
        double y = pos.getY() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5 - 0.125;
        double z = pos.getZ() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5;
        var e = new net.minecraft.world.entity.item.ItemEntity(level, x, y, z, stack);
        e.setDefaultPickUpDelay();
        level.addFreshEntity(e);
    }

    /** Wirft einen Stapel an der Seite des Blocks aus. */
    public static void popResourceFromFace(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.core.Direction face, net.minecraft.world.item.ItemStack stack) {
        if (level.isClientSide() || stack.isEmpty()) return;
        // The stack lands a fixed 0.6 out from the center, with no random spread on the other axes
        // and no starting motion, unlike Minecraft.
        double x = pos.getX() + 0.5 + face.getStepX() * 0.6, y = pos.getY() + 0.5 + face.getStepY() * 0.6 - 0.125, z = pos.getZ() + 0.5 + face.getStepZ() * 0.6;
        var e = new net.minecraft.world.entity.item.ItemEntity(level, x, y, z, stack);
        e.setDefaultPickUpDelay();
        level.addFreshEntity(e);
    }

    /** Nach dem Setzen durch ein Item. */
    public void setPlacedBy(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, BlockState state, net.minecraft.world.entity.LivingEntity placer, net.minecraft.world.item.ItemStack stack) {}

    /** Bevor ein Spieler den Block abbaut; gibt den abgebauten Zustand zurueck. */
    public BlockState playerWillDestroy(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, BlockState state, net.minecraft.world.entity.player.Player player) { return state; }

    /** Was Block-Auswahl (Mittelklick) gibt. */
    protected net.minecraft.world.item.ItemStack getCloneItemStack(net.minecraft.world.level.LevelReader level, net.minecraft.core.BlockPos pos, BlockState state, boolean includeData) {
        return new net.minecraft.world.item.ItemStack(this);
    }

    /** Anzeige-Effekte auf dem Client (hier keine). */
    public void animateTick(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.util.RandomSource random) {}

    /** Zustand beim Setzen durch ein Item (Standard: der Grundzustand). */
    public BlockState getStateForPlacement(net.minecraft.world.item.context.BlockPlaceContext context) { return defaultBlockState(); }

    /**
     * Always true; Minecraft checks the block's required feature flags against the set.
     */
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
