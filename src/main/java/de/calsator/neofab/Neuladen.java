/*
 * Links server reloads and lifecycle callbacks to the global bus. listener receives each new
 * resource set with the built-in listener list and remembers it in letzte. If
 * AddServerReloadListenersEvent has subscribers, it posts the event and keeps the keyed listeners
 * per resource set so gehalten can find them by key later. start registers Fabric callbacks that
 * forward tag loads, command registration and datapack sync as bus events. The server tag event
 * passes letzte, so it reflects whichever resource set listener saw last.
 */
package de.calsator.neofab;

import de.calsator.neofab.neoforge.event.AddServerReloadListenersEvent;
import de.calsator.neofab.neoforge.event.OnDatapackSyncEvent;
import de.calsator.neofab.neoforge.event.RegisterCommandsEvent;
import de.calsator.neofab.neoforge.event.TagsUpdatedEvent;
import de.calsator.neofab.neoforge.resource.ListenerKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.CommonLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.server.ReloadableServerResources;
import net.minecraft.server.packs.resources.PreparableReloadListener;

public final class Neuladen {
    private Neuladen() {}

    /**
     * Weak keys let replaced resource sets be collected after a reload. The synchronized wrapper
     * is needed because WeakHashMap itself is not thread-safe.
     */
    private static final Map<ReloadableServerResources, Map<ListenerKey<?>, PreparableReloadListener>> GEHALTEN
            = Collections.synchronizedMap(new WeakHashMap<>());
    static volatile ReloadableServerResources letzte;

    /** Hängt die per {@link AddServerReloadListenersEvent} angemeldeten Listener in ihrer
     *  Reihenfolge an die vorhandenen an und merkt sie sich je Ressourcensatz. */
    public static List<PreparableReloadListener> listener(ReloadableServerResources res,
            List<PreparableReloadListener> vorhanden) {
        // Stored before the subscriber check so the tag event gets the newest resources even when
        // no reload listeners are added.
        letzte = res;
        // Without subscribers the original list is returned unchanged and nothing is stored for
        // res, so gehalten returns null for it.
        if (!Bus.GLOBAL.hat(AddServerReloadListenersEvent.class))
            return vorhanden;
        Map<ListenerKey<?>, PreparableReloadListener> karte = new HashMap<>();
        AddServerReloadListenersEvent ev = new AddServerReloadListenersEvent(res, karte);
        Bus.GLOBAL.post(ev);
        GEHALTEN.put(res, karte);
        List<PreparableReloadListener> neu = new ArrayList<>(vorhanden);
        // The new listeners follow all existing ones, in the order given by ev.geordnet(), not the
        // order of the HashMap.
        for (Map.Entry<ListenerKey<?>, PreparableReloadListener> en : ev.geordnet())
            neu.add(en.getValue());
        return neu;
    }

    /**
     * An unknown resource set or key gives null.
     */
    public static PreparableReloadListener gehalten(Object res, Object key) {
        Map<ListenerKey<?>, PreparableReloadListener> m = GEHALTEN.get(res);
        return m == null ? null : m.get(key);
    }

    static void start() {
        Bus bus = Bus.GLOBAL;
        // Nur serverseitig geladene Tags melden.
        CommonLifecycleEvents.TAGS_LOADED.register((access, client) -> {
            if (!client)
                bus.post(new TagsUpdatedEvent.ServerDataLoad(letzte, access));
        });
        CommandRegistrationCallback.EVENT.register((disp, ctx, env) ->
                bus.post(new RegisterCommandsEvent(disp, env, ctx)));
        // Datapack-Synchronisation je Spieler weiterreichen, falls jemand zuhört.
        ServerLifecycleEvents.SYNC_DATA_PACK_CONTENTS.register(
            (spieler, joined) -> {
                // Skips building the event and looking up the player list when nobody listens.
                if (!bus.hat(OnDatapackSyncEvent.class))
                    return;
                bus.post(new OnDatapackSyncEvent(
                        spieler.level().getServer().getPlayerList(), spieler));
            });
    }
}
