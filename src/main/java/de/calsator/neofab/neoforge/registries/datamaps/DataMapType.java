/*
 * Describes one data map type as an immutable bundle of registry key, id, file codec and optional
 * network codec, built only through Builder. The builder's type parameters come in the order T, R
 * while the class uses R, T, so builder(...).build() yields a DataMapType<R, T>. A null
 * networkCodec marks the map as not synced, and synced sets it.
 */
package de.calsator.neofab.neoforge.registries.datamaps;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Eine Datenkartenart: Werte vom Typ {@code T} je Eintrag eines Registers {@code R},
 * gelesen aus {@code data/<ns>/data_maps/<registry>/<pfad>.json}.
 */
public class DataMapType<R, T> {

    private final ResourceKey<Registry<R>> registryKey;
    private final Identifier id;
    private final Codec<T> codec;
    private final Codec<T> networkCodec;

    private DataMapType(ResourceKey<Registry<R>> registryKey, Identifier id, Codec<T> codec, Codec<T> networkCodec) {
        this.registryKey = registryKey;
        this.id = id;
        this.codec = codec;
        this.networkCodec = networkCodec;
    }

    /** Beginnt eine Kartenart; ohne {@link Builder#synced} wird sie nicht zum Client gesendet. */
    public static <T, R> Builder<T, R> builder(Identifier id, ResourceKey<Registry<R>> registry, Codec<T> codec) {
        return new Builder<>(id, registry, codec);
    }

    /**
     * Raw on purpose: DatenKarten files it under a ResourceKey<Registry<?>> and also casts it to
     * ResourceKey<Registry<Object>>, which no parameterised type allows both of.
     */
    @SuppressWarnings("rawtypes")
    public ResourceKey registryKey() {
        return registryKey;
    }

    public Identifier id() {
        return id;
    }

    /** Liest die Werte aus den Dateien. */
    public Codec<T> codec() {
        return codec;
    }

    /** Codec fuer den Sync zum Client, null wenn nicht synchronisiert. */
    public Codec<T> networkCodec() {
        return networkCodec;
    }

    @Override
    public String toString() {
        // Example output: DataMapType[minecraft:item / neoforge:compostables].
        return "DataMapType[" + registryKey.identifier() + " / " + id + "]";
    }

    public static final class Builder<T, R> {
        private final Identifier id;
        private final ResourceKey<Registry<R>> registryKey;
        private final Codec<T> codec;
        /**
         * Stays null unless synced is called; a second synced call replaces the first.
         */
        private Codec<T> networkCodec;

        private Builder(Identifier id, ResourceKey<Registry<R>> registryKey, Codec<T> codec) {
            this.id = id;
            this.registryKey = registryKey;
            this.codec = codec;
        }

        /** Werte mit diesem Codec an Clients mit dem Mod senden. */
        public Builder<T, R> synced(Codec<T> networkCodec) {
            this.networkCodec = networkCodec;
            return this;
        }

        /**
         * Each build creates a new DataMapType from the current builder values, so later builder
         * changes do not affect it.
         */
        public DataMapType<R, T> build() {
            return new DataMapType<>(registryKey, id, codec, networkCodec);
        }
    }
}
