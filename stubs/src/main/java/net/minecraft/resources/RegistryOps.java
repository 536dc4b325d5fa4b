// Stand-in for Minecraft: net.minecraft.resources.RegistryOps (DynamicOps that also carry registry access).
package net.minecraft.resources;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.stream.Stream;
import net.minecraft.core.HolderLookup;

public class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final HolderLookup.Provider lookup;

    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider lookup) {
        this.delegate = delegate;
        this.lookup = lookup;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookup) {
        return new RegistryOps<>(delegate instanceof RegistryOps<T> r ? r.delegate : delegate, lookup);
    }

    public HolderLookup.Provider lookupProvider() { return lookup; }

    public <U> RegistryOps<U> withParent(DynamicOps<U> parent) { return create(parent, lookup); }

    @Override public T empty() { return delegate.empty(); }
    @Override public T emptyMap() { return delegate.emptyMap(); }
    @Override public T emptyList() { return delegate.emptyList(); }
    @Override public <U> U convertTo(DynamicOps<U> outOps, T input) { return delegate.convertTo(outOps, input); }
    @Override public DataResult<Number> getNumberValue(T input) { return delegate.getNumberValue(input); }
    @Override public T createNumeric(Number value) { return delegate.createNumeric(value); }
    @Override public T createByte(byte value) { return delegate.createByte(value); }
    @Override public T createShort(short value) { return delegate.createShort(value); }
    @Override public T createInt(int value) { return delegate.createInt(value); }
    @Override public T createLong(long value) { return delegate.createLong(value); }
    @Override public T createFloat(float value) { return delegate.createFloat(value); }
    @Override public T createDouble(double value) { return delegate.createDouble(value); }
    @Override public DataResult<Boolean> getBooleanValue(T input) { return delegate.getBooleanValue(input); }
    @Override public T createBoolean(boolean value) { return delegate.createBoolean(value); }
    @Override public DataResult<String> getStringValue(T input) { return delegate.getStringValue(input); }
    @Override public T createString(String value) { return delegate.createString(value); }
    @Override public DataResult<T> mergeToList(T list, T value) { return delegate.mergeToList(list, value); }
    @Override public DataResult<T> mergeToMap(T map, T key, T value) { return delegate.mergeToMap(map, key, value); }
    @Override public DataResult<Stream<Pair<T, T>>> getMapValues(T input) { return delegate.getMapValues(input); }
    @Override public T createMap(Stream<Pair<T, T>> map) { return delegate.createMap(map); }
    @Override public DataResult<Stream<T>> getStream(T input) { return delegate.getStream(input); }
    @Override public T createList(Stream<T> input) { return delegate.createList(input); }
    @Override public T remove(T input, String key) { return delegate.remove(input, key); }
    @Override public boolean compressMaps() { return delegate.compressMaps(); }
    @Override public String toString() { return "RegistryOps[" + delegate + "]"; }
}
