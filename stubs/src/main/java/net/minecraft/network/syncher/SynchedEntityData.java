// Stand-in for Minecraft: net.minecraft.network.syncher.SynchedEntityData (an entity's synced values; held in a map here).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ZAEHLER = new HashMap<>();
    private final Map<Integer, Object> werte;

    private SynchedEntityData(Map<Integer, Object> werte) { this.werte = werte; }

    /** Neuer Schluessel fuer die Klasse; die Nummern zaehlen ueber die Oberklassen weiter. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass())
            if (ZAEHLER.containsKey(c)) { id = ZAEHLER.get(c); break; }
        id = Math.max(id, ZAEHLER.getOrDefault(owner, 0));
        // No upper limit is checked here; the game rejects an id above 254.
        ZAEHLER.put(owner, id + 1);
        return serializer.createAccessor(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (!werte.containsKey(key.id())) throw new IllegalArgumentException("Unknown data key " + key.id());
        return (T) werte.get(key.id());
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (!werte.containsKey(key.id())) throw new IllegalArgumentException("Unknown data key " + key.id());
        // This set only stores the value; the game also marks a changed value dirty and notifies
        // the entity.
        werte.put(key.id(), value);
    }

    /** Uebernimmt die Werte eines anderen (wie der Klient sie mit dem Datenpaket bekommt); Stapel als Kopie. */
    public void uebernehmen(SynchedEntityData von) {
        von.werte.forEach((id, wert) -> werte.put(id, wert instanceof net.minecraft.world.item.ItemStack s ? s.copy() : wert));
    }

    public static class Builder {
        private final Map<Integer, Object> werte = new HashMap<>();

        public Builder(Object entity) {}

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (werte.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id());
            werte.put(key.id(), value);
            return this;
        }

        public SynchedEntityData build() { return new SynchedEntityData(werte); }
    }
}
