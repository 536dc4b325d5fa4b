/*
 * RepositorySource that gathers pack sources from bus subscribers and runs them for one pack type.
 * On every loadPacks call it posts AddPackFindersEvent, collects the sources handed in, and lets
 * each one feed packs to the consumer. ausMod builds a one-pack source from a path inside the
 * Fabric mod that holds a given namespace's mod.
 */
package de.calsator.neofab;

import de.calsator.neofab.neoforge.event.AddPackFindersEvent;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.fabricmc.loader.api.ModContainer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;

/** Paketquelle, die alle per {@link AddPackFindersEvent} angemeldeten Quellen für einen
 *  Pakettyp zusammenfasst. */
public final class Pakete implements RepositorySource {
    private final PackType typ;

    public Pakete(PackType typ) {
        this.typ = typ;
    }

    @Override
    public void loadPacks(Consumer<Pack> neu) {
        List<RepositorySource> quellen = new ArrayList<>();
        // Sources are collected anew on each call, so subscribers run every time packs are
        // reloaded.
        Bus.GLOBAL.post(new AddPackFindersEvent(typ, quellen::add));
        for (RepositorySource q : quellen) {
            // A failing source is logged and the remaining ones still run; only RuntimeException
            // is caught.
            try {
                q.loadPacks(neu);
            } catch (RuntimeException t) {
                Bus.LOG.error("Paketquelle fehlerhaft", t);
            }
        }
    }

    public static RepositorySource ausMod(Identifier name, PackType packType, Component titel,
            PackSource packSource, boolean optional, Pack.Position position) {
        // Auch Mods aus custom.neofab: ihr Container traegt die Fabric-Mod, in der sie liegen.
        Optional<ModContainer> fabricMod = Optional.ofNullable(ModTabelle.container(name.getNamespace()))
                .map(de.calsator.neofab.fml.ModContainer::fabric);
        // A namespace with no registered mod container gives null without a log entry.
        if (fabricMod.isEmpty())
            return null;
        // The identifier's path is resolved inside the mod's files; if it is missing, a warning is
        // logged and null returned.
        Optional<Path> pfad = fabricMod.get().findPath(name.getPath());
        if (pfad.isEmpty()) {
            Bus.LOG.warn("Mod-Paket {} fehlt", name);
            return null;
        }
        // The pack id is "mod/" plus the full identifier, e.g. namespace abc with path res/x gives
        // "mod/abc:res/x".
        Pack paket = Pack.readMetaAndCreate(new PackLocationInfo("mod/" + name, titel, packSource, Optional.empty()),
                new PathPackResources.PathResourcesSupplier(pfad.get()), packType,
                new PackSelectionConfig(optional, position, false));
        // A null Pack from readMetaAndCreate makes the whole source null, so callers must handle
        // null.
        if (paket == null)
            return null;
        // The returned source hands the same Pack instance to the consumer on every load.
        return neu -> neu.accept(paket);
    }
}
