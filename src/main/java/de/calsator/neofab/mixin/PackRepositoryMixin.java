/*
 * After a PackRepository is constructed, reads the pack type from the first built-in or folder
 * source and appends a Pakete source of that type. The type is read through the
 * BuiltInPackSourceZugriff and FolderRepositorySourceZugriff casts. The sources field is replaced
 * by an extended copy, which the Mutable marking allows.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.Pakete;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.BuiltInPackSource;
import net.minecraft.server.packs.repository.FolderRepositorySource;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.RepositorySource;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Je Pack-Repositorium wird der Typ aus den bereits vorhandenen Quellen
 * hervorgeholt und eine {@link Pakete}-Quelle dieses Typs angehaengt.
 */
@Mixin(PackRepository.class)
public abstract class PackRepositoryMixin {

    /**
     * Mutable lets this final field be reassigned at the end of the constructor hook.
     */
    @Shadow @Final @Mutable private Set<RepositorySource> sources;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void neofab$quellen(RepositorySource[] extraSources, CallbackInfo ci) {
        PackType typ = null;
        // Iterates in the set's order. Sources of other kinds leave typ null, and the loop
        // continues.
        for (RepositorySource s : this.sources) {
            if (s instanceof BuiltInPackSource b) typ = ((BuiltInPackSourceZugriff) b).neofab$typ();
            else if (s instanceof FolderRepositorySource f) typ = ((FolderRepositorySourceZugriff) f).neofab$typ();
            // Stops at the first source that yields a non-null type.
            if (typ != null) break;
        }
        if (typ == null) return; // kein Typ bestimmbar: nichts anhaengen

        // Copying into a LinkedHashSet keeps the existing sources in their order and puts the
        // Pakete source after them.
        Set<RepositorySource> erweitert = new LinkedHashSet<>(this.sources);
        erweitert.add(new Pakete(typ));
        this.sources = erweitert;
    }
}
