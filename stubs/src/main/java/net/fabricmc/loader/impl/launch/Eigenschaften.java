// Stand-in for Fabric Loader: global property store (blackboard) the Mixin library and MixinExtras share.
package net.fabricmc.loader.impl.launch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

/** Globale Eigenschaften als Map; per META-INF/services angemeldet. */
public final class Eigenschaften implements IGlobalPropertyService {
    private static final Map<String, Object> WERTE = new ConcurrentHashMap<>();

    record Schluessel(String name) implements IPropertyKey {
        @Override public String toString() { return name; }
    }

    @Override public IPropertyKey resolveKey(String name) { return new Schluessel(name); }

    @SuppressWarnings("unchecked")
    @Override public <T> T getProperty(IPropertyKey key) { return (T) WERTE.get(key.toString()); }

    @Override public void setProperty(IPropertyKey key, Object value) {
        if (value == null) { WERTE.remove(key.toString()); } else { WERTE.put(key.toString(), value); }
    }

    @SuppressWarnings("unchecked")
    @Override public <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) WERTE.getOrDefault(key.toString(), defaultValue); }

    @Override public String getPropertyString(IPropertyKey key, String defaultValue) {
        Object v = WERTE.get(key.toString());
        return v != null ? v.toString() : defaultValue;
    }
}
