// Stand-in for Minecraft: net.minecraft.core.component.DataComponentPatch (the changes of a stack against its item's defaults).
package net.minecraft.core.component;

import java.util.Map;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
    private final Map<DataComponentType<?>, Object> aenderungen;

    public DataComponentPatch(Map<DataComponentType<?>, Object> aenderungen) { this.aenderungen = aenderungen; }

    public boolean isEmpty() { return aenderungen.isEmpty(); }
    public int size() { return aenderungen.size(); }
}
