/*
 * Wraps a mod id, an optional Fabric container and a property map, and answers mod queries from
 * them. getModInfo builds a fresh IModInfo view on each call. That view reads the name and version
 * from Fabric metadata when a Fabric container is present, and otherwise falls back to the id and
 * "0". Extension points are stored as suppliers keyed by class and resolved by getCustomExtension.
 * Config registration forwards to Konfig together with this mod's id.
 */
package de.calsator.neofab.fml;

import de.calsator.neofab.Bus;
import de.calsator.neofab.ModDatei;
import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.fml.config.ModConfig;
import de.calsator.neofab.maven.ArtifactVersion;
import de.calsator.neofab.maven.DefaultArtifactVersion;
import de.calsator.neofab.neoforgespi.language.IModFileInfo;
import de.calsator.neofab.neoforgespi.language.IModInfo;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * Der Behälter eines Mods, gestützt auf den Fabric-ModContainer (falls vorhanden).
 */
public class ModContainer {

    private final String id;
    private final net.fabricmc.loader.api.ModContainer fabric;
    private final Map<String, Object> props;
    /** Die angemeldeten Erweiterungen, etwa der Konfigurationsbildschirm. */
    private final Map<Class<?>, Supplier<?>> erweiterungen = new ConcurrentHashMap<>();

    public ModContainer(String id, net.fabricmc.loader.api.ModContainer fabric,
                        Map<String, Object> props) {
        this.id = id;
        this.fabric = fabric;
        this.props = props;
    }

    public String getModId() {
        return id;
    }

    public net.fabricmc.loader.api.ModContainer fabric() {
        return fabric;
    }

    /** Alle Mods teilen sich den globalen Bus. */
    public IEventBus getEventBus() {
        return Bus.GLOBAL;
    }

    public IModInfo getModInfo() {
        return new IModInfo() {
            @Override
            public String getModId() {
                return id;
            }

            @Override
            public String getDisplayName() {
                return fabric == null ? id : fabric.getMetadata().getName();
            }

            @Override
            public ArtifactVersion getVersion() {
                return new DefaultArtifactVersion(fabric == null ? "0" : fabric.getMetadata().getVersion().getFriendlyString());
            }

            @Override
            public IModFileInfo getOwningFile() {
                // The owning file is looked up through ModDatei on every call, passing this
                // container.
                return ModDatei.von(ModContainer.this);
            }

            @Override
            public Map<String, Object> getModProperties() {
                // The property map is returned as it was given to the constructor; nothing here
                // copies it.
                return props;
            }
        };
    }

    public <T extends IExtensionPoint> void registerExtensionPoint(Class<T> point, T impl) {
        // Wrapping the instance in a supplier lets both overloads share one map, and a later
        // registration for the same class replaces the earlier one.
        erweiterungen.put(point, () -> impl);
    }

    public <T extends IExtensionPoint> void registerExtensionPoint(Class<? extends IExtensionPoint> point,
                                                                   Supplier<T> impl) {
        // The supplier is not called here; only getCustomExtension invokes it, once per lookup.
        erweiterungen.put(point, impl);
    }

    /** Die angemeldete Erweiterung dieser Art, wenn es eine gibt. */
    @SuppressWarnings("unchecked")
    public <T extends IExtensionPoint> Optional<T> getCustomExtension(Class<T> point) {
        Supplier<?> s = erweiterungen.get(point);
        // An unregistered class yields empty, and a supplier that returns null also yields empty
        // instead of throwing; the cast is unchecked, so a wrongly typed supplier fails only where
        // the caller uses the value.
        return s == null ? Optional.empty() : Optional.ofNullable((T) s.get());
    }

    /**
     * Meldet die Konfiguration über Konfig an; ohne Dateinamen wird null übergeben.
     */
    public void registerConfig(ModConfig.Type typ, de.calsator.neofab.fml.config.IConfigSpec spec) {
        de.calsator.neofab.Konfig.laden(id, typ, spec, null);
    }

    public void registerConfig(ModConfig.Type typ, de.calsator.neofab.fml.config.IConfigSpec spec, String datei) {
        de.calsator.neofab.Konfig.laden(id, typ, spec, datei);
    }
}
