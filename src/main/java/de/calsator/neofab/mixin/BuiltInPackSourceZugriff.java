package de.calsator.neofab.mixin;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.BuiltInPackSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Erlaubt den Zugriff auf die Paketart einer eingebauten Paketquelle.
 */
@Mixin(BuiltInPackSource.class)
public interface BuiltInPackSourceZugriff {

    /**
     * Getter for the packType field, so callers can tell client and server pack sources apart.
     */
    @Accessor("packType")
    PackType neofab$typ();
}
