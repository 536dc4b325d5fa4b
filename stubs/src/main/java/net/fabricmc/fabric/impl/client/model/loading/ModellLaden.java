// Stand-in for Fabric API: model loading plugin registry and one load run (model loading internals).
package net.fabricmc.fabric.impl.client.model.loading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.client.model.loading.v1.ExtraModelKey;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier;
import net.fabricmc.fabric.api.client.model.loading.v1.PreparableModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.UnbakedExtraModel;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.fabricmc.fabric.impl.attachment.SchwacheTabelle;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvableModel;
import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;

/**
 * Die eingetragenen Modell-Plugins und ein Lauf des Modell-Ladens. Der Modell-Lader des Gastgebers ruft
 * {@link #laden} (Daten der vorbereiteten Plugins, dann alle Plugins in Eintragsreihenfolge), wendet
 * {@link Lauf#geladen} auf jedes geladene Modell an, bäckt mit {@link Lauf#backen} die Zusatzmodelle, legt sie mit
 * {@link #extraSetzen} an sein Back-Ergebnis und gibt sie mit {@link #uebernehmen} seinem ModelManager.
 */
public final class ModellLaden {
    private ModellLaden() {}

    /** Ein Plugin-Eintrag; vorbereitete tragen ihren Lader. */
    private record Eintrag(ModelLoadingPlugin einfach, PreparableModelLoadingPlugin.DataLoader<?> lader,
            PreparableModelLoadingPlugin<?> vorbereitet) {}

    private static final List<Eintrag> PLUGINS = new ArrayList<>();
    private static final SchwacheTabelle<Map<ExtraModelKey<?>, Object>> EXTRA = new SchwacheTabelle<>();
    private static final SchwacheTabelle<Map<ExtraModelKey<?>, Object>> JE_MANAGER = new SchwacheTabelle<>();

    public static synchronized void eintragen(ModelLoadingPlugin plugin) {
        if (plugin == null) throw new NullPointerException("plugin");
        PLUGINS.add(new Eintrag(plugin, null, null));
    }

    public static synchronized <T> void eintragen(PreparableModelLoadingPlugin.DataLoader<T> lader,
            PreparableModelLoadingPlugin<T> plugin) {
        if (lader == null || plugin == null) throw new NullPointerException("lader/plugin");
        PLUGINS.add(new Eintrag(null, lader, plugin));
    }

    /** Startet einen Lauf: laedt die Daten der vorbereiteten Plugins, dann initialisiert es alle Plugins. */
    public static CompletableFuture<Lauf> laden(PreparableReloadListener.SharedState zustand, Executor ausfuehrer) {
        List<Eintrag> plugins;
        synchronized (ModellLaden.class) {
            plugins = List.copyOf(PLUGINS);
        }
        List<CompletableFuture<?>> daten = new ArrayList<>();
        for (Eintrag e : plugins) {
            daten.add(e.lader() == null ? CompletableFuture.completedFuture(null) : e.lader().load(zustand, ausfuehrer));
        }
        return CompletableFuture.allOf(daten.toArray(CompletableFuture[]::new)).thenApply(v -> {
            Lauf lauf = new Lauf();
            for (int i = 0; i < plugins.size(); i++) {
                Eintrag e = plugins.get(i);
                if (e.einfach() != null) e.einfach().initialize(lauf);
                else initialisieren(e.vorbereitet(), daten.get(i).join(), lauf);
            }
            return lauf;
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> void initialisieren(PreparableModelLoadingPlugin<T> plugin, Object daten, Lauf lauf) {
        plugin.initialize((T) daten, lauf);
    }

    /** Ein Lauf: die eingetragenen Zusatzmodelle und Aenderer. */
    public static final class Lauf implements ModelLoadingPlugin.Context {
        private final Map<ExtraModelKey<?>, UnbakedExtraModel<?>> zusatz = new LinkedHashMap<>();
        private final Event<ModelModifier.OnLoad> onLoad = EventFactory.createArrayBacked(ModelModifier.OnLoad.class,
                ls -> (modell, kontext) -> {
                    UnbakedModel m = modell;
                    for (ModelModifier.OnLoad l : ls) m = l.modifyModelOnLoad(m, kontext);
                    return m;
                });

        private Lauf() {}

        @Override
        public synchronized <T> void addModel(ExtraModelKey<T> key, UnbakedExtraModel<T> model) {
            if (key == null || model == null) throw new NullPointerException("key/model");
            if (zusatz.putIfAbsent(key, model) != null) throw new IllegalArgumentException("Zusatzmodell doppelt: " + key);
        }

        @Override
        public Event<ModelModifier.OnLoad> modifyModelOnLoad() {
            return onLoad;
        }

        /** Das Modell, das fuer id gilt, nachdem alle Aenderer es gesehen haben. */
        public UnbakedModel geladen(Identifier id, UnbakedModel modell) {
            return onLoad.invoker().modifyModelOnLoad(modell, () -> id);
        }

        /** Die Zusatzmodelle melden ihre Abhaengigkeiten. */
        public synchronized void abhaengigkeiten(ResolvableModel.Resolver resolver) {
            for (UnbakedExtraModel<?> m : zusatz.values()) m.resolveDependencies(resolver);
        }

        /** Bäckt alle Zusatzmodelle. */
        public synchronized Map<ExtraModelKey<?>, Object> backen(ModelBaker baker) {
            Map<ExtraModelKey<?>, Object> fertig = new LinkedHashMap<>();
            for (Map.Entry<ExtraModelKey<?>, UnbakedExtraModel<?>> e : zusatz.entrySet()) {
                fertig.put(e.getKey(), e.getValue().bake(baker));
            }
            return Collections.unmodifiableMap(fertig);
        }

        public synchronized Map<ExtraModelKey<?>, UnbakedExtraModel<?>> zusatzmodelle() {
            return Collections.unmodifiableMap(new LinkedHashMap<>(zusatz));
        }
    }

    /** Die Zusatzmodelle an einem Back-Ergebnis oder null. */
    public static Map<ExtraModelKey<?>, Object> extraVon(Object ergebnis) {
        synchronized (EXTRA) {
            return EXTRA.get(ergebnis);
        }
    }

    public static void extraSetzen(Object ergebnis, Map<ExtraModelKey<?>, Object> modelle) {
        synchronized (EXTRA) {
            EXTRA.put(ergebnis, modelle);
        }
    }

    /** Der ModelManager uebernimmt die Zusatzmodelle seines Back-Ergebnisses. */
    public static void uebernehmen(Object manager, Object ergebnis) {
        Map<ExtraModelKey<?>, Object> m = extraVon(ergebnis);
        synchronized (JE_MANAGER) {
            JE_MANAGER.put(manager, m == null ? Map.of() : m);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T zusatzmodell(Object manager, ExtraModelKey<T> key) {
        Map<ExtraModelKey<?>, Object> m;
        synchronized (JE_MANAGER) {
            m = JE_MANAGER.get(manager);
        }
        return m == null ? null : (T) m.get(key);
    }
}
