// Stand-in for Minecraft: net.minecraft.server.level.ServerLevel (the server's level; fires Fabric's load/unload and tick events).
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerBlockEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.impl.attachment.Anhaenge;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.TagValueInput;

public class ServerLevel extends Level implements net.minecraft.world.level.WorldGenLevel {
    private final MinecraftServer server;
    private boolean geladen;
    private final net.minecraft.world.level.gamerules.GameRules gameRules = new net.minecraft.world.level.gamerules.GameRules();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new net.minecraft.world.level.storage.DimensionDataStorage(ordner().resolve("data"), server.registryAccess());
    }

    @Override public MinecraftServer getServer() { return server; }
    private final ServerChunkCache chunkSource = new ServerChunkCache(this, (x, z) -> chunks.get(net.minecraft.world.level.ChunkPos.pack(x, z)));
    private final net.minecraft.world.level.storage.DimensionDataStorage dataStorage;
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public net.minecraft.world.level.storage.DimensionDataStorage getDataStorage() { return dataStorage; }
    /** Weltsamen (fest im Stand-in). */
    public long getSeed() { return 0L; }
    @Override public ServerLevel getLevel() { return this; }
    public net.minecraft.world.level.gamerules.GameRules getGameRules() { return gameRules; }
    public net.minecraft.world.item.crafting.RecipeManager recipeAccess() { return server.getRecipeManager(); }
    @Override public RegistryAccess registryAccess() { return server.registryAccess(); }

    /** Spieler unter Spawnschutz duerfen nicht eingreifen. */
    @Override public boolean mayInteract(Entity entity, BlockPos pos) {
        // The real check also refuses positions outside the world border; here only spawn
        // protection counts.
        return !(entity instanceof net.minecraft.world.entity.player.Player p && server.isUnderSpawnProtection(this, pos, p));
    }

    /** Meldet den Spielern die Aenderung eines Blocks. */
    @Override public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // The real level also updates the paths of navigating mobs here, while this only queues
        // the position for the chunk map.
        chunkSource.blockChanged(pos);
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> l = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) l.add(p);
        return l;
    }

    /** Partikel an die Spieler in Sichtweite senden (hier keine); Rueckgabe: Zahl der Empfaenger. */
    public <T extends net.minecraft.core.particles.ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                                                   double dx, double dy, double dz, double speed) {
        return 0;
    }

    /** Partikel nur an einen Spieler (hier keine); Rueckgabe: ob gesendet. */
    public <T extends net.minecraft.core.particles.ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean overrideLimiter, boolean alwaysShow,
                                                                                       double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return false;
    }

    public Iterable<Entity> getAllEntities() { return List.copyOf(entities); }

    public Entity getEntity(java.util.UUID id) {
        for (Entity e : entities) if (e.getUUID().equals(id)) return e;
        return null;
    }

    /** Klang an einer Stelle: ginge an die Spieler in Hoerweite (hier kein Ton). */
    @Override
    public void playSeededSound(Entity except, double x, double y, double z, net.minecraft.core.Holder<net.minecraft.sounds.SoundEvent> sound,
                                net.minecraft.sounds.SoundSource source, float volume, float pitch, long seed) {
    }

    /** Klang an einem Wesen (hier kein Ton). */
    @Override
    public void playSeededSound(Entity except, Entity source, net.minecraft.core.Holder<net.minecraft.sounds.SoundEvent> sound,
                                net.minecraft.sounds.SoundSource category, float volume, float pitch, long seed) {
    }

    /** Nach dem Laden der Welt: ab jetzt feuern Chunk-, Entity- und Block-Entity-Events. */
    public void geladen() {
        geladen = true;
        for (LevelChunk c : List.copyOf(chunks.values())) ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(this, c, true);
        for (BlockEntity be : List.copyOf(blockEntities.values())) ServerBlockEntityEvents.BLOCK_ENTITY_LOAD.invoker().onLoad(be, this);
        for (Entity e : List.copyOf(entities)) ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(e, this);
    }

    /** Vor dem Entladen: Entities, Block-Entities und Chunks melden sich ab. */
    public void entladen() {
        for (Entity e : List.copyOf(entities)) ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(e, this);
        for (BlockEntity be : List.copyOf(blockEntities.values())) ServerBlockEntityEvents.BLOCK_ENTITY_UNLOAD.invoker().onUnload(be, this);
        for (LevelChunk c : List.copyOf(chunks.values())) ServerChunkEvents.CHUNK_UNLOAD.invoker().onChunkUnload(this, c);
        geladen = false;
    }

    @Override protected void chunkGeladen(LevelChunk chunk) {
        if (geladen) ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(this, chunk, true);
    }

    @Override protected void blockEntityGeladen(BlockEntity be) {
        if (geladen) ServerBlockEntityEvents.BLOCK_ENTITY_LOAD.invoker().onLoad(be, this);
    }

    @Override protected void blockEntityEntladen(BlockEntity be) {
        if (geladen) ServerBlockEntityEvents.BLOCK_ENTITY_UNLOAD.invoker().onUnload(be, this);
    }

    @Override protected void wesenGeladen(Entity entity) {
        if (!geladen) return;
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        verfolgen(entity, true);
    }

    @Override protected void wesenEntladen(Entity entity) {
        if (!geladen) return;
        verfolgen(entity, false);
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
    }

    /** Jeder Spieler verfolgt jedes andere Wesen der Welt (keine Sichtweite hier). */
    private void verfolgen(Entity entity, boolean start) {
        for (Entity e : List.copyOf(entities)) {
            if (e == entity) continue;
            if (e instanceof ServerPlayer p) melden(entity, p, start);
            if (entity instanceof ServerPlayer p) melden(e, p, start);
        }
    }

    private static void melden(Entity ziel, ServerPlayer spieler, boolean start) {
        if (start) EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(ziel, spieler);
        else EntityTrackingEvents.STOP_TRACKING.invoker().onStopTracking(ziel, spieler);
    }

    // ---- Spielstand: beim Anhalten gespeichert, beim Start vor den Lade-Events gelesen ----

    /** Ordner der Welt im Spielstand: die Oberwelt im Wurzelordner, andere unter dimensions/<ns>/<name>. */
    private Path ordner() {
        Identifier id = dimension().identifier();
        // Every dimension other than the overworld uses dimensions/<namespace>/<path>. That
        // includes the nether and the end, which the real save keeps in DIM-1 and DIM1.
        return dimension() == OVERWORLD ? server.weltOrdner() : server.weltOrdner().resolve("dimensions").resolve(id.getNamespace()).resolve(id.getPath());
    }

    /** level.dat (Spielzeit, Anhaenge der Welt), chunks/<x>.<z>.dat je Chunk mit Inhalt, data/ (gespeicherte Daten). */
    public void speichern() {
        try {
            CompoundTag welt = new CompoundTag();
            welt.putLong("Time", gameTime);
            welt.put(Anhaenge.SCHLUESSEL, Anhaenge.speichern(this, registryAccess()));
            NbtIo.write(welt, ordner().resolve("level.dat"));
            for (LevelChunk c : chunks.values()) {
                CompoundTag tag = chunkDaten(c);
                // Each chunk gets its own NBT file, for example -3.5.dat for chunk x -3, z 5, and
                // an empty chunk's file is deleted. The real level stores chunks in region files
                // instead.
                Path datei = ordner().resolve("chunks").resolve(c.getPos().x() + "." + c.getPos().z() + ".dat");
                if (tag != null) NbtIo.write(tag, datei); else Files.deleteIfExists(datei);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        dataStorage.speichern();
    }

    /** Bloecke (Ort und Zustand), Block-Entities mit ihren Daten, geplante Block- und Fluid-Ticks und die Anhaenge des Chunks; null, wenn er leer ist. */
    private CompoundTag chunkDaten(LevelChunk c) {
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, registryAccess());
        ListTag bloecke = new ListTag();
        for (var e : c.bloecke().entrySet()) {
            CompoundTag b = new CompoundTag();
            b.put("pos", BlockPos.CODEC.encodeStart(ops, e.getKey()).getOrThrow());
            b.put("state", BlockState.CODEC.encodeStart(ops, e.getValue()).getOrThrow());
            bloecke.add(b);
        }
        ListTag inhalte = new ListTag();
        for (BlockEntity be : blockEntities.values())
            if (new ChunkPos(be.getBlockPos()).equals(c.getPos())) inhalte.add(be.saveWithFullMetadata(registryAccess()));
        ListTag ticks = tickListe(c, geplant, b -> net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey((Block) b));
        ListTag fluidTickListe = tickListe(c, fluidTicks, f -> net.minecraft.core.registries.BuiltInRegistries.FLUID.getKey((net.minecraft.world.level.material.Fluid) f));
        CompoundTag anhaenge = Anhaenge.speichern(c, registryAccess());
        if (bloecke.isEmpty() && inhalte.isEmpty() && ticks.isEmpty() && fluidTickListe.isEmpty() && anhaenge.isEmpty()) return null;
        CompoundTag tag = new CompoundTag();
        tag.put("blocks", bloecke);
        tag.put("block_entities", inhalte);
        tag.put("block_ticks", ticks);
        tag.put("fluid_ticks", fluidTickListe);
        tag.put(Anhaenge.SCHLUESSEL, anhaenge);
        return tag;
    }

    /** Geplante Ticks des Chunks: Block oder Fluid, Ort und die Takte, die noch bis zu ihnen fehlen. */
    private ListTag tickListe(LevelChunk c, List<Object[]> geplanteTicks, java.util.function.Function<Object, Identifier> kennung) {
        ListTag ticks = new ListTag();
        for (Object[] t : geplanteTicks) {
            BlockPos p = (BlockPos) t[0];
            if (!new ChunkPos(p).equals(c.getPos())) continue;
            CompoundTag k = new CompoundTag();
            k.putString("i", kennung.apply(t[1]).toString());
            k.putInt("x", p.getX());
            k.putInt("y", p.getY());
            k.putInt("z", p.getZ());
            // Only the remaining delay is stored; the real chunk format also stores a priority for
            // each tick.
            k.putInt("t", (int) ((Long) t[2] - gameTime));
            ticks.add(k);
        }
        return ticks;
    }

    /** Liest, was {@link #speichern} schrieb; in einem neuen Ordner bleibt die Welt leer. */
    public void laden() {
        if (!Files.exists(ordner().resolve("level.dat"))) return;
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, registryAccess());
        try {
            CompoundTag welt = NbtIo.read(ordner().resolve("level.dat"));
            gameTime = welt.getLongOr("Time", 0L);
            Anhaenge.laden(this, welt.getCompoundOrEmpty(Anhaenge.SCHLUESSEL), registryAccess());
            if (!Files.isDirectory(ordner().resolve("chunks"))) return;
            try (var dateien = Files.list(ordner().resolve("chunks"))) {
                for (Path datei : dateien.toList()) {
                    String[] xz = datei.getFileName().toString().split("\\.");
                    LevelChunk c = getChunk(Integer.parseInt(xz[0]), Integer.parseInt(xz[1]));
                    CompoundTag tag = NbtIo.read(datei);
                    for (Tag t : tag.getListOrEmpty("blocks")) {
                        CompoundTag b = (CompoundTag) t;
                        BlockState.CODEC.parse(ops, b.get("state")).result().ifPresent(
                                state -> c.setBlockState(BlockPos.CODEC.parse(ops, b.get("pos")).getOrThrow(), state, 0));
                    }
                    for (Tag t : tag.getListOrEmpty("block_entities")) {
                        CompoundTag b = (CompoundTag) t;
                        BlockPos pos = new BlockPos(b.getIntOr("x", 0), b.getIntOr("y", 0), b.getIntOr("z", 0));
                        var art = net.minecraft.core.registries.BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(Identifier.parse(b.getStringOr("id", "")));
                        if (art == null) continue;
                        BlockEntity be = art.create(pos, getBlockState(pos));
                        be.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, registryAccess(), b));
                        setBlockEntity(be);
                    }
                    for (Tag t : tag.getListOrEmpty("block_ticks")) {
                        CompoundTag k = (CompoundTag) t;
                        net.minecraft.core.registries.BuiltInRegistries.BLOCK.getOptional(Identifier.parse(k.getStringOr("i", "minecraft:air"))).ifPresent(
                                block -> scheduleTick(new BlockPos(k.getIntOr("x", 0), k.getIntOr("y", 0), k.getIntOr("z", 0)), block, k.getIntOr("t", 0)));
                    }
                    for (Tag t : tag.getListOrEmpty("fluid_ticks")) {
                        CompoundTag k = (CompoundTag) t;
                        net.minecraft.core.registries.BuiltInRegistries.FLUID.getOptional(Identifier.parse(k.getStringOr("i", "minecraft:empty"))).ifPresent(
                                fluid -> scheduleTick(new BlockPos(k.getIntOr("x", 0), k.getIntOr("y", 0), k.getIntOr("z", 0)), fluid, k.getIntOr("t", 0)));
                    }
                    Anhaenge.laden(c, tag.getCompoundOrEmpty(Anhaenge.SCHLUESSEL), registryAccess());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Zufallsticks: jeder zufaellig tickende Block mit der Chance 3 zu 4096 je Takt (3 Ticks je Abschnitt von 16x16x16). */
    private void zufallsTicks() {
        // The fixed rate ignores the randomTickSpeed game rule that the real level reads. Each
        // block is rolled on its own instead of random positions being picked per section, and
        // fluids get no random ticks.
        for (LevelChunk c : List.copyOf(chunks.values()))
            for (var e : c.bloecke().entrySet())
                if (e.getValue().isRandomlyTicking() && random.nextInt(4096) < 3 && getBlockState(e.getKey()) == e.getValue())
                    e.getValue().randomTick(this, e.getKey(), random);
    }

    /** Bloecke, in denen die Huelle des Wesens steckt, bekommen entityInside. */
    private void innen(Entity e) {
        // The real entity runs this check while it moves; here the level runs it after each
        // entity's tick. Effects queued on the applier are dropped through NOOP.
        var box = e.getBoundingBox().deflate(1.0E-7);
        for (int x = (int) Math.floor(box.minX); x <= (int) Math.floor(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y <= (int) Math.floor(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z <= (int) Math.floor(box.maxZ); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    BlockState s = getBlockState(p);
                    if (!s.isAir()) s.entityInside(this, p, e, net.minecraft.world.entity.InsideBlockEffectApplier.NOOP, false);
                }
    }

    /** Geplante Fluid-Ticks: Position, Fluid, faellig bei Spielzeit; je Stelle und Fluid hoechstens einer. */
    private final List<Object[]> fluidTicks = new ArrayList<>();

    @Override public void scheduleTick(BlockPos pos, net.minecraft.world.level.material.Fluid fluid, int delay) {
        for (Object[] t : fluidTicks) if (t[0].equals(pos) && t[1] == fluid) return;
        fluidTicks.add(new Object[]{pos.immutable(), fluid, gameTime + delay});
    }

    /** Nimmt die Ticks, die jetzt faellig sind, aus der Liste (Position, Block oder Fluid, faellig bei Spielzeit). */
    private List<Object[]> faellige(List<Object[]> ticks) {
        List<Object[]> faellig = new ArrayList<>();
        // Ticks carry no priority and run in list order, while the real scheduler orders due ticks
        // by time, priority and scheduling order.
        for (Object[] t : ticks) if ((Long) t[2] <= gameTime) faellig.add(t);
        ticks.removeAll(faellig);
        return faellig;
    }

    /** Ein Welt-Takt: geplante Block- und Fluid-Ticks, Block-Entity-Ticker, Entities. */
    public void tick(java.util.function.BooleanSupplier haveTime) {
        ServerTickEvents.START_LEVEL_TICK.invoker().onStartTick(this);
        // Weather, time of day, mob spawning, raids and the world border are not ticked; only the
        // steps below run.
        gameTime++;
        for (Object[] t : faellige(geplant)) {
            BlockPos pos = (BlockPos) t[0];
            BlockState state = getBlockState(pos);
            if (state.getBlock() == (Block) t[1]) state.tick(this, pos, random);
        }
        for (Object[] t : faellige(fluidTicks)) {
            BlockPos pos = (BlockPos) t[0];
            var fluid = getFluidState(pos);
            if (fluid.getType() == t[1]) fluid.tick(this, pos, getBlockState(pos));
        }
        zufallsTicks();
        // Block entities tick before entities here, which is the reverse of the real level's
        // order.
        tickBlockEntities();
        for (Entity e : List.copyOf(entities)) {
            if (e.isRemoved()) continue;
            e.checkDespawn();
            if (e.isRemoved()) continue;
            e.setOldPosAndRot();
            e.tickCount++;
            e.tick();
            if (!e.isRemoved()) innen(e);
        }
        chunkSource.chunkMap.tick();
        ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(this);
    }
}
