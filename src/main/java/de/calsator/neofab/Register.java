package de.calsator.neofab;

import de.calsator.neofab.neoforge.attachment.AttachmentType;
import de.calsator.neofab.neoforge.registries.DeferredHolder;
import de.calsator.neofab.neoforge.registries.DeferredRegister;
import de.calsator.neofab.neoforge.registries.NeoForgeRegistries;
import de.calsator.neofab.neoforge.registries.RegisterEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModDependency;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class Register {
    private Register() {}

    /**
     * allesEintragen rewrites this list into rank order.
     */
    private static final List<DeferredRegister<?>> ALLE = new ArrayList<>();

    /** Die Reihenfolge der Anmeldung ist egal - {@link #allesEintragen()} ordnet nach
     *  Abhängigkeit. */
    public static synchronized void anmelden(DeferredRegister<?> r) {
        ALLE.add(r);
    }

    /** Rang eines Mods: Länge der längsten Kette geladener Abhängigkeiten, sodass
     *  Abhängigkeiten vor dem abhängigen Mod eingetragen werden. Zyklen zählen als Wurzel. */
    private static int rang(String id, Map<String, Integer> memo, Set<String> pfad) {
        // Registers without a namespace rank as roots.
        if (id == null)
            return 0;
        Integer m = memo.get(id);
        if (m != null)
            return m;
        if (!pfad.add(id))
            return 0;                               // Zyklus: als Wurzel behandeln
        int r = 0;
        try {
            Optional<ModContainer> mc = FabricLoader.getInstance().getModContainer(id);
            if (mc.isPresent()) {
                ModMetadata md = mc.get().getMetadata();
                for (ModDependency d : md.getDependencies()) {
                    // Nur depends-, recommends- und suggests-Kanten zählen.
                    ModDependency.Kind art = d.getKind();
                    if (art != ModDependency.Kind.DEPENDS
                            && art != ModDependency.Kind.RECOMMENDS
                            && art != ModDependency.Kind.SUGGESTS)
                        continue;
                    String abh = d.getModId();
                    // Edges to its own id, or to an id the mod itself provides, would count the
                    // mod against itself.
                    if (abh.equals(id) || abh.equals(md.getId()) || md.getProvides().contains(abh))
                        continue;                   // Selbst- und Provides-Kanten überspringen
                    // Only loaded dependencies count, so an absent optional dependency does not
                    // raise the rank.
                    if (FabricLoader.getInstance().getModContainer(abh).isEmpty())
                        continue;
                    r = Math.max(r, 1 + rang(abh, memo, pfad));
                }
            }
        } catch (Throwable t) {
            Bus.LOG.warn("NEOFAB Rang {}: {}", id, t.toString());
        }
        // Removed from the chain so other branches can reach this mod again, via memo.
        pfad.remove(id);
        memo.put(id, r);
        return r;
    }

    /** Trägt alle DeferredRegister nach Abhängigkeitsrang in ihre Register ein und feuert
     *  je Register ein {@code RegisterEvent}; danach Attachment-Typen und eigene Register. */
    static synchronized void allesEintragen() {
        // Nach Rang ordnen: Abhängigkeiten vor abhängigen Mods.
        Map<String, Integer> rangKarte = new HashMap<>();
        List<DeferredRegister<?>> ordnung = new ArrayList<>(ALLE);
        // List.sort is stable, so registers of equal rank keep their registration order.
        ordnung.sort((a, b) -> Integer.compare(
                rang(a.namespace, rangKarte, new HashSet<>()),
                rang(b.namespace, rangKarte, new HashSet<>())));
        ALLE.clear();
        ALLE.addAll(ordnung);
        StringBuilder spur = new StringBuilder();
        // Each namespace appears once with its rank, e.g. "b:0 a:1 ".
        for (DeferredRegister<?> r : ALLE)
            if (spur.indexOf(r.namespace + ":") < 0)
                spur.append(r.namespace).append(':').append(rangKarte.get(r.namespace)).append(' ');
        Bus.LOG.info("NEOFAB Register-Reihenfolge: {}", spur);
        Set<Registry<?>> fertig = new HashSet<>();
        // Oberregister und Komponententypen zuerst, danach alle übrigen eingebauten Register.
        List<Registry<?>> alleRegister = new ArrayList<>();
        // REGISTRY comes first, then the two component type registries. The rest follow in
        // REGISTRY order, and contains() prevents duplicates.
        alleRegister.add(BuiltInRegistries.REGISTRY);
        alleRegister.add(BuiltInRegistries.DATA_COMPONENT_TYPE);
        alleRegister.add(BuiltInRegistries.ENCHANTMENT_EFFECT_COMPONENT_TYPE);
        for (Registry<?> r : BuiltInRegistries.REGISTRY)
            if (!alleRegister.contains(r))
                alleRegister.add(r);
        for (Registry<?> raum : alleRegister) {
            List<DeferredRegister<?>> ausgabe = new ArrayList<>(ALLE);
            ausgabe.sort((a, b) -> Integer.compare(
                    rang(a.namespace, rangKarte, new HashSet<>()),
                    rang(b.namespace, rangKarte, new HashSet<>())));
            for (DeferredRegister<?> r : ausgabe)
                if ((r.direkt != null ? r.direkt : raum.key().equals(r.registryKey) ? raum : null) == raum)
                    r.eintragen(raum);
            // Fired for every built-in registry, even one with no deferred registers.
            Bus.GLOBAL.post(new RegisterEvent(raum));
            fertig.add(raum);
        }
        // Attachment-Typen eintragen und jeden Eintrag unter seiner ID anmelden.
        Registry<?> attachRaum = NeoForgeRegistries.ATTACHMENT_TYPES;
        for (DeferredRegister<?> r : List.copyOf(ALLE)) {
            // Attachment registers are matched by direkt or by key. Every entry must hold an
            // AttachmentType, or the cast fails.
            if (r.direkt != attachRaum
                    && !NeoForgeRegistries.ATTACHMENT_TYPES_KEY.equals(r.registryKey))
                continue;
            r.eintragen(attachRaum);
            for (DeferredHolder<?, ?> d : r.getEntries())
                ((AttachmentType<?>) d.get()).anmelden(d.getId());
        }
        // Eigene Register (nicht eingebaut, keine Attachments) eintragen und ihr Ereignis feuern.
        for (DeferredRegister<?> r : List.copyOf(ALLE)) {
            // Built-in registers (by key or given directly) were handled above; eigenesRegister
            // returns null for them, as for unknown ones, which are reported below.
            if (NeoForgeRegistries.ATTACHMENT_TYPES_KEY.equals(r.registryKey))
                continue;
            Registry<?> raum = NeoForgeRegistries.eigenesRegister(r.registryKey);
            if (raum != null) {
                r.eintragen(raum);
                if (fertig.add(raum))
                    Bus.GLOBAL.post(new RegisterEvent(raum));
            }
        }
        // Unbekannte Register melden.
        for (DeferredRegister<?> r : ALLE) {
            // A register counts as unknown when neither the built-in lookup nor eigenesRegister
            // resolves it. It is only logged.
            Registry<?> raum = r.direkt != null ? r.direkt
                    : ((Registry<?>) BuiltInRegistries.REGISTRY.getValue(r.registryKey.identifier()));
            if (raum == null) raum = NeoForgeRegistries.eigenesRegister(r.registryKey);
            if (raum == null)
                Bus.LOG.error("Register {} unbekannt ({})", r.registryKey, r.namespace);
        }
    }
}
