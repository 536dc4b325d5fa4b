// Stand-in for Minecraft: net.minecraft.core.Holder (a registry entry or a direct value).
package net.minecraft.core;

import com.mojang.datafixers.util.Either;
import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();
    boolean isBound();
    boolean areComponentsBound();
    boolean is(Identifier id);
    boolean is(ResourceKey<T> key);
    boolean is(Predicate<ResourceKey<T>> filter);
    boolean is(TagKey<T> tag);
    boolean is(Holder<T> other);
    Stream<TagKey<T>> tags();
    DataComponentMap components();
    Either<ResourceKey<T>, T> unwrap();
    Optional<ResourceKey<T>> unwrapKey();
    Kind kind();
    boolean canSerializeIn(HolderOwner<T> owner);

    default String getRegisteredName() {
        return unwrapKey().map(k -> k.identifier().toString()).orElse("[unregistered]");
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    enum Kind { REFERENCE, DIRECT }

    record Direct<T>(T value) implements Holder<T> {
        public boolean isBound() { return true; }
        public boolean areComponentsBound() { return true; }
        public boolean is(Identifier id) { return false; }
        public boolean is(ResourceKey<T> key) { return false; }
        public boolean is(Predicate<ResourceKey<T>> filter) { return false; }
        public boolean is(TagKey<T> tag) { return false; }
        /**
         * This compares values with equals(); Minecraft's direct holder compares them by identity.
         */
        public boolean is(Holder<T> other) { return value.equals(other.value()); }
        public Stream<TagKey<T>> tags() { return Stream.empty(); }
        public DataComponentMap components() { return DataComponentMap.EMPTY; }
        public Either<ResourceKey<T>, T> unwrap() { return Either.right(value); }
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
        public Kind kind() { return Kind.DIRECT; }
        public boolean canSerializeIn(HolderOwner<T> owner) { return true; }
    }

    /** Eintrag eines Registers: Schluessel, Wert, Tags. */
    class Reference<T> implements Holder<T> {
        public enum Type { STAND_ALONE, INTRUSIVE }

        private final Type type;
        private final HolderOwner<T> owner;
        private ResourceKey<T> key;
        private T value;
        private Set<TagKey<T>> tags = Set.of();
        private DataComponentMap components;

        protected Reference(Type type, HolderOwner<T> owner, ResourceKey<T> key, T value) {
            this.type = type;
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        public static <T> Reference<T> createStandAlone(HolderOwner<T> owner, ResourceKey<T> key) {
            return new Reference<>(Type.STAND_ALONE, owner, key, null);
        }

        public ResourceKey<T> key() {
            if (key == null) throw new IllegalStateException("Ungebundener Schluessel: " + value);
            return key;
        }

        public T value() {
            if (value == null) throw new IllegalStateException("Ungebundener Wert: " + key);
            return value;
        }

        public boolean isBound() { return key != null && value != null; }
        /**
         * Unlike Minecraft, which counts components as bound only once they have been set, this
         * also returns true when a value is present.
         */
        public boolean areComponentsBound() { return components != null || value != null; }
        public boolean is(Identifier id) { return key().identifier().equals(id); }
        public boolean is(ResourceKey<T> k) { return key() == k || key().equals(k); }
        public boolean is(Predicate<ResourceKey<T>> filter) { return filter.test(key()); }
        public boolean is(TagKey<T> tag) { return tags.contains(tag); }
        public boolean is(Holder<T> other) { return other.is(key()); }
        public Stream<TagKey<T>> tags() { return tags.stream(); }

        public DataComponentMap components() {
            if (components != null) return components;
            // Without bound components, this falls back to the item's own components or an empty
            // map. Minecraft throws until components are bound.
            return value instanceof net.minecraft.world.item.Item item ? item.components() : DataComponentMap.EMPTY;
        }

        public Either<ResourceKey<T>, T> unwrap() { return Either.left(key()); }
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key()); }
        public Kind kind() { return Kind.REFERENCE; }
        public boolean canSerializeIn(HolderOwner<T> o) { return owner == null || owner.canSerializeIn(o); }

        void bindKey(ResourceKey<T> k) { this.key = k; }
        void bindValue(T v) { this.value = v; }
        void bindTags(Collection<TagKey<T>> t) { this.tags = Set.copyOf(t); }
        void bindComponents(DataComponentMap c) { this.components = c; }

        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
