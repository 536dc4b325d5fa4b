/*
 * Posts a ServerStartingEvent once loadLevel finishes, and lets CreateSpawnPosition listeners
 * replace vanilla's initial spawn setup. The spawn hook is static to match setInitialSpawn, so it
 * has no server instance and passes the level and level data from the arguments.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.event.level.LevelEvent;
import de.calsator.neofab.neoforge.event.server.ServerStartingEvent;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.progress.LevelLoadListener;
import net.minecraft.world.level.storage.ServerLevelData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Server-Start (ServerStartingEvent) + Eigener-Spawn (CreateSpawnPosition). */
@Mixin(MinecraftServer.class)
public abstract class MinecraftServerMixin {

    /**
     * At TAIL, loadLevel has run to its end before the server instance is given to listeners.
     */
    @Inject(method = "loadLevel", at = @At("TAIL"))
    private void neofab$serverStarting(CallbackInfo ci) {
        Bus.GLOBAL.post(new ServerStartingEvent((MinecraftServer) (Object) this));
    }

    @Inject(method = "setInitialSpawn", at = @At("HEAD"), cancellable = true)
    private static void neofab$spawn(ServerLevel level, ServerLevelData levelData,
                                     boolean demo, boolean bonus,
                                     LevelLoadListener progressListener, CallbackInfo ci) {
        // Bus.GLOBAL.hat is checked first, so no event is built when it returns false. A canceled
        // event skips vanilla spawn setup entirely.
        if (Bus.GLOBAL.hat(LevelEvent.CreateSpawnPosition.class)
                && Bus.GLOBAL.post(new LevelEvent.CreateSpawnPosition(level, levelData)).isCanceled()) {
            ci.cancel();
        }
    }
}
