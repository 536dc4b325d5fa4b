// Stand-in for Minecraft: net.minecraft.util.context.ContextMap (typed parameter map).
package net.minecraft.util.context;

import java.util.Map;

/**
 * Stores values but offers no way to read them back, unlike Minecraft's map, which has typed
 * getters.
 */
public class ContextMap {
    public static final ContextMap EMPTY = new ContextMap(Map.of());
    private final Map<Object, Object> werte;
    public ContextMap(Map<Object, Object> werte) { this.werte = werte; }
    public boolean isEmpty() { return werte.isEmpty(); }
}
