// Stand-in for Fabric Loader: CustomValue implementation over Gson (loader internals).
package net.fabricmc.loader.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.loader.api.metadata.CustomValue;

/** Wandelt JSON in unveraenderliche CustomValue-Baeume. */
public final class Werte {
    private Werte() {}

    public static CustomValue von(JsonElement e) {
        if (e == null || e.isJsonNull()) return new Wert(CustomValue.CvType.NULL, null);
        if (e.isJsonObject()) return new Objekt(e.getAsJsonObject());
        if (e.isJsonArray()) return new Feld(e.getAsJsonArray());
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return new Wert(CustomValue.CvType.BOOLEAN, p.getAsBoolean());
        if (p.isNumber()) return new Wert(CustomValue.CvType.NUMBER, p.getAsNumber());
        return new Wert(CustomValue.CvType.STRING, p.getAsString());
    }

    private abstract static class Basis implements CustomValue {
        @Override public CvObject getAsObject() { throw new ClassCastException("kein Objekt: " + getType()); }
        @Override public CvArray getAsArray() { throw new ClassCastException("kein Feld: " + getType()); }
        @Override public String getAsString() { throw new ClassCastException("kein String: " + getType()); }
        @Override public Number getAsNumber() { throw new ClassCastException("keine Zahl: " + getType()); }
        @Override public boolean getAsBoolean() { throw new ClassCastException("kein Wahrheitswert: " + getType()); }
    }

    private static final class Wert extends Basis {
        private final CvType typ;
        private final Object wert;

        Wert(CvType typ, Object wert) {
            this.typ = typ;
            this.wert = wert;
        }

        @Override public CvType getType() { return typ; }
        @Override public String getAsString() { return typ == CvType.STRING ? (String) wert : super.getAsString(); }
        @Override public Number getAsNumber() { return typ == CvType.NUMBER ? (Number) wert : super.getAsNumber(); }
        @Override public boolean getAsBoolean() { return typ == CvType.BOOLEAN ? (Boolean) wert : super.getAsBoolean(); }
        @Override public String toString() { return String.valueOf(wert); }
    }

    private static final class Objekt extends Basis implements CustomValue.CvObject {
        private final Map<String, CustomValue> eintraege = new LinkedHashMap<>();

        Objekt(JsonObject o) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) eintraege.put(e.getKey(), von(e.getValue()));
        }

        @Override public CvType getType() { return CvType.OBJECT; }
        @Override public CvObject getAsObject() { return this; }
        @Override public int size() { return eintraege.size(); }
        @Override public boolean containsKey(String key) { return eintraege.containsKey(key); }
        @Override public CustomValue get(String key) { return eintraege.get(key); }

        @Override
        public Iterator<Map.Entry<String, CustomValue>> iterator() {
            List<Map.Entry<String, CustomValue>> l = new ArrayList<>();
            for (Map.Entry<String, CustomValue> e : eintraege.entrySet()) l.add(new AbstractMap.SimpleImmutableEntry<>(e));
            return Collections.unmodifiableList(l).iterator();
        }

        @Override public String toString() { return eintraege.toString(); }
    }

    private static final class Feld extends Basis implements CustomValue.CvArray {
        private final List<CustomValue> werte = new ArrayList<>();

        Feld(JsonArray a) {
            for (JsonElement e : a) werte.add(von(e));
        }

        @Override public CvType getType() { return CvType.ARRAY; }
        @Override public CvArray getAsArray() { return this; }
        @Override public int size() { return werte.size(); }
        @Override public CustomValue get(int index) { return werte.get(index); }
        @Override public Iterator<CustomValue> iterator() { return Collections.unmodifiableList(werte).iterator(); }
        @Override public String toString() { return werte.toString(); }
    }
}
