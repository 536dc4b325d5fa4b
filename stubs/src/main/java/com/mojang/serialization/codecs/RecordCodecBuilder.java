// Stand-in for DataFixerUpper: com.mojang.serialization.codecs.RecordCodecBuilder (records from fields: group(...).apply(...)).
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.Lifecycle;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Ein Feld (oder eine fertige Gruppe) eines Datensatzes O mit Wert F: liest F aus der Karte, schreibt aus O. */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    /** Markiert die Art "Feld eines Datensatzes O". */
    public interface Mu<O> {}

    interface Schreiben<O> { <T> RecordBuilder<T> schreib(O objekt, DynamicOps<T> ops, RecordBuilder<T> b); }
    interface Lesen<F> { <T> DataResult<F> lies(DynamicOps<T> ops, MapLike<T> input); }

    private final Schreiben<O> schreiben;
    private final Lesen<F> lesen;

    private RecordCodecBuilder(Schreiben<O> schreiben, Lesen<F> lesen) {
        this.schreiben = schreiben;
        this.lesen = lesen;
    }

    @SuppressWarnings("unchecked")
    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) { return (RecordCodecBuilder<O, F>) box; }

    /** Feld: getter holt den Wert aus O, codec liest/schreibt ihn. */
    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(new Schreiben<>() {
            @Override public <T> RecordBuilder<T> schreib(O o, DynamicOps<T> ops, RecordBuilder<T> b) { return codec.encode(getter.apply(o), ops, b); }
        }, new Lesen<>() {
            @Override public <T> DataResult<F> lies(DynamicOps<T> ops, MapLike<T> input) { return codec.decode(ops, input); }
        });
    }

    /** Fester Wert ohne eigenes Feld. */
    public static <O, F> RecordCodecBuilder<O, F> point(F value) {
        return new RecordCodecBuilder<>(new Schreiben<>() {
            @Override public <T> RecordBuilder<T> schreib(O o, DynamicOps<T> ops, RecordBuilder<T> b) { return b; }
        }, new Lesen<>() {
            @Override public <T> DataResult<F> lies(DynamicOps<T> ops, MapLike<T> input) { return DataResult.success(value); }
        });
    }

    /** Verbindet Felder: schreibt alle, liest alle und baut mit fn; Fehler werden gesammelt. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <F, R> App<F, R> verbinde(List<? extends App<F, ?>> teile, Function<Object[], R> fn) {
        List<RecordCodecBuilder<Object, ?>> t = new ArrayList<>();
        for (App<F, ?> a : teile) t.add((RecordCodecBuilder<Object, ?>) (App) a);
        return (App<F, R>) (App) new RecordCodecBuilder<Object, R>(new Schreiben<>() {
            @Override public <T> RecordBuilder<T> schreib(Object o, DynamicOps<T> ops, RecordBuilder<T> b) {
                for (RecordCodecBuilder<Object, ?> x : t) b = x.schreiben.schreib(o, ops, b);
                return b;
            }
        }, new Lesen<>() {
            @Override public <T> DataResult<R> lies(DynamicOps<T> ops, MapLike<T> input) {
                Object[] werte = new Object[t.size()];
                List<String> fehler = new ArrayList<>();
                boolean teilweise = true;
                Lifecycle lc = Lifecycle.stable();
                for (int i = 0; i < werte.length; i++) {
                    DataResult<?> r = t.get(i).lesen.lies(ops, input);
                    lc = lc.add(r.lifecycle());
                    if (r.isError()) fehler.add(r.error().get().message());
                    var w = r.resultOrPartial();
                    if (w.isPresent()) werte[i] = w.get();
                    else teilweise = false;
                }
                if (fehler.isEmpty()) return DataResult.success(fn.apply(werte), lc);
                R teil = null;
                if (teilweise) {
                    try { teil = fn.apply(werte); } catch (RuntimeException e) { teil = null; }
                }
                return DataResult.error(() -> String.join("; ", fehler), teil, lc);
            }
        });
    }

    private static <O> MapCodec<O> alsMapCodec(RecordCodecBuilder<O, O> b) {
        return new MapCodec<>() {
            @Override public <T> DataResult<O> decode(DynamicOps<T> ops, MapLike<T> input) { return b.lesen.lies(ops, input); }
            @Override public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) { return b.schreiben.schreib(input, ops, prefix); }
            @Override public String toString() { return "RecordCodec"; }
        };
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) { return mapCodec(builder).codec(); }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return alsMapCodec(unbox(builder.apply(new Instance<>())));
    }

    public static <O> Instance<O> instance() { return new Instance<>(); }

    /** Das "i" in create(i -> i.group(...).apply(i, ...)). */
    public static final class Instance<O> {
        public <A> App<Mu<O>, A> point(A value) { return RecordCodecBuilder.point(value); }

        /**
         * The group overloads here stop at seven fields; DataFixerUpper's Instance offers them up
         * to sixteen.
         */
        public <T1> Products.P1<Mu<O>, T1> group(App<Mu<O>, T1> t1) { return new Products.P1<>(t1); }
        public <T1, T2> Products.P2<Mu<O>, T1, T2> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2) { return new Products.P2<>(t1, t2); }
        public <T1, T2, T3> Products.P3<Mu<O>, T1, T2, T3> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2, App<Mu<O>, T3> t3) { return new Products.P3<>(t1, t2, t3); }
        public <T1, T2, T3, T4> Products.P4<Mu<O>, T1, T2, T3, T4> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2, App<Mu<O>, T3> t3, App<Mu<O>, T4> t4) { return new Products.P4<>(t1, t2, t3, t4); }
        public <T1, T2, T3, T4, T5> Products.P5<Mu<O>, T1, T2, T3, T4, T5> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2, App<Mu<O>, T3> t3, App<Mu<O>, T4> t4, App<Mu<O>, T5> t5) { return new Products.P5<>(t1, t2, t3, t4, t5); }
        public <T1, T2, T3, T4, T5, T6> Products.P6<Mu<O>, T1, T2, T3, T4, T5, T6> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2, App<Mu<O>, T3> t3, App<Mu<O>, T4> t4, App<Mu<O>, T5> t5, App<Mu<O>, T6> t6) { return new Products.P6<>(t1, t2, t3, t4, t5, t6); }
        public <T1, T2, T3, T4, T5, T6, T7> Products.P7<Mu<O>, T1, T2, T3, T4, T5, T6, T7> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2, App<Mu<O>, T3> t3, App<Mu<O>, T4> t4, App<Mu<O>, T5> t5, App<Mu<O>, T6> t6, App<Mu<O>, T7> t7) { return new Products.P7<>(t1, t2, t3, t4, t5, t6, t7); }
    }
}
