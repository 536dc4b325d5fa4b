// Stand-in for Minecraft: net.minecraft.client.multiplayer.ClientLevel (the level as the client sees it; fires Fabric's client load/unload and level-tick events).
package net.minecraft.client.multiplayer;

import java.util.List;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientBlockEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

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

    @Override protected void chunkGeladen(LevelChunk chunk) { ClientChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(this, chunk); }
    @Override protected void blockEntityGeladen(BlockEntity be) { ClientBlockEntityEvents.BLOCK_ENTITY_LOAD.invoker().onLoad(be, this); }
    @Override protected void blockEntityEntladen(BlockEntity be) { ClientBlockEntityEvents.BLOCK_ENTITY_UNLOAD.invoker().onUnload(be, this); }
    @Override protected void wesenGeladen(Entity entity) { ClientEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this); }
    @Override protected void wesenEntladen(Entity entity) { ClientEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this); }
}
