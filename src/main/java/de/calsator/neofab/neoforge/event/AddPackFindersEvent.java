/*
 * Collects pack repository sources for one pack type. Each accepted source is passed to the
 * consumer given at construction. Sources can be added directly, or built from mod pack details,
 * which counts only when the pack type matches the event's own.
 */
package de.calsator.neofab.neoforge.event;

import de.calsator.neofab.Pakete;
import de.calsator.neofab.bus.api.Event;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;

public class AddPackFindersEvent extends Event {
    private final PackType typ;
    private final Consumer<RepositorySource> ziel;

    public AddPackFindersEvent(PackType typ, Consumer<RepositorySource> ziel) {
        this.typ = typ;
        this.ziel = ziel;
    }

    public PackType getPackType() { return typ; }

    public void addRepositorySource(RepositorySource source) {
        ziel.accept(source);
    }

    public void addPackFinders(Identifier quelle, PackType typ, Component name, PackSource herkunft,
                               boolean verpflichtend, Pack.Position position) {
        // A request for a pack type other than the one this event was created with is dropped
        // silently, so nothing reaches the consumer.
        if (typ != this.typ) return;
        var source = Pakete.ausMod(quelle, typ, name, herkunft, verpflichtend, position);
        // A null result from Pakete.ausMod is skipped rather than handed on.
        if (source != null) ziel.accept(source);
    }
}
