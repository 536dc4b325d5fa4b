// Stand-in for Minecraft: net.minecraft.nbt.NbtOps (DynamicOps over NBT tags).
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {}

    @Override public Tag empty() { return EndTag.INSTANCE; }

    @Override
    public <U> U convertTo(DynamicOps<U> out, Tag input) {
        return switch (input) {
            case null -> out.empty();
            case EndTag e -> out.empty();
            case ByteTag b -> out.createByte(b.value());
            case ShortTag s -> out.createShort(s.value());
            case IntTag i -> out.createInt(i.value());
            case LongTag l -> out.createLong(l.value());
            case FloatTag f -> out.createFloat(f.value());
            case DoubleTag d -> out.createDouble(d.value());
            case StringTag s -> out.createString(s.value());
            case ListTag l -> convertList(out, l);
            case CompoundTag c -> convertMap(out, c);
            // Minecraft's NbtOps also converts byte, int and long array tags, but none exist here,
            // so any other Tag type throws.
            default -> throw new IllegalArgumentException("Unbekanntes Tag " + input);
        };
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.box()) : DataResult.error(() -> "Keine Zahl: " + input);
    }

    @Override
    public Tag createNumeric(Number n) {
        return switch (n) {
            case Byte b -> ByteTag.valueOf(b);
            case Short s -> ShortTag.valueOf(s);
            case Integer i -> IntTag.valueOf(i);
            case Long l -> LongTag.valueOf(l);
            case Float f -> FloatTag.valueOf(f);
            default -> DoubleTag.valueOf(n.doubleValue());
        };
    }

    @Override public Tag createByte(byte v) { return ByteTag.valueOf(v); }
    @Override public Tag createShort(short v) { return ShortTag.valueOf(v); }
    @Override public Tag createInt(int v) { return IntTag.valueOf(v); }
    @Override public Tag createLong(long v) { return LongTag.valueOf(v); }
    @Override public Tag createFloat(float v) { return FloatTag.valueOf(v); }
    @Override public Tag createDouble(double v) { return DoubleTag.valueOf(v); }
    @Override public Tag createBoolean(boolean v) { return ByteTag.valueOf((byte) (v ? 1 : 0)); }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error(() -> "Kein Text: " + input);
    }

    @Override public Tag createString(String v) { return StringTag.valueOf(v); }

    @Override
    public DataResult<Tag> mergeToList(Tag liste, Tag value) {
        Tag list = liste instanceof EndTag ? new ListTag() : liste;
        if (!(list instanceof ListTag l)) return DataResult.error(() -> "Keine Liste: " + list, list);
        List<Tag> neu = new ArrayList<>(l);
        neu.add(value);
        return DataResult.success(new ListTag(neu));
    }

    @Override
    public DataResult<Tag> mergeToMap(Tag karte, Tag key, Tag value) {
        Tag map = karte instanceof EndTag ? new CompoundTag() : karte;
        if (!(map instanceof CompoundTag c)) return DataResult.error(() -> "Keine Karte: " + map, map);
        if (!(key instanceof StringTag k)) return DataResult.error(() -> "Schluessel ist kein Text: " + key, map);
        CompoundTag neu = flach(c);
        if (value != null && !(value instanceof EndTag)) neu.put(k.value(), value);
        return DataResult.success(neu);
    }

    @Override
    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (!(input instanceof CompoundTag c)) return DataResult.error(() -> "Keine Karte: " + input);
        return DataResult.success(c.keySet().stream().map(k -> Pair.of((Tag) StringTag.valueOf(k), c.get(k))));
    }

    @Override
    public Tag createMap(Stream<Pair<Tag, Tag>> map) {
        CompoundTag c = new CompoundTag();
        map.forEach(p -> {
            if (!(p.getFirst() instanceof StringTag k)) throw new IllegalArgumentException("Schluessel ist kein Text: " + p.getFirst());
            if (p.getSecond() != null && !(p.getSecond() instanceof EndTag)) c.put(k.value(), p.getSecond());
        });
        return c;
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        return input instanceof ListTag l ? DataResult.success(l.stream()) : DataResult.error(() -> "Keine Liste: " + input);
    }

    @Override
    public Tag createList(Stream<Tag> input) {
        // This always gives a ListTag, whereas Minecraft's NbtOps builds a byte, int or long array
        // tag when every element is of that number type.
        return new ListTag(new ArrayList<>(input.toList()));
    }

    @Override
    public Tag remove(Tag input, String key) {
        if (!(input instanceof CompoundTag c)) return input;
        CompoundTag neu = flach(c);
        neu.remove(key);
        return neu;
    }

    /** Flache Kopie (Werte geteilt). */
    private static CompoundTag flach(CompoundTag c) {
        Map<String, Tag> m = new LinkedHashMap<>();
        for (String k : c.keySet()) m.put(k, c.get(k));
        return new CompoundTag(m);
    }

    @Override public String toString() { return "NBT"; }
}
