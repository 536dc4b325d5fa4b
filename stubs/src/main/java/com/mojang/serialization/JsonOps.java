// Stand-in for DataFixerUpper: com.mojang.serialization.JsonOps (DynamicOps over Gson JsonElement).
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;
import java.math.BigDecimal;
import java.util.Map;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {}

    @Override public JsonElement empty() { return JsonNull.INSTANCE; }

    @Override public <U> U convertTo(DynamicOps<U> out, JsonElement input) {
        if (input == null || input.isJsonNull()) return out.empty();
        if (input.isJsonObject()) return convertMap(out, input);
        if (input.isJsonArray()) return convertList(out, input);
        JsonPrimitive p = input.getAsJsonPrimitive();
        if (p.isString()) return out.createString(p.getAsString());
        if (p.isBoolean()) return out.createBoolean(p.getAsBoolean());
        // Here a number keeps its boxed Java type when it has one, and only other numbers go
        // through BigDecimal to int, long or double; DataFixerUpper's JsonOps converts every
        // number through BigDecimal to the smallest of byte, short, int or long, or else to float
        // when that is exact, before double.
        Number n = p.getAsNumber();
        if (n instanceof Integer i) return out.createInt(i);
        if (n instanceof Long l) return out.createLong(l);
        if (n instanceof Short s) return out.createShort(s);
        if (n instanceof Byte b) return out.createByte(b);
        if (n instanceof Float f) return out.createFloat(f);
        if (n instanceof Double d) return out.createDouble(d);
        // Zahl aus Text: ganzzahlig -> int/long, sonst double
        BigDecimal bd = p.getAsBigDecimal();
        try {
            long l = bd.longValueExact();
            return l == (int) l ? out.createInt((int) l) : out.createLong(l);
        } catch (ArithmeticException e) {
            return out.createDouble(bd.doubleValue());
        }
    }

    @Override public DataResult<Number> getNumberValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isNumber()) return DataResult.success(p.getAsNumber());
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean() ? 1 : 0);
        }
        return DataResult.error(() -> "Keine Zahl: " + input);
    }
    @Override public JsonElement createNumeric(Number value) { return new JsonPrimitive(value); }

    @Override public DataResult<Boolean> getBooleanValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean());
            if (p.isNumber()) return DataResult.success(p.getAsNumber().byteValue() != 0);
        }
        return DataResult.error(() -> "Kein Wahrheitswert: " + input);
    }
    @Override public JsonElement createBoolean(boolean value) { return new JsonPrimitive(value); }

    @Override public DataResult<String> getStringValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && (p.isString() || p.isNumber())) return DataResult.success(p.getAsString());
        return DataResult.error(() -> "Kein Text: " + input);
    }
    @Override public JsonElement createString(String value) { return new JsonPrimitive(value); }

    @Override public DataResult<JsonElement> mergeToList(JsonElement list, JsonElement value) {
        if (list != null && !list.isJsonArray() && !list.isJsonNull()) return DataResult.error(() -> "Keine Liste: " + list, list);
        JsonArray a = new JsonArray();
        if (list != null && list.isJsonArray()) a.addAll(list.getAsJsonArray());
        a.add(value);
        return DataResult.success(a);
    }

    @Override public DataResult<JsonElement> mergeToMap(JsonElement map, JsonElement key, JsonElement value) {
        if (map != null && !map.isJsonObject() && !map.isJsonNull()) return DataResult.error(() -> "Keine Karte: " + map, map);
        if (!(key instanceof JsonPrimitive k) || !k.isString()) return DataResult.error(() -> "Schluessel ist kein Text: " + key, map);
        JsonObject o = new JsonObject();
        if (map != null && map.isJsonObject()) map.getAsJsonObject().entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        o.add(k.getAsString(), value);
        return DataResult.success(o);
    }

    @Override public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement input) {
        if (!(input instanceof JsonObject o)) return DataResult.error(() -> "Keine Karte: " + input);
        return DataResult.success(o.entrySet().stream().map(e -> Pair.of((JsonElement) new JsonPrimitive(e.getKey()),
                e.getValue() instanceof JsonNull ? null : e.getValue())));
    }

    @Override public JsonElement createMap(Stream<Pair<JsonElement, JsonElement>> map) {
        JsonObject o = new JsonObject();
        map.forEach(p -> o.add(p.getFirst().getAsString(), p.getSecond()));
        return o;
    }

    @Override public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        if (!(input instanceof JsonArray a)) return DataResult.error(() -> "Keine Liste: " + input);
        return DataResult.success(StreamSupport.stream(a.spliterator(), false).map(e -> e instanceof JsonNull ? null : e));
    }

    @Override public JsonElement createList(Stream<JsonElement> input) {
        JsonArray a = new JsonArray();
        input.forEach(a::add);
        return a;
    }

    @Override public JsonElement remove(JsonElement input, String key) {
        if (!(input instanceof JsonObject o)) return input;
        JsonObject n = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!e.getKey().equals(key)) n.add(e.getKey(), e.getValue());
        return n;
    }

    @Override public String toString() { return "JSON"; }
}
