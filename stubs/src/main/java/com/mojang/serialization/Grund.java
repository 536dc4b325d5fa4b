// Stand-in for DataFixerUpper: the primitive codecs behind Codec.BOOL/INT/STRING/... (package-private helper).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.function.Function;

final class Grund {
    private Grund() {}

    interface Leser<A> { <T> DataResult<A> lies(DynamicOps<T> ops, T input); }
    interface Schreiber<A> { <T> T schreib(DynamicOps<T> ops, A value); }

    static final Codec<Boolean> BOOL = of("Bool", new Leser<>() {
        public <T> DataResult<Boolean> lies(DynamicOps<T> ops, T in) { return ops.getBooleanValue(in); }
    }, new Schreiber<>() {
        public <T> T schreib(DynamicOps<T> ops, Boolean v) { return ops.createBoolean(v); }
    });
    static final Codec<String> STRING = of("String", new Leser<>() {
        public <T> DataResult<String> lies(DynamicOps<T> ops, T in) { return ops.getStringValue(in); }
    }, new Schreiber<>() {
        public <T> T schreib(DynamicOps<T> ops, String v) { return ops.createString(v); }
    });
    static final Codec<Byte> BYTE = zahl("Byte", Number::byteValue, new Schreiber<>() {
        public <T> T schreib(DynamicOps<T> ops, Byte v) { return ops.createByte(v); }
    });
    static final Codec<Short> SHORT = zahl("Short", Number::shortValue, new Schreiber<>() {
        public <T> T schreib(DynamicOps<T> ops, Short v) { return ops.createShort(v); }
    });
    static final Codec<Integer> INT = zahl("Int", Number::intValue, new Schreiber<>() {
        public <T> T schreib(DynamicOps<T> ops, Integer v) { return ops.createInt(v); }
    });
    static final Codec<Long> LONG = zahl("Long", Number::longValue, new Schreiber<>() {
        public <T> T schreib(DynamicOps<T> ops, Long v) { return ops.createLong(v); }
    });
    static final Codec<Float> FLOAT = zahl("Float", Number::floatValue, new Schreiber<>() {
        public <T> T schreib(DynamicOps<T> ops, Float v) { return ops.createFloat(v); }
    });
    static final Codec<Double> DOUBLE = zahl("Double", Number::doubleValue, new Schreiber<>() {
        public <T> T schreib(DynamicOps<T> ops, Double v) { return ops.createDouble(v); }
    });

    private static <A> Codec<A> zahl(String name, Function<Number, A> wandel, Schreiber<A> schreiber) {
        return of(name, new Leser<>() {
            public <T> DataResult<A> lies(DynamicOps<T> ops, T in) { return ops.getNumberValue(in).map(wandel); }
        }, schreiber);
    }

    /** Grundwert: die Vorgabe (prefix) wird ersetzt, der Rest beim Lesen ist leer. */
    static <A> Codec<A> of(String name, Leser<A> leser, Schreiber<A> schreiber) {
        return new Codec<>() {
            // The prefix is ignored here, so encoding never fails on it; DataFixerUpper's
            // primitive codecs instead pass it to mergeToPrimitive, which fails unless the prefix
            // is the empty value.
            @Override public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                if (input == null) return DataResult.error(() -> name + ": kein Wert");
                return DataResult.success(schreiber.schreib(ops, input));
            }
            @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                if (input == null) return DataResult.error(() -> name + ": kein Wert");
                return leser.lies(ops, input).map(a -> Pair.of(a, ops.empty()));
            }
            @Override public String toString() { return name; }
        };
    }
}
