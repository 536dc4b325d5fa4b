/*
 * An event that collects reload listeners from handlers while server resources load. Each
 * addListener call puts the listener into the map supplied by the caller, under a key built from
 * its id. It also appends the pair to a private list, so registration order can be read back
 * through geordnet().
 */
package de.calsator.neofab.neoforge.event;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.neoforge.resource.ListenerKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.ReloadableServerResources;
import net.minecraft.server.packs.resources.PreparableReloadListener;

/**
 * Beim Laden der Server-Ressourcen: Mods melden hier ihre Reload-Listener an. Sie laufen nach den
 * vorhandenen, in der Reihenfolge ihrer Anmeldung.
 */
public class AddServerReloadListenersEvent extends Event {

    private final ReloadableServerResources ressourcen;
    /**
     * Owned by the caller and written to directly, not copied, so additions are visible to the
     * caller without any further step.
     */
    private final Map<ListenerKey<?>, PreparableReloadListener> karte;
    private final List<Map.Entry<ListenerKey<?>, PreparableReloadListener>> reihenfolge = new ArrayList<>();

    public AddServerReloadListenersEvent(ReloadableServerResources ressourcen,
            Map<ListenerKey<?>, PreparableReloadListener> karte) {
        this.ressourcen = ressourcen;
        this.karte = karte;
    }

    public void addListener(Identifier id, PreparableReloadListener listener) {
        ListenerKey<?> schluessel = ListenerKey.create(id);
        karte.put(schluessel, listener);
        reihenfolge.add(Map.entry(schluessel, listener));
    }

    /** Die angemeldeten Listener in der Reihenfolge ihrer Anmeldung. */
    public List<Map.Entry<ListenerKey<?>, PreparableReloadListener>> geordnet() {
        // Returns the live list, not a copy, so later changes to it are seen by every holder.
        return reihenfolge;
    }
}
