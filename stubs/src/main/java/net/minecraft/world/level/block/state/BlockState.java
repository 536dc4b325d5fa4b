// Stand-in for Minecraft: net.minecraft.world.level.block.state.BlockState (a block with its property values).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState extends StateHolder<Block, BlockState> {
    /** {"Name": "ns:block", "Properties": {"name": "wert", ...}}. */
    public static final com.mojang.serialization.Codec<BlockState> CODEC = new com.mojang.serialization.Codec<>() {
        @Override public <T> com.mojang.serialization.DataResult<T> encode(BlockState state, com.mojang.serialization.DynamicOps<T> ops, T prefix) {
            var id = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(state.getBlock());
            if (id == null) return com.mojang.serialization.DataResult.error(() -> "Unregistered block " + state.getBlock());
            java.util.Map<T, T> m = new java.util.LinkedHashMap<>();
            m.put(ops.createString("Name"), ops.createString(id.toString()));
            if (!state.getValues().isEmpty()) {
                java.util.Map<T, T> props = new java.util.LinkedHashMap<>();
                for (var e : state.getValues().entrySet()) props.put(ops.createString(e.getKey().getName()), ops.createString(name(e.getKey(), e.getValue())));
                m.put(ops.createString("Properties"), ops.createMap(props));
            }
            return ops.mergeToMap(prefix, m);
        }

        @Override public <T> com.mojang.serialization.DataResult<com.mojang.datafixers.util.Pair<BlockState, T>> decode(com.mojang.serialization.DynamicOps<T> ops, T input) {
            return ops.get(input, "Name").flatMap(ops::getStringValue).flatMap(name -> {
                Block block = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getValue(net.minecraft.resources.Identifier.parse(name));
                if (block == null) return com.mojang.serialization.DataResult.error(() -> "Unknown block " + name);
                BlockState state = block.defaultBlockState();
                var props = ops.get(input, "Properties").flatMap(ops::getMap).result();
                if (props.isPresent()) for (var p : block.getStateDefinition().getProperties()) {
                    T v = props.get().get(p.getName());
                    if (v == null) continue;
                    String text = ops.getStringValue(v).result().orElse(null);
                    if (text != null) state = mitWert(state, p, text);
                }
                return com.mojang.serialization.DataResult.success(com.mojang.datafixers.util.Pair.of(state, input));
            });
        }
    };

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String name(net.minecraft.world.level.block.state.properties.Property p, Comparable v) { return p.getName(v); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState mitWert(BlockState s, net.minecraft.world.level.block.state.properties.Property p, String text) {
        java.util.Optional<Comparable> v = p.getValue(text);
        return v.isPresent() ? (BlockState) s.setValue(p, v.get()) : s;
    }

    public BlockState(Block owner) { this(owner, java.util.Map.of()); }
    public BlockState(Block owner, java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values) { super(owner, values); }

    public Block getBlock() { return owner; }
    public boolean is(Block block) { return owner == block; }
    public boolean is(TagKey<Block> tag) { return owner.builtInRegistryHolder().is(tag); }
    public boolean is(Holder<Block> holder) { return holder.value() == owner; }
    public boolean isAir() { return owner.properties().air; }
    public boolean hasBlockEntity() { return owner instanceof EntityBlock; }
    public float getDestroySpeed() { return owner.properties().destroyTime; }
    public float getDestroySpeed(net.minecraft.world.level.BlockGetter level, BlockPos pos) { return getDestroySpeed(); }
    public net.minecraft.world.level.block.SoundType getSoundType() { return owner.getSoundType(this); }
    public net.minecraft.world.level.material.FluidState getFluidState() { return owner.getFluidState(this); }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    // ---- Formen und Ersetzbarkeit ----
    public net.minecraft.world.phys.shapes.VoxelShape getShape(net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        return getShape(level, pos, net.minecraft.world.phys.shapes.CollisionContext.empty());
    }
    public net.minecraft.world.phys.shapes.VoxelShape getShape(net.minecraft.world.level.BlockGetter level, BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext ctx) {
        return owner.getShape(this, level, pos, ctx);
    }
    public net.minecraft.world.phys.shapes.VoxelShape getCollisionShape(net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        return getCollisionShape(level, pos, net.minecraft.world.phys.shapes.CollisionContext.empty());
    }
    public net.minecraft.world.phys.shapes.VoxelShape getCollisionShape(net.minecraft.world.level.BlockGetter level, BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext ctx) {
        return owner.getCollisionShape(this, level, pos, ctx);
    }
    public net.minecraft.world.level.block.RenderShape getRenderShape() { return owner.getRenderShape(this); }
    /** Fest: hat Kollision und ist nicht ersetzbar. */
    /** Die Kollisionsform fuellt den ganzen Block. */
    public boolean isCollisionShapeFullBlock(net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        var s = getCollisionShape(level, pos);
        if (s.isEmpty()) return false;
        var b = s.bounds();
        // Only the bounding box is checked, so a shape like a stair whose boxes span the cube
        // counts as full here; Minecraft requires the shape itself to fill the cube.
        return b.minX <= 0 && b.minY <= 0 && b.minZ <= 0 && b.maxX >= 1 && b.maxY >= 1 && b.maxZ >= 1;
    }

    /**
     * Minecraft decides solidity from forceSolidOn, forceSolidOff and the size of the collision
     * shape; here any colliding, non-replaceable, non-air block is solid, even a thin one.
     */
    public boolean isSolid() { return owner.properties().hasCollision && !owner.properties().replaceable && !isAir(); }
    public boolean canBeReplaced() { return owner.properties().replaceable; }
    public boolean canBeReplaced(net.minecraft.world.item.context.BlockPlaceContext context) { return owner.canBeReplaced(this, context); }
    public net.minecraft.world.level.material.PushReaction getPistonPushReaction() { return owner.properties().pushReaction; }

    /** Traegt die Seite voll: eine Box der Kollisionsform bedeckt die ganze Flaeche. */
    public boolean isFaceSturdy(net.minecraft.world.level.BlockGetter level, BlockPos pos, net.minecraft.core.Direction face) {
        final double e = 1.0E-7;
        // A face counts only if one box covers it whole; Minecraft also accepts a face filled by
        // several boxes together.
        for (net.minecraft.world.phys.AABB b : getCollisionShape(level, pos).toAabbs()) {
            boolean anDerSeite = switch (face) {
                case DOWN -> b.minY <= e; case UP -> b.maxY >= 1 - e;
                case NORTH -> b.minZ <= e; case SOUTH -> b.maxZ >= 1 - e;
                case WEST -> b.minX <= e; case EAST -> b.maxX >= 1 - e;
            };
            boolean voll = switch (face.getAxis()) {
                case Y -> b.minX <= e && b.maxX >= 1 - e && b.minZ <= e && b.maxZ >= 1 - e;
                case Z -> b.minX <= e && b.maxX >= 1 - e && b.minY <= e && b.maxY >= 1 - e;
                case X -> b.minY <= e && b.maxY >= 1 - e && b.minZ <= e && b.maxZ >= 1 - e;
            };
            if (anDerSeite && voll) return true;
        }
        return false;
    }

    public java.util.Collection<net.minecraft.world.level.block.state.properties.Property<?>> getProperties() { return getValues().keySet(); }

    public boolean isFaceSturdy(net.minecraft.world.level.BlockGetter level, BlockPos pos, net.minecraft.core.Direction face, net.minecraft.world.level.block.SupportType support) {
        // The support type is ignored, so CENTER and RIGID are judged as FULL; in Minecraft they
        // need less of the face.
        return isFaceSturdy(level, pos, face);
    }

    public boolean canSurvive(net.minecraft.world.level.LevelReader level, BlockPos pos) { return owner.canSurvive(this, level, pos); }
    public boolean isRandomlyTicking() { return owner.isRandomlyTicking(this); }
    public void entityInside(net.minecraft.world.level.Level level, BlockPos pos, net.minecraft.world.entity.Entity entity,
                             net.minecraft.world.entity.InsideBlockEffectApplier effects, boolean pastEdges) { owner.entityInside(this, level, pos, entity, effects, pastEdges); }
    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) { owner.randomTick(this, level, pos, random); }
    public BlockState updateShape(net.minecraft.world.level.LevelReader level, net.minecraft.world.level.ScheduledTickAccess ticks, BlockPos pos,
                                  net.minecraft.core.Direction dir, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return owner.updateShape(this, level, ticks, pos, dir, neighborPos, neighborState, random);
    }

    public void attack(Level level, BlockPos pos, Player player) { owner.attack(this, level, pos, player); }
    public java.util.List<ItemStack> getDrops(net.minecraft.world.level.storage.loot.LootParams.Builder params) { return owner.getDrops(this, params); }
    public void onProjectileHit(Level level, BlockState state, BlockHitResult hit, net.minecraft.world.entity.projectile.Projectile projectile) { owner.onProjectileHit(level, state, hit, projectile); }
    public BlockState rotate(net.minecraft.world.level.block.Rotation rotation) { return owner.rotate(this, rotation); }
    public BlockState mirror(net.minecraft.world.level.block.Mirror mirror) { return owner.mirror(this, mirror); }
    public net.minecraft.world.phys.shapes.VoxelShape getOcclusionShape() { return owner.getOcclusionShape(this); }
    public boolean propagatesSkylightDown() { return owner.propagatesSkylightDown(this); }
    public boolean isPathfindable(net.minecraft.world.level.pathfinder.PathComputationType type) { return owner.isPathfindable(this, type); }
    public void tick(ServerLevel level, BlockPos pos, RandomSource random) { owner.tick(this, level, pos, random); }
    public void onPlace(Level level, BlockPos pos, BlockState old, boolean moved) { owner.onPlace(this, level, pos, old, moved); }
    public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean moved) { owner.affectNeighborsAfterRemoval(this, level, pos, moved); }

}
