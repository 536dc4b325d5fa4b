// Stand-in for Minecraft: net.minecraft.client.multiplayer.ClientLevel (the level as the client sees it: what the server sends; fires Fabric's client load/unload and level-tick events).
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientBlockEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.TagValueInput;

public class ClientLevel extends Level {
    private final RegistryAccess registryAccess;

    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, true);
        this.registryAccess = registryAccess;
    }

    @Override
    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** Die Rezepte, die die Verbindung vom Server kennt. */
    @Override
    public net.minecraft.world.item.crafting.RecipeAccess recipeAccess() {
        ClientPacketListener verbindung = net.minecraft.client.Minecraft.getInstance().getConnection();
        // Null without a connection; the game's client level always reads its own listener's
        // recipes.
        return verbindung == null ? null : verbindung.recipes();
    }

    /** Ein Klient-Welt-Takt (Minecraft.tick ruft ihn): nur Zeit und die Fabric-Takt-Events. */
    public void tick(java.util.function.BooleanSupplier haveTime) {
        ClientTickEvents.START_LEVEL_TICK.invoker().onStartTick(this);
        gameTime++;
        ClientTickEvents.END_LEVEL_TICK.invoker().onEndTick(this);
    }

    /** Beim Verlassen der Welt: Wesen, Block-Entities und Chunks melden sich ab. */
    public void entladen() {
        for (Entity e : List.copyOf(entities)) ClientEntityEvents.ENTITY_UNLOAD.invoker().onUnload(e, this);
        for (BlockEntity be : List.copyOf(blockEntities.values())) ClientBlockEntityEvents.BLOCK_ENTITY_UNLOAD.invoker().onUnload(be, this);
        for (LevelChunk c : List.copyOf(chunks.values())) ClientChunkEvents.CHUNK_UNLOAD.invoker().onChunkUnload(this, c);
    }

    /** Ein ganzer Chunk vom Server: sein Inhalt ersetzt, was hier stand; Block-Entities mit ihren Daten. */
    public void chunkEmpfangen(ChunkPos pos, Map<BlockPos, BlockState> bloecke, Map<BlockPos, CompoundTag> daten) {
        LevelChunk chunk = getChunk(pos.x(), pos.z());
        for (BlockPos p : chunk.bloecke().keySet()) if (!bloecke.containsKey(p)) blockEmpfangen(p, Blocks.AIR.defaultBlockState(), null);
        bloecke.forEach((p, state) -> blockEmpfangen(p, state, daten.get(p)));
    }

    /** Ein Block vom Server, wie er dort steht (ohne Blocklogik hier); mit Daten laedt seine Block-Entity sie. */
    public void blockEmpfangen(BlockPos pos, BlockState state, CompoundTag daten) {
        BlockState alt = getChunkAt(pos).setBlockState(pos, state, Block.UPDATE_ALL);
        if (alt != null && alt.getBlock() != state.getBlock()) removeBlockEntity(pos);
        BlockEntity be = getBlockEntity(pos);
        if (be == null && state.getBlock() instanceof EntityBlock eb && (be = eb.newBlockEntity(pos, state)) != null) setBlockEntity(be);
        else if (be != null) be.setBlockState(state);
        if (be != null && daten != null) be.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, registryAccess, daten));
    }

    /** Der Chunk ist aus der Sicht des Spielers: seine Block-Entities und er selbst melden sich ab. */
    public void chunkVergessen(ChunkPos pos) {
        LevelChunk chunk = chunks.remove(pos.pack());
        if (chunk == null) return;
        for (BlockPos p : List.copyOf(blockEntities.keySet())) if (new ChunkPos(p).equals(pos)) removeBlockEntity(p);
        ClientChunkEvents.CHUNK_UNLOAD.invoker().onChunkUnload(this, chunk);
    }

    /** Die Block-Entities, die der Klient kennt (der Level-Renderer zeigt sie). */
    public List<BlockEntity> alleBlockEntities() { return List.copyOf(blockEntities.values()); }

    @Override protected void chunkGeladen(LevelChunk chunk) { ClientChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(this, chunk); }
    @Override protected void blockEntityGeladen(BlockEntity be) { ClientBlockEntityEvents.BLOCK_ENTITY_LOAD.invoker().onLoad(be, this); }
    @Override protected void blockEntityEntladen(BlockEntity be) { ClientBlockEntityEvents.BLOCK_ENTITY_UNLOAD.invoker().onUnload(be, this); }
    @Override protected void wesenGeladen(Entity entity) { ClientEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this); }
    @Override protected void wesenEntladen(Entity entity) { ClientEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this); }
}
