/*
 * Passes the server's reload listener list through Neuladen.listener, whose return value replaces
 * what listeners() gives back.
 */
package de.calsator.neofab.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import de.calsator.neofab.Neuladen;

import java.util.List;

import net.minecraft.server.ReloadableServerResources;
import net.minecraft.server.packs.resources.PreparableReloadListener;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Hängt die per {@code AddServerReloadListenersEvent} angemeldeten Listener an die des Servers. */
@Mixin(ReloadableServerResources.class)
public abstract class ServerRessourcenMixin {

    /**
     * Applies at every return of listeners(), so all callers get the extended list.
     */
    @ModifyReturnValue(method = "listeners", at = @At("RETURN"))
    private List<PreparableReloadListener> neofab$listener(List<PreparableReloadListener> vorhanden) {
        // The double cast hands over the ReloadableServerResources instance this mixin is merged
        // into.
        return Neuladen.listener((ReloadableServerResources) (Object) this, vorhanden);
    }
}
