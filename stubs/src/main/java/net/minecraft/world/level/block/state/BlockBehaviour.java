// Stand-in for Minecraft: net.minecraft.world.level.block.state.BlockBehaviour (block behaviour with overridable hooks).
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The default hooks here either do nothing or read flags from the block's Properties, which the
 * builder methods set and hooks such as getShape, isPathfindable and getLootTable consult.
 */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() { return properties; }

    /** Codec eines Blocks, der nur Eigenschaften nimmt; sie tragen nichts Gespeichertes, gelesen wird mit den Standardwerten. */
    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> fabrik) {
        return MapCodec.unit(() -> fabrik.apply(Properties.of()));
    }

    // Haken, die der Zustand aufruft (Standard: nichts tun).
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    protected void attack(BlockState state, Level level, BlockPos pos, Player player) {}

    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {}

    /** Ein Wesen tritt auf den Block (Standard: nichts). */
    public void stepOn(Level level, BlockPos pos, BlockState state, net.minecraft.world.entity.Entity entity) {}

    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    /** Zufallsticks (Standard: aus den Eigenschaften). */
    protected boolean isRandomlyTicking(BlockState state) { return properties.isRandomlyTicking; }

    /** Ein Wesen steckt im Block. */
    protected void entityInside(BlockState state, Level level, BlockPos pos, net.minecraft.world.entity.Entity entity,
                                net.minecraft.world.entity.InsideBlockEffectApplier effects, boolean pastEdges) {}

    protected boolean canSurvive(BlockState state, net.minecraft.world.level.LevelReader level, BlockPos pos) { return true; }

    /** Antwort auf die Aenderung eines Nachbarn (Standard: bleibt wie er ist). */
    protected BlockState updateShape(BlockState state, net.minecraft.world.level.LevelReader level, net.minecraft.world.level.ScheduledTickAccess ticks,
                                     BlockPos pos, net.minecraft.core.Direction dir, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return state;
    }

    /** Nach dem Entfernen: Nachbarn benachrichtigen (Standard: nichts). */
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {}

    protected net.minecraft.world.level.material.FluidState getFluidState(BlockState state) {
        return net.minecraft.world.level.material.Fluids.EMPTY.defaultFluidState();
    }

    // Formen: Luft leer, sonst ganzer Block; ohne Kollision keine Kollisionsform.
    protected net.minecraft.world.phys.shapes.VoxelShape getShape(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos,
                                                                  net.minecraft.world.phys.shapes.CollisionContext context) {
        return properties.air ? net.minecraft.world.phys.shapes.Shapes.empty() : net.minecraft.world.phys.shapes.Shapes.block();
    }

    protected net.minecraft.world.phys.shapes.VoxelShape getCollisionShape(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos,
                                                                           net.minecraft.world.phys.shapes.CollisionContext context) {
        return properties.hasCollision ? state.getShape(level, pos) : net.minecraft.world.phys.shapes.Shapes.empty();
    }

    protected net.minecraft.world.level.block.RenderShape getRenderShape(BlockState state) {
        return net.minecraft.world.level.block.RenderShape.MODEL;
    }

    /** Ersetzbar, ausser durch das eigene Item. */
    protected boolean canBeReplaced(BlockState state, net.minecraft.world.item.context.BlockPlaceContext context) {
        return state.canBeReplaced() && (context.getItemInHand().isEmpty() || context.getItemInHand().getItem() != state.getBlock().asItem());
    }

    /** Form fuer die Lichtverdeckung (Standard: ganzer Block, wenn er verdeckt). */
    protected net.minecraft.world.phys.shapes.VoxelShape getOcclusionShape(BlockState state) {
        return properties.canOcclude && !properties.air ? net.minecraft.world.phys.shapes.Shapes.block() : net.minecraft.world.phys.shapes.Shapes.empty();
    }

    /** Himmelslicht geht durch (Standard: ohne Verdeckung). */
    protected boolean propagatesSkylightDown(BlockState state) { return !properties.canOcclude; }

    /** Mobs planen Wege durch den Block (Standard: ohne Kollision an Land und in der Luft). */
    protected boolean isPathfindable(BlockState state, net.minecraft.world.level.pathfinder.PathComputationType type) {
        // Unlike Minecraft, which checks the fluid for water paths and a full collision cube for
        // land and air paths, this stub never allows water paths and decides land and air paths
        // only by the collision flag.
        return type != net.minecraft.world.level.pathfinder.PathComputationType.WATER && !properties.hasCollision;
    }

    /** Die Beutetabelle des Blocks: <ns>:blocks/<name>, keine mit noLootTable. */
    public java.util.Optional<ResourceKey<net.minecraft.world.level.storage.loot.LootTable>> getLootTable() {
        // A missing id gives no loot table here, whereas Minecraft already refuses to build a
        // block whose properties carry no id.
        if (properties.noLootTable || properties.id == null) return java.util.Optional.empty();
        return java.util.Optional.of(ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE, properties.id.identifier().withPrefix("blocks/")));
    }

    /** Drops aus der Beutetabelle des Blocks, gewuerfelt mit dem Zustand zu den Parametern. */
    protected java.util.List<ItemStack> getDrops(BlockState state, net.minecraft.world.level.storage.loot.LootParams.Builder params) {
        var tabelle = getLootTable();
        if (tabelle.isEmpty()) return java.util.List.of();
        var parameter = params.withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.BLOCK_STATE, state)
                .create(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.BLOCK);
        return params.getLevel().getServer().reloadableRegistries().getLootTable(tabelle.get()).getRandomItems(parameter);
    }

    /** Ein Geschoss trifft den Block (Standard: nichts). */
    protected void onProjectileHit(Level level, BlockState state, BlockHitResult hit, net.minecraft.world.entity.projectile.Projectile projectile) {}

    /** Zustand gedreht (Standard: unveraendert). */
    protected BlockState rotate(BlockState state, net.minecraft.world.level.block.Rotation rotation) { return state; }

    /** Zustand gespiegelt (Standard: unveraendert). */
    protected BlockState mirror(BlockState state, net.minecraft.world.level.block.Mirror mirror) { return state; }

    /** Eigenschaft eines Zustands an einer Stelle. */
    @FunctionalInterface
    public interface StatePredicate {
        boolean test(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos);
    }

    /** Eigenschaft eines Zustands an einer Stelle, mit einem Argument. */
    @FunctionalInterface
    public interface StateArgumentPredicate<A> {
        boolean test(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos, A arg);
    }

    public static class Properties {
        ResourceKey<Block> id;
        float destroyTime;
        float explosionResistance;
        boolean air;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean replaceable;
        boolean noLootTable;
        net.minecraft.world.level.material.PushReaction pushReaction = net.minecraft.world.level.material.PushReaction.NORMAL;
        net.minecraft.world.level.material.MapColor mapColor = net.minecraft.world.level.material.MapColor.NONE;
        net.minecraft.world.level.block.SoundType soundType = net.minecraft.world.level.block.SoundType.STONE;
        boolean requiresCorrectToolForDrops;
        boolean isRandomlyTicking;
        boolean dynamicShape;
        boolean ignitedByLava;
        boolean forceSolidOn;
        boolean liquid;
        net.minecraft.world.level.block.state.properties.NoteBlockInstrument instrument = net.minecraft.world.level.block.state.properties.NoteBlockInstrument.HARP;

        public static Properties of() { return new Properties(); }

        public static Properties ofFullCopy(BlockBehaviour block) {
            // Only nine fields are copied, so random ticking, the tool requirement, dynamic shape,
            // lava ignition, forced solidity, liquid and instrument fall back to their defaults,
            // whereas Minecraft copies these as well.
            Properties p = new Properties();
            p.destroyTime = block.properties.destroyTime;
            p.explosionResistance = block.properties.explosionResistance;
            p.soundType = block.properties.soundType;
            p.air = block.properties.air;
            p.hasCollision = block.properties.hasCollision;
            p.canOcclude = block.properties.canOcclude;
            p.replaceable = block.properties.replaceable;
            p.pushReaction = block.properties.pushReaction;
            p.mapColor = block.properties.mapColor;
            return p;
        }

        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }
        public Properties strength(float destroy, float resist) { destroyTime = destroy; explosionResistance = resist; return this; }
        public Properties strength(float both) { return strength(both, both); }
        public Properties air() { air = true; replaceable = true; hasCollision = false; return this; }
        public Properties instabreak() { return strength(0.0F); }
        public Properties noCollision() { hasCollision = false; canOcclude = false; return this; }
        public Properties noOcclusion() { canOcclude = false; return this; }
        public Properties noLootTable() { noLootTable = true; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties pushReaction(net.minecraft.world.level.material.PushReaction r) { pushReaction = r; return this; }
        public Properties mapColor(net.minecraft.world.level.material.MapColor c) { mapColor = c; return this; }
        // Ohne Wirkung im Stand-in (kein Licht, keine Sichtpruefung, kein Redstone).
        public Properties lightLevel(java.util.function.ToIntFunction<BlockState> level) { return this; }
        public Properties isViewBlocking(StateArgumentPredicate<net.minecraft.world.entity.EntityType<?>> p) { return this; }
        public Properties isSuffocating(StatePredicate p) { return this; }
        public Properties isRedstoneConductor(StatePredicate p) { return this; }
        public net.minecraft.world.level.block.SoundType getSoundType() { return soundType; }
        public Properties sound(net.minecraft.world.level.block.SoundType s) { soundType = s; return this; }

        public Properties requiresCorrectToolForDrops() { requiresCorrectToolForDrops = true; return this; }
        public Properties randomTicks() { isRandomlyTicking = true; return this; }
        public Properties dynamicShape() { dynamicShape = true; return this; }
        public Properties ignitedByLava() { ignitedByLava = true; return this; }
        public Properties forceSolidOn() { forceSolidOn = true; return this; }
        public Properties liquid() { liquid = true; return this; }
        public Properties instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument i) { instrument = i; return this; }

        public ResourceKey<Block> id() { return id; }
    }
}
