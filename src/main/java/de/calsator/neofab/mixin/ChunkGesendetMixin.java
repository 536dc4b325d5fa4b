/*
 * After vanilla's sendChunk finishes, reports the chunk and the player who received it through
 * EventHooks.fireChunkSent.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.neoforge.event.EventHooks;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.network.PlayerChunkSender;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Ein Chunk ging an einen Spieler (NeoForge {@code ChunkWatchEvent.Sent}): beim Einloggen und wenn er in Reichweite kommt. */
@Mixin(PlayerChunkSender.class)
public abstract class ChunkGesendetMixin {

    /**
     * TAIL places the call at the end of the static method, after the chunk has been handed to the
     * connection.
     */
    @Inject(method = "sendChunk", at = @At("TAIL"))
    private static void neofab$gesendet(ServerGamePacketListenerImpl verbindung, ServerLevel welt, LevelChunk chunk, CallbackInfo ci) {
        // The player comes from the connection's listener; the level argument is not passed on.
        EventHooks.fireChunkSent(verbindung.player, chunk);
    }
}
