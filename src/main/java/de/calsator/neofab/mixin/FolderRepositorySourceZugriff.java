/*
 * Exposes the pack type stored in a FolderRepositorySource.
 */
package de.calsator.neofab.mixin;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.FolderRepositorySource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Erlaubt den Zugriff auf die Paketart einer Ordner-Paketquelle.
 */
@Mixin(FolderRepositorySource.class)
public interface FolderRepositorySourceZugriff {

    @Accessor("packType")
    PackType neofab$typ();
}
