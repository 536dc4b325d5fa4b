// Stand-in for DataFixerUpper: com.mojang.serialization.DataResult (success value or error message with optional partial value).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public final class DataResult<R> {
    private final R wert;                    // bei Erfolg
    private final PartialResult<R> fehler;   // bei Fehler
    private final Lifecycle lifecycle;

    private DataResult(R wert, PartialResult<R> fehler, Lifecycle lifecycle) {
        this.wert = wert;
        this.fehler = fehler;
        this.lifecycle = lifecycle;
    }

    /**
     * Defaults to Lifecycle.stable() in this stub; DFU's success without a lifecycle uses
     * Lifecycle.experimental().
     */
    public static <R> DataResult<R> success(R result) { return success(result, Lifecycle.stable()); }
    public static <R> DataResult<R> success(R result, Lifecycle lifecycle) { return new DataResult<>(result, null, lifecycle); }
    /**
     * Both error overloads without a lifecycle argument default to Lifecycle.stable() here; DFU's
     * use Lifecycle.experimental().
     */
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, new PartialResult<>(message, Optional.empty()), Lifecycle.stable()); }
    public static <R> DataResult<R> error(Supplier<String> message, R partial) { return error(message, partial, Lifecycle.stable()); }
    public static <R> DataResult<R> error(Supplier<String> message, R partial, Lifecycle lifecycle) {
        return new DataResult<>(null, new PartialResult<>(message, Optional.ofNullable(partial)), lifecycle);
    }

    public boolean isSuccess() { return fehler == null; }
    public boolean isError() { return fehler != null; }
    public Lifecycle lifecycle() { return lifecycle; }
    public DataResult<R> setLifecycle(Lifecycle l) { return new DataResult<>(wert, fehler, l); }

    public Optional<R> result() { return fehler == null ? Optional.ofNullable(wert) : Optional.empty(); }
    public Optional<PartialResult<R>> error() { return Optional.ofNullable(fehler); }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (fehler == null) return Optional.ofNullable(wert);
        onError.accept(fehler.message());
        return fehler.partial;
    }
    public Optional<R> resultOrPartial() { return fehler == null ? Optional.ofNullable(wert) : fehler.partial; }

    public R getOrThrow() { return getOrThrow(IllegalStateException::new); }
    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (fehler != null) throw exception.apply(fehler.message());
        return wert;
    }
    public R getPartialOrThrow() { return getPartialOrThrow(IllegalStateException::new); }
    public <E extends Throwable> R getPartialOrThrow(Function<String, E> exception) throws E {
        if (fehler == null) return wert;
        if (fehler.partial.isPresent()) return fehler.partial.get();
        throw exception.apply(fehler.message());
    }
    public R orElse(R other) { return fehler == null ? wert : other; }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        if (fehler == null) return new DataResult<>(f.apply(wert), null, lifecycle);
        return new DataResult<>(null, new PartialResult<>(fehler.message, fehler.partial.map(f)), lifecycle);
    }

    @SuppressWarnings("unchecked")
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        if (fehler == null) {
            DataResult<T> n = f.apply(wert);
            return n.setLifecycle(lifecycle.add(n.lifecycle));
        }
        if (fehler.partial.isEmpty()) return (DataResult<T>) this;
        // Teilwert weiterreichen, Fehlermeldungen verbinden
        DataResult<T> n = f.apply(fehler.partial.get());
        Supplier<String> alt = fehler.message;
        Optional<T> teil = n.fehler == null ? Optional.ofNullable(n.wert) : n.fehler.partial;
        Supplier<String> msg = n.fehler == null ? alt : () -> alt.get() + "; " + n.fehler.message();
        return new DataResult<>(null, new PartialResult<>(msg, teil), lifecycle.add(n.lifecycle));
    }

    public DataResult<R> mapError(UnaryOperator<String> f) {
        if (fehler == null) return this;
        Supplier<String> alt = fehler.message;
        return new DataResult<>(null, new PartialResult<>(() -> f.apply(alt.get()), fehler.partial), lifecycle);
    }

    public DataResult<R> ifSuccess(Consumer<? super R> c) { if (fehler == null) c.accept(wert); return this; }
    public DataResult<R> ifError(Consumer<? super PartialResult<R>> c) { if (fehler != null) c.accept(fehler); return this; }

    /** Fehler mit Teilwert wird zum Erfolg (die Meldung geht an onError). */
    public DataResult<R> promotePartial(Consumer<String> onError) {
        if (fehler == null) return this;
        onError.accept(fehler.message());
        return fehler.partial.map(p -> DataResult.success(p, lifecycle)).orElse(this);
    }
    public DataResult<R> setPartial(R partial) {
        return fehler == null ? this : new DataResult<>(null, new PartialResult<>(fehler.message, Optional.ofNullable(partial)), lifecycle);
    }
    public DataResult<R> setPartial(Supplier<R> partial) { return fehler == null ? this : setPartial(partial.get()); }

    /** Verbindet zwei Ergebnisse; Fehler beider werden gesammelt. */
    public <R2, S> DataResult<S> apply2(BiFunction<R, R2, S> f, DataResult<R2> other) {
        if (fehler == null && other.fehler == null) return success(f.apply(wert, other.wert), lifecycle.add(other.lifecycle));
        Optional<R> a = resultOrPartial();
        Optional<R2> b = other.resultOrPartial();
        Supplier<String> msg;
        if (fehler != null && other.fehler != null) msg = () -> fehler.message() + "; " + other.fehler.message();
        else msg = fehler != null ? fehler.message : other.fehler.message;
        S teil = a.isPresent() && b.isPresent() ? f.apply(a.get(), b.get()) : null;
        return error(msg, teil, lifecycle.add(other.lifecycle));
    }

    @Override public String toString() {
        return fehler == null ? "DataResult.Success[" + wert + "]" : fehler.toString();
    }

    /** Fehlerteil: Meldung und evtl. Teilwert. */
    public static final class PartialResult<R> {
        private final Supplier<String> message;
        private final Optional<R> partial;

        PartialResult(Supplier<String> message, Optional<R> partial) { this.message = message; this.partial = partial; }

        public String message() { return message.get(); }
        public Optional<R> partialResult() { return partial; }
        @Override public String toString() {
            return "DataResult.Error['" + message() + "'" + partial.map(p -> ": " + p).orElse("") + "]";
        }
    }
}
