/*
 * Rewrites the pack identifiers that a Resource reports, using PaketNamen.neo as a lookup that
 * returns null when there is no replacement.
 */
package de.calsator.neofab.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import de.calsator.neofab.PaketNamen;

import java.util.Optional;

import net.minecraft.server.packs.repository.KnownPack;
import net.minecraft.server.packs.resources.Resource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Bildet Paket-IDs ueber {@link PaketNamen#neo} auf den NeoForge-Namensraum
 * ({@code neoforge}) ab; ohne Ersatz bleibt die urspruengliche ID.
 */
@Mixin(Resource.class)
public abstract class ResourceMixin {

    @ModifyReturnValue(method = "sourcePackId", at = @At("RETURN"))
    private String neofab$paket(String id) {
        // A null from neo keeps the vanilla id, so an unmapped id passes through unchanged.
        String ersatz = PaketNamen.neo(id);
        return ersatz != null ? ersatz : id;
    }

    @ModifyReturnValue(method = "knownPackInfo", at = @At("RETURN"))
    private Optional<KnownPack> neofab$bekannt(Optional<KnownPack> original) {
        // An empty Optional is returned as is, without any lookup.
        if (original.isEmpty()) return original;
        // A mapped id yields a new KnownPack in the neoforge namespace with the replacement id and
        // the original version.
        String ersatz = PaketNamen.neo(original.get().id());
        return ersatz != null
                ? Optional.of(new KnownPack("neoforge", ersatz, original.get().version()))
                : original;
    }
}
