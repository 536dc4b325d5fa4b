// Stand-in for Fabric API: net.fabricmc.fabric.api.resource.v1.ResourceLoader (reload listeners per pack type).
package net.fabricmc.fabric.api.resource.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.impl.resource.Nachlader;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;

/** Reload-Listener je Pack-Art; der Gastgeber laesst sie mit {@link Nachlader#neuLaden} laufen. */
public interface ResourceLoader {
    /** Im geteilten Zustand eines Server-Neuladens: die Register-Sicht. */
    PreparableReloadListener.StateKey<HolderLookup.Provider> REGISTRY_LOOKUP_KEY = new PreparableReloadListener.StateKey<>();

    static ResourceLoader get(PackType type) {
        return Nachlader.fuer(type);
    }

    /** Traegt einen Listener ein; eine id je Pack-Art nur einmal. */
    void registerReloadListener(Identifier id, PreparableReloadListener listener);

    /** first laeuft vor second (beide Kennungen von Listenern dieser Pack-Art). */
    void addListenerOrdering(Identifier first, Identifier second);

    /** Die eingetragenen Listener in Laufreihenfolge: Eintragsreihenfolge, soweit die Ordnungen nichts anderes sagen. */
    Map<Identifier, PreparableReloadListener> listeners();
}
