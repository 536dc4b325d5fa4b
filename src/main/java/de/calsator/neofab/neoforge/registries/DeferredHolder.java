package de.calsator.neofab.neoforge.registries;

import com.mojang.datafixers.util.Either;

import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderOwner;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/**
 * {@link Holder.Reference} auf einen Vanilla-{@link Registry}-Eintrag mit verzögerter Wertauflösung:
 * Der Wert wird über {@link #setzen(Object, Holder)} gebunden oder aus dem echten Vanilla-Holder gelesen.
 * Tag-, Komponenten- und Serialisierungsabfragen werden an den echten Vanilla-Holder delegiert.
 */
public class DeferredHolder<R, T extends R> extends Holder.Reference<R> implements Supplier<T> {
    /**
     * Fixed at construction; equality, hashing, unwrapKey and the key-based is() checks use only
     * this key.
     */
    protected final ResourceKey<R> schluessel;
    /** Gebundener Wert; null, bis er gesetzt oder aufgelöst wird. */
    private volatile T wert;
    /** Zwischengespeicherter echter Vanilla-Holder. */
    private Holder.Reference<R> echt;

    protected DeferredHolder(ResourceKey<R> schluessel) {
        // The base gets a null owner and value; the overrides below answer from schluessel, wert
        // and echt instead.
        super(Holder.Reference.Type.STAND_ALONE, null, schluessel, null);
        this.schluessel = schluessel;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, Identifier id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    /** Wird beim Binden aufgerufen; merkt sich Wert und, falls vorhanden, den echten Referenz-Holder. */
    void setzen(T value, Holder<R> holder) {
        this.wert = value;
        // Only a Holder.Reference is kept; any other holder leaves echt unchanged, so h() may
        // still look it up.
        if (holder instanceof Holder.Reference<R> ref) {
            this.echt = ref;
        }
    }

    /** Liefert den echten Vanilla-Holder; schlägt ihn bei Bedarf in der Registry nach. */
    private Holder.Reference<R> h() {
        if (echt == null) {
            // An unknown registry or missing entry leaves echt null and ends in the exception
            // below.
            Registry<R> registry = (Registry<R>) BuiltInRegistries.REGISTRY.getValue(schluessel.registry());
            if (registry != null) {
                echt = registry.get(schluessel).orElse(null);
            }
            if (echt == null) {
                throw new IllegalStateException("Noch nicht registriert: " + schluessel);
            }
        }
        return echt;
    }

    // ---- DeferredHolder-/Supplier-/Holder-Produzenten-Semantik ----

    @Override
    public T get() {
        // Reads the volatile field once so the null check and the return see the same value.
        T result = wert;
        if (result == null) {
            // Zuerst den echten Holder befragen, bevor wir scheitern.
            try {
                // The IllegalStateException from h() is swallowed, so every failure here ends in
                // the NullPointerException below.
                Holder.Reference<R> real = h();
                //noinspection deprecation,unchecked
                if (real.isBound()) {
                    result = (T) real.value();
                    // Cached, so later calls skip the registry lookup.
                    wert = result;
                }
            } catch (RuntimeException ignored) {
                // Registry oder Eintrag noch nicht verfügbar.
            }
            if (result == null) {
                throw new NullPointerException("Noch nicht registriert: " + schluessel);
            }
        }
        return result;
    }

    @Override
    public R value() {
        return get();
    }

    public ResourceKey<R> key() {
        return schluessel;
    }

    /** Der {@link Identifier} des Ziels. */
    public Identifier getId() {
        return schluessel.identifier();
    }

    public ResourceKey<R> getKey() {
        return schluessel;
    }

    /** Der echte Vanilla-Holder des Ziels. */
    public Holder<R> getDelegate() {
        return h();
    }

    /** Wert, falls bereits gebunden, sonst empty. */
    public <X> Optional<X> asOptional() {
        //noinspection unchecked
        return (Optional<X>) Optional.ofNullable(wert);
    }

    /** Wahr, sobald ein Wert gebunden ist. */
    @Override
    public boolean isBound() {
        // Only wert counts: a bound vanilla holder still reads false until get() or setzen caches
        // its value.
        return wert != null;
    }

    /**
     * Wahr, falls der echte Holder bekannt ist und seine Komponenten gebunden sind.
     */
    @Override
    public boolean areComponentsBound() {
        // Skips h(), so it reports false rather than throwing before the vanilla holder is found.
        return echt != null && echt.areComponentsBound();
    }

    // ---- Holder<R> ----

    public boolean is(Identifier name) {
        return schluessel.identifier().equals(name);
    }

    @Override
    public boolean is(ResourceKey<R> key) {
        return schluessel.equals(key);
    }

    public boolean is(Predicate<ResourceKey<R>> filter) {
        return filter.test(schluessel);
    }

    /**
     * This, tags() and components() throw IllegalStateException while the entry is not registered.
     */
    @Override
    public boolean is(TagKey<R> tag) {
        return h().is(tag);
    }

    public boolean is(Holder<R> other) {
        // Matches by key only, through the other holder's is(ResourceKey).
        return other.is(schluessel);
    }

    @Override
    public Stream<TagKey<R>> tags() {
        return h().tags();
    }

    @Override
    public DataComponentMap components() {
        return h().components();
    }

    public Either<ResourceKey<R>, R> unwrap() {
        // Always the key, even once a value is bound.
        return Either.left(schluessel);
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(schluessel);
    }

    public Holder.Kind kind() {
        return Holder.Kind.REFERENCE;
    }

    /**
     * Delegiert an den echten Vanilla-Holder des Ziels.
     */
    @Override
    public boolean canSerializeIn(HolderOwner<R> context) {
        return h().canSerializeIn(context);
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + schluessel + '}';
    }

    @Override
    public boolean equals(Object o) {
        // Any holder reporting the same key counts as equal; hashCode uses the key alone to stay
        // consistent.
        return this == o || (o instanceof Holder<?> h && h.unwrapKey().map(schluessel::equals).orElse(false));
    }

    @Override
    public int hashCode() {
        return schluessel.hashCode();
    }
}
