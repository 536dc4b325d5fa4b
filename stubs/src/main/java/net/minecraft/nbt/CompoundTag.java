// Stand-in for Minecraft: net.minecraft.nbt.CompoundTag (NBT map of named tags).
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Decoder;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.Encoder;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class CompoundTag implements Tag {
    /** Liest und schreibt ein Compound in jedem Format (ueber NbtOps umgewandelt). */
    public static final Codec<CompoundTag> CODEC = Codec.of(new Encoder<>() {
        @Override
        public <T> DataResult<T> encode(CompoundTag tag, DynamicOps<T> ops, T prefix) {
            T wert = NbtOps.INSTANCE.convertTo(ops, tag);
            if (prefix == null || prefix.equals(ops.empty())) return DataResult.success(wert);
            return ops.getMap(wert).flatMap(m -> ops.mergeToMap(prefix, m));
        }
    }, new Decoder<>() {
        @Override
        public <T> DataResult<Pair<CompoundTag, T>> decode(DynamicOps<T> ops, T input) {
            Tag t = ops.convertTo(NbtOps.INSTANCE, input);
            return t instanceof CompoundTag c ? DataResult.success(Pair.of(c, ops.empty()))
                    : DataResult.error(() -> "Kein Compound: " + t);
        }
    }, "CompoundTag");

    private final Map<String, Tag> werte;

    public CompoundTag() {
        // A LinkedHashMap keeps keys in insertion order for keySet, write and toString. The game's
        // compound uses a hash map with no set order.
        this(new LinkedHashMap<>());
    }

    CompoundTag(Map<String, Tag> werte) {
        this.werte = werte;
    }

    @Override public byte getId() { return TAG_COMPOUND; }

    public Tag put(String key, Tag tag) {
        if (tag == null) throw new IllegalArgumentException("Tag fuer " + key + " ist null");
        return werte.put(key, tag);
    }

    public Tag get(String key) { return werte.get(key); }
    public boolean contains(String key) { return werte.containsKey(key); }
    public Set<String> keySet() { return werte.keySet(); }
    public Tag remove(String key) { return werte.remove(key); }
    public int size() { return werte.size(); }
    public boolean isEmpty() { return werte.isEmpty(); }

    public void putByte(String key, byte v) { put(key, ByteTag.valueOf(v)); }
    public void putShort(String key, short v) { put(key, ShortTag.valueOf(v)); }
    public void putInt(String key, int v) { put(key, IntTag.valueOf(v)); }
    public void putLong(String key, long v) { put(key, LongTag.valueOf(v)); }
    public void putFloat(String key, float v) { put(key, FloatTag.valueOf(v)); }
    public void putDouble(String key, double v) { put(key, DoubleTag.valueOf(v)); }
    public void putString(String key, String v) { put(key, StringTag.valueOf(v)); }
    public void putBoolean(String key, boolean v) { putByte(key, (byte) (v ? 1 : 0)); }

    private Optional<Number> zahl(String key) {
        return werte.get(key) instanceof NumericTag n ? Optional.of(n.box()) : Optional.empty();
    }

    public Optional<Byte> getByte(String key) { return zahl(key).map(Number::byteValue); }
    public Optional<Short> getShort(String key) { return zahl(key).map(Number::shortValue); }
    public Optional<Integer> getInt(String key) { return zahl(key).map(Number::intValue); }
    public Optional<Long> getLong(String key) { return zahl(key).map(Number::longValue); }
    public Optional<Float> getFloat(String key) { return zahl(key).map(Number::floatValue); }
    public Optional<Double> getDouble(String key) { return zahl(key).map(Number::doubleValue); }
    public Optional<Boolean> getBoolean(String key) { return zahl(key).map(n -> n.byteValue() != 0); }

    public Optional<String> getString(String key) {
        return werte.get(key) instanceof StringTag s ? Optional.of(s.value()) : Optional.empty();
    }

    public Optional<CompoundTag> getCompound(String key) {
        return werte.get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    public Optional<ListTag> getList(String key) {
        return werte.get(key) instanceof ListTag l ? Optional.of(l) : Optional.empty();
    }

    public byte getByteOr(String key, byte d) { return getByte(key).orElse(d); }
    public short getShortOr(String key, short d) { return getShort(key).orElse(d); }
    public int getIntOr(String key, int d) { return getInt(key).orElse(d); }
    public long getLongOr(String key, long d) { return getLong(key).orElse(d); }
    public float getFloatOr(String key, float d) { return getFloat(key).orElse(d); }
    public double getDoubleOr(String key, double d) { return getDouble(key).orElse(d); }
    public boolean getBooleanOr(String key, boolean d) { return getBoolean(key).orElse(d); }
    public String getStringOr(String key, String d) { return getString(key).orElse(d); }
    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }
    public ListTag getListOrEmpty(String key) { return getList(key).orElseGet(ListTag::new); }

    /** Werte von anderem uebernehmen; Compounds werden rekursiv gemischt. */
    public CompoundTag merge(CompoundTag anderer) {
        for (Map.Entry<String, Tag> e : anderer.werte.entrySet()) {
            if (e.getValue() instanceof CompoundTag c && werte.get(e.getKey()) instanceof CompoundTag hier)
                hier.merge(c);
            else
                werte.put(e.getKey(), e.getValue().copy());
        }
        return this;
    }

    @Override
    public CompoundTag copy() {
        Map<String, Tag> neu = new LinkedHashMap<>();
        werte.forEach((k, v) -> neu.put(k, v.copy()));
        return new CompoundTag(neu);
    }

    @Override
    public void write(DataOutput aus) throws IOException {
        for (Map.Entry<String, Tag> e : werte.entrySet()) {
            aus.writeByte(e.getValue().getId());
            aus.writeUTF(e.getKey());
            e.getValue().write(aus);
        }
        aus.writeByte(TAG_END);
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && werte.equals(c.werte); }
    @Override public int hashCode() { return werte.hashCode(); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        werte.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
