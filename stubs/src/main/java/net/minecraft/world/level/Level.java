// Stand-in for Minecraft: net.minecraft.world.level.Level (blocks by position, block entities, entities, scheduled ticks); Fabric API injects AttachmentTarget.
package net.minecraft.world.level;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public abstract class Level implements LevelAccessor, AttachmentTarget {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    public final RandomSource random = RandomSource.create();
    protected long gameTime;

    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();
    /** Geplante Block-Ticks: Position, Block, faellig bei Spielzeit. */
    protected final List<Object[]> geplant = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public boolean isClientSide() { return clientSide; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    /**
     * Day time is simply the game time here; Minecraft keeps a separate day time that commands
     * such as /time set can change on their own.
     */
    public long getDayTime() { return gameTime; }
    public MinecraftServer getServer() { return null; }
    public abstract RegistryAccess registryAccess();
    /** Rezepte (nur die Server-Welt kennt sie). */
    public net.minecraft.world.item.crafting.RecipeAccess recipeAccess() { return null; }

    // ---- Grenzen ----
    public int getMinY() { return -64; }
    /**
     * Both bounds are fixed at the overworld's -64 to 319 for every dimension; in Minecraft the
     * Nether and the End span 0 to 255.
     */
    public int getMaxY() { return 319; }
    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < getMinY() || pos.getY() > getMaxY(); }
    public boolean isInWorldBounds(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000;
    }
    private final net.minecraft.world.level.border.WorldBorder worldBorder = new net.minecraft.world.level.border.WorldBorder();
    public net.minecraft.world.level.border.WorldBorder getWorldBorder() { return worldBorder; }
    public boolean hasChunkAt(BlockPos pos) { return isLoaded(pos); }

    /** Die ganze Welt des Stand-ins gilt als geladen. */
    public boolean isLoaded(BlockPos pos) { return isInWorldBounds(pos); }
    public net.minecraft.world.flag.FeatureFlagSet enabledFeatures() { return net.minecraft.world.flag.FeatureFlags.VANILLA_SET; }
    /** Ob das Wesen hier eingreifen darf (Spawnschutz erst auf dem Server). */
    public boolean mayInteract(Entity entity, BlockPos pos) { return true; }

    // ---- Bloecke ----
    @Override public BlockState getBlockState(BlockPos pos) {
        // A chunk that was never created reads as plain air and is not made here; Minecraft would
        // load or generate it.
        LevelChunk c = chunks.get(ChunkPos.pack(pos.getX() >> 4, pos.getZ() >> 4));
        return c != null ? c.getBlockState(pos) : Blocks.AIR.defaultBlockState();
    }

    /** Setzt den Zustand im Chunk; danach Block-Entity und Nachbarn (markAndNotifyBlock). */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        // Unlike Minecraft, no build-height check returns false here, and the neighbour-update
        // flag never leads to a call of updateNeighborsAt.
        pos = pos.immutable();
        LevelChunk chunk = getChunkAt(pos);
        BlockState alt = chunk.setBlockState(pos, state, flags);
        if (alt != null) {
            if (alt.getBlock() != state.getBlock() && blockEntities.containsKey(pos)) {
                blockEntities.get(pos).preRemoveSideEffects(pos, alt);
                removeBlockEntity(pos);
            }
            if (state.getBlock() instanceof EntityBlock eb && !blockEntities.containsKey(pos)) {
                BlockEntity be = eb.newBlockEntity(pos, state);
                if (be != null) setBlockEntity(be);
            } else if (blockEntities.get(pos) != null) {
                blockEntities.get(pos).setBlockState(state);
            }
            // Ist der alte Block fort, wirkt seine Entfernung auf die Umgebung (auf dem Server).
            if (alt.getBlock() != state.getBlock() && this instanceof net.minecraft.server.level.ServerLevel sl) alt.affectNeighborsAfterRemoval(sl, pos, false);
            if (alt.getBlock() != state.getBlock()) state.onPlace(this, pos, alt, false);
            if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, alt, state, flags);
            if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) nachbarFormen(pos, state, flags, recursionLeft - 1);
            return true;
        }
        return false;
    }

    /**
     * Die sechs Nachbarn passen ihre Form an (updateShape); aendert sich ein Zustand, wird er gesetzt. Wird er Luft, hat
     * der Block seinen Halt verloren: auf dem Server zerbricht er mit seinen Drops.
     */
    private void nachbarFormen(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        for (net.minecraft.core.Direction dir : net.minecraft.core.Direction.values()) {
            BlockPos n = pos.relative(dir);
            BlockState alt = getBlockState(n);
            if (alt.isAir()) continue;
            BlockState neu = alt.updateShape(this, this, n, dir.getOpposite(), pos, state, random);
            if (neu == alt) continue;
            // When a neighbour turns to air it always drops here; Minecraft drops only when the
            // flags lack UPDATE_SUPPRESS_DROPS.
            if (!neu.isAir()) setBlock(n, neu, flags & ~Block.UPDATE_SUPPRESS_DROPS, recursionLeft);
            else if (!isClientSide()) destroyBlock(n, true, null, recursionLeft);
        }
    }

    /** Meldet dem Client die Aenderung eines Blocks (hier niemand zu benachrichtigen). */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    /** Meldet den sechs Nachbarn eine Aenderung (kein Block hier reagiert darauf). */
    public void updateNeighborsAt(BlockPos pos, Block source) {}

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    /**
     * The result is always plain air and the moved argument is ignored; Minecraft leaves the old
     * block's fluid, such as the water of a waterlogged block, and adds a moved flag.
     */
    public boolean removeBlock(BlockPos pos, boolean moved) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }
    public boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null); }

    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) { return destroyBlock(pos, drop, breaker, 512); }

    /** Entfernt den Block; mit drop fallen seine Drops. */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        BlockEntity be = getBlockEntity(pos);
        if (drop) Block.dropResources(state, this, pos, be, breaker, net.minecraft.world.item.ItemStack.EMPTY);
        // Plain air is left; Minecraft leaves the block's fluid, plays the break effects and emits
        // a block-destroy game event.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3, recursionLeft);
    }

    // ---- Block-Entities ----
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        BlockEntity alt = blockEntities.get(pos);
        if (alt != null && alt != be) removeBlockEntity(pos);
        be.setLevel(this);
        be.clearRemoved();
        blockEntities.put(pos, be);
        blockEntityGeladen(be);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) {
            be.setRemoved();
            blockEntityEntladen(be);
        }
    }

    protected void blockEntityGeladen(BlockEntity be) {}
    protected void blockEntityEntladen(BlockEntity be) {}

    /** Ruft die Ticker aller Block-Entities auf. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            if (be.isRemoved()) continue;
            BlockState state = getBlockState(be.getBlockPos());
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntityTicker ticker = eb.getTicker(this, state, be.getType());
                if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
            }
        }
    }

    // ---- Chunks ----
    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    public LevelChunk getChunk(int x, int z) {
        LevelChunk c = chunks.get(ChunkPos.pack(x, z));
        // An empty chunk is created on first use; Minecraft loads the chunk from disk or generates
        // it.
        if (c == null) {
            c = new LevelChunk(this, new ChunkPos(x, z));
            chunks.put(ChunkPos.pack(x, z), c);
            chunkGeladen(c);
        }
        return c;
    }

    protected void chunkGeladen(LevelChunk chunk) {}

    // ---- Wesen ----
    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity)) return false;
        entities.add(entity);
        entity.setLevelCallback(new net.minecraft.world.level.entity.EntityInLevelCallback() {
            @Override public void onMove() {}
            @Override public void onRemove(Entity.RemovalReason reason) { entityEntfernt(entity); }
        });
        wesenGeladen(entity);
        return true;
    }

    private void entityEntfernt(Entity entity) {
        if (entities.remove(entity)) wesenEntladen(entity);
    }

    protected void wesenGeladen(Entity entity) {}
    protected void wesenEntladen(Entity entity) {}

    /** Wesen, deren Huelle die Box schneidet, ausser {@code except}. */
    public List<Entity> getEntities(Entity except, net.minecraft.world.phys.AABB box, java.util.function.Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities))
            if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }

    /** Wesen der Klasse, deren Huelle die Box schneidet. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, net.minecraft.world.phys.AABB box, java.util.function.Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities))
            if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    public List<Entity> getEntities(Entity except, net.minecraft.world.phys.AABB box) { return getEntities(except, box, e -> !e.isSpectator()); }

    /** Keine Kollisionsform eines Blocks und kein festes Wesen in der Box. */
    public boolean noCollision(net.minecraft.world.phys.AABB box) { return noCollision(null, box); }

    /**
     * Only block collision shapes are tested, with no collision context for the except entity;
     * Minecraft also counts collidable entities and, for an entity, the world border.
     */
    public boolean noCollision(Entity except, net.minecraft.world.phys.AABB box) {
        int x0 = (int) Math.floor(box.minX), y0 = (int) Math.floor(box.minY), z0 = (int) Math.floor(box.minZ);
        int x1 = (int) Math.floor(box.maxX), y1 = (int) Math.floor(box.maxY), z1 = (int) Math.floor(box.maxZ);
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    for (var b : getBlockState(p).getCollisionShape(this, p).toAabbs())
                        if (b.move(p).intersects(box)) return false;
                }
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, net.minecraft.world.phys.AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id) return e;
        return null;
    }

    /** Naechster Spieler im Umkreis (maxDist < 0: beliebig weit); Zuschauer ausgenommen, Kreative nach Wahl. */
    public net.minecraft.world.entity.player.Player getNearestPlayer(double x, double y, double z, double maxDist, boolean creativeToo) {
        net.minecraft.world.entity.player.Player best = null;
        double bestD = Double.MAX_VALUE;
        for (Entity e : entities) {
            if (!(e instanceof net.minecraft.world.entity.player.Player p) || p.isSpectator()) continue;
            if (!creativeToo && p.getAbilities().instabuild) continue;
            double d = p.position().distanceToSqr(new net.minecraft.world.phys.Vec3(x, y, z));
            if ((maxDist < 0 || d < maxDist * maxDist) && d < bestD) { best = p; bestD = d; }
        }
        return best;
    }

    /** Himmel sichtbar: ueber der Stelle nur Luft. */
    public boolean canSeeSky(BlockPos pos) {
        // Any non-air block above, even glass, hides the sky here; Minecraft asks for full sky
        // light, which glass lets through.
        for (int y = pos.getY(); y <= getMaxY(); y++) if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) return false;
        return true;
    }

    /** Tag: die erste Haelfte des Tageslaufs (24000 Takte). */
    public boolean isBrightOutside() { return Math.floorMod(getDayTime(), 24000L) < 12000L; }

    public boolean isRaining() { return false; }
    /** Regen an der Stelle (kein Wetter im Stand-in: es regnet nie). */
    public boolean isRainingAt(BlockPos pos) { return isRaining() && canSeeSky(pos); }

    public net.minecraft.world.damagesource.DamageSources damageSources() { return new net.minecraft.world.damagesource.DamageSources(registryAccess()); }

    /** Was eine Explosion mit Bloecken tut. */
    public enum ExplosionInteraction { NONE }

    /** Explosion (im Stand-in ohne Wirkung auf Bloecke und Wesen). */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {}

    /** Welt-Ereignis fuer Clients in der Naehe (Klang und Partikel; hier keine). */
    public void levelEvent(int type, BlockPos pos, int data) {}

    // ---- Partikel (nichts zu sehen hier) ----
    public void addParticle(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}

    /** Klang nur fuer den eigenen Client (hier kein Ton). */
    public void playLocalSound(BlockPos pos, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch, boolean distanceDelay) {}

    /**
     * Strahl Zelle fuer Zelle von vorn nach hinten: in der ersten Zelle, deren Form oder Fluessigkeit er trifft, der
     * genaue Punkt auf der getroffenen Flaeche (ueber {@code AABB.clip}).
     */
    public net.minecraft.world.phys.BlockHitResult clip(ClipContext ctx) {
        var von = ctx.getFrom();
        var d = ctx.getTo().subtract(von);
        int x = (int) Math.floor(von.x), y = (int) Math.floor(von.y), z = (int) Math.floor(von.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        // Anteil der Strecke je Zelle und bis zur naechsten Zellgrenze, je Achse
        double jx = sx == 0 ? Double.MAX_VALUE : sx / d.x, jy = sy == 0 ? Double.MAX_VALUE : sy / d.y, jz = sz == 0 ? Double.MAX_VALUE : sz / d.z;
        double tx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? x + 1 - von.x : x - von.x) / d.x;
        double ty = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? y + 1 - von.y : y - von.y) / d.y;
        double tz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? z + 1 - von.z : z - von.z) / d.z;
        while (true) {
            var treffer = clipZelle(ctx, new BlockPos(x, y, z));
            if (treffer != null) return treffer;
            double t = Math.min(tx, Math.min(ty, tz));
            if (t > 1) break;
            if (t == tx) { x += sx; tx += jx; } else if (t == ty) { y += sy; ty += jy; } else { z += sz; tz += jz; }
        }
        // A miss always reports UP here; Minecraft reports the direction nearest to the reversed
        // ray.
        return net.minecraft.world.phys.BlockHitResult.miss(ctx.getTo(), net.minecraft.core.Direction.UP, BlockPos.containing(ctx.getTo()));
    }

    /** Der naechste Treffer des Strahls auf Form und Fluessigkeit einer Zelle, oder null. */
    private net.minecraft.world.phys.BlockHitResult clipZelle(ClipContext ctx, BlockPos pos) {
        BlockState state = getBlockState(pos);
        var von = ctx.getFrom();
        var d = ctx.getTo().subtract(von);
        List<net.minecraft.world.phys.AABB> boxen = new ArrayList<>();
        for (var b : (ctx.block() == ClipContext.Block.COLLIDER ? state.getCollisionShape(this, pos) : state.getShape(this, pos)).toAabbs())
            boxen.add(b.move(pos));
        if (ctx.fluid().canPick(state.getFluidState()))
            boxen.add(new net.minecraft.world.phys.AABB(0, 0, 0, 1, state.getFluidState().getHeight(this, pos), 1).move(pos));
        net.minecraft.world.phys.BlockHitResult best = null;
        for (var b : boxen) {
            // Beginnt der Strahl in der Form, trifft er dort, von innen.
            if (b.contains(von)) return new net.minecraft.world.phys.BlockHitResult(von,
                    net.minecraft.core.Direction.getApproximateNearest(d.x, d.y, d.z).getOpposite(), pos, true);
            var p = b.clip(von, ctx.getTo()).orElse(null);
            if (p == null || best != null && von.distanceToSqr(p) >= von.distanceToSqr(best.getLocation())) continue;
            best = new net.minecraft.world.phys.BlockHitResult(p, flaeche(b, p, d), pos, false);
        }
        return best;
    }

    /** Die Flaeche der Box, auf der der Eintrittspunkt p liegt, gegen die Strahlrichtung d. */
    private static net.minecraft.core.Direction flaeche(net.minecraft.world.phys.AABB b, net.minecraft.world.phys.Vec3 p, net.minecraft.world.phys.Vec3 d) {
        final double e = 1.0E-7;
        if (d.x > 0 && Math.abs(p.x - b.minX) < e) return net.minecraft.core.Direction.WEST;
        if (d.x < 0 && Math.abs(p.x - b.maxX) < e) return net.minecraft.core.Direction.EAST;
        if (d.z > 0 && Math.abs(p.z - b.minZ) < e) return net.minecraft.core.Direction.NORTH;
        if (d.z < 0 && Math.abs(p.z - b.maxZ) < e) return net.minecraft.core.Direction.SOUTH;
        return d.y > 0 ? net.minecraft.core.Direction.DOWN : net.minecraft.core.Direction.UP;
    }

    // ---- Klaenge (kein Ton hier) ----
    public void playSound(Entity except, double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        playSeededSound(except, x, y, z, net.minecraft.core.Holder.direct(sound), source, volume, pitch, random.nextLong());
    }

    /** Spiel-Ereignis (Vibration) an einer Stelle. */
    public void gameEvent(Entity source, net.minecraft.core.Holder<net.minecraft.world.level.gameevent.GameEvent> event, BlockPos pos) {
        gameEvent(event, net.minecraft.world.phys.Vec3.atCenterOf(pos), net.minecraft.world.level.gameevent.GameEvent.Context.of(source));
    }

    /** Spiel-Ereignis mit Ursprung und Kontext; Lauscher (Sculk) gibt es hier keine. */
    public void gameEvent(net.minecraft.core.Holder<net.minecraft.world.level.gameevent.GameEvent> event, net.minecraft.world.phys.Vec3 pos,
            net.minecraft.world.level.gameevent.GameEvent.Context context) {}

    /** Ob nichts Festes in der Form des Zustands an der Stelle steht: kein Wesen, das das Bauen sperrt (Lebewesen, Boote; liegende Items nicht). */
    public boolean isUnobstructed(BlockState state, BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        // Only living entities and boats block here, and the context is ignored; in Minecraft each
        // entity's blocksBuilding flag decides, so minecarts block too.
        var shape = state.getCollisionShape(this, pos);
        for (var b : shape.toAabbs())
            if (!getEntities(null, b.move(pos.getX(), pos.getY(), pos.getZ()), e -> !e.isRemoved() && !e.isSpectator()
                    && (e instanceof net.minecraft.world.entity.LivingEntity || e instanceof net.minecraft.world.entity.vehicle.boat.Boat)).isEmpty()) return false;
        return true;
    }
    public void playSound(Entity except, BlockPos pos, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        playSeededSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, net.minecraft.core.Holder.direct(sound), source, volume, pitch, random.nextLong());
    }

    public void playSeededSound(Entity except, double x, double y, double z, net.minecraft.core.Holder<net.minecraft.sounds.SoundEvent> sound,
                                net.minecraft.sounds.SoundSource source, float volume, float pitch, long seed) {}

    public void playSeededSound(Entity except, Entity source, net.minecraft.core.Holder<net.minecraft.sounds.SoundEvent> sound,
                                net.minecraft.sounds.SoundSource category, float volume, float pitch, long seed) {}

    // ---- Geplante Ticks ----
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        geplant.add(new Object[]{pos.immutable(), block, gameTime + delay});
    }

    public boolean hasScheduledTick(BlockPos pos, Block block) {
        for (Object[] t : geplant) if (t[0].equals(pos) && t[1] == block) return true;
        return false;
    }
}
