// Stand-in for DataFixerUpper: com.mojang.datafixers.Products (groups of record fields; apply builds the record).
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;

public interface Products {
    final class P1<F, T1> {
        final App<F, T1> t1;
        public P1(App<F, T1> t1) { this.t1 = t1; }
        public App<F, T1> t1() { return t1; }
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, java.util.function.Function<T1, R> function) {
            return RecordCodecBuilder.verbinde(List.of(t1), a -> function.apply((T1) a[0]));
        }
        public <T2> P2<F, T1, T2> and(App<F, T2> t2) { return new P2<>(t1, t2); }
        public <U1, U2> P3<F, T1, U1, U2> and(P2<F, U1, U2> p) { return new P3<>(t1, p.t1, p.t2); }
        public <U1, U2, U3> P4<F, T1, U1, U2, U3> and(P3<F, U1, U2, U3> p) { return new P4<>(t1, p.t1, p.t2, p.t3); }
        public <U1, U2, U3, U4> P5<F, T1, U1, U2, U3, U4> and(P4<F, U1, U2, U3, U4> p) { return new P5<>(t1, p.t1, p.t2, p.t3, p.t4); }
        public <U1, U2, U3, U4, U5> P6<F, T1, U1, U2, U3, U4, U5> and(P5<F, U1, U2, U3, U4, U5> p) { return new P6<>(t1, p.t1, p.t2, p.t3, p.t4, p.t5); }
        public <U1, U2, U3, U4, U5, U6> P7<F, T1, U1, U2, U3, U4, U5, U6> and(P6<F, U1, U2, U3, U4, U5, U6> p) { return new P7<>(t1, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6); }
        public <U1, U2, U3, U4, U5, U6, U7> P8<F, T1, U1, U2, U3, U4, U5, U6, U7> and(P7<F, U1, U2, U3, U4, U5, U6, U7> p) { return new P8<>(t1, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6, p.t7); }
        public <U1, U2, U3, U4, U5, U6, U7, U8> P9<F, T1, U1, U2, U3, U4, U5, U6, U7, U8> and(P8<F, U1, U2, U3, U4, U5, U6, U7, U8> p) { return new P9<>(t1, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6, p.t7, p.t8); }
        public <U1, U2, U3, U4, U5, U6, U7, U8, U9> P10<F, T1, U1, U2, U3, U4, U5, U6, U7, U8, U9> and(P9<F, U1, U2, U3, U4, U5, U6, U7, U8, U9> p) { return new P10<>(t1, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6, p.t7, p.t8, p.t9); }
        public <U1, U2, U3, U4, U5, U6, U7, U8, U9, U10> P11<F, T1, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10> and(P10<F, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10> p) { return new P11<>(t1, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6, p.t7, p.t8, p.t9, p.t10); }
        public <U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11> P12<F, T1, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11> and(P11<F, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11> p) { return new P12<>(t1, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6, p.t7, p.t8, p.t9, p.t10, p.t11); }
        public <U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12> P13<F, T1, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12> and(P12<F, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12> p) { return new P13<>(t1, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6, p.t7, p.t8, p.t9, p.t10, p.t11, p.t12); }
        public <U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12, U13> P14<F, T1, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12, U13> and(P13<F, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12, U13> p) { return new P14<>(t1, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6, p.t7, p.t8, p.t9, p.t10, p.t11, p.t12, p.t13); }
        public <U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12, U13, U14> P15<F, T1, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12, U13, U14> and(P14<F, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12, U13, U14> p) { return new P15<>(t1, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6, p.t7, p.t8, p.t9, p.t10, p.t11, p.t12, p.t13, p.t14); }
        public <U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12, U13, U14, U15> P16<F, T1, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12, U13, U14, U15> and(P15<F, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12, U13, U14, U15> p) { return new P16<>(t1, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6, p.t7, p.t8, p.t9, p.t10, p.t11, p.t12, p.t13, p.t14, p.t15); }
    }

    final class P2<F, T1, T2> {
        final App<F, T1> t1;
        final App<F, T2> t2;
        public P2(App<F, T1> t1, App<F, T2> t2) { this.t1 = t1; this.t2 = t2; }
        public App<F, T1> t1() { return t1; }
        public App<F, T2> t2() { return t2; }
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, java.util.function.BiFunction<T1, T2, R> function) {
            return RecordCodecBuilder.verbinde(List.of(t1, t2), a -> function.apply((T1) a[0], (T2) a[1]));
        }
        public <T3> P3<F, T1, T2, T3> and(App<F, T3> t3) { return new P3<>(t1, t2, t3); }
        public <U1, U2> P4<F, T1, T2, U1, U2> and(P2<F, U1, U2> p) { return new P4<>(t1, t2, p.t1, p.t2); }
        public <U1, U2, U3> P5<F, T1, T2, U1, U2, U3> and(P3<F, U1, U2, U3> p) { return new P5<>(t1, t2, p.t1, p.t2, p.t3); }
        public <U1, U2, U3, U4> P6<F, T1, T2, U1, U2, U3, U4> and(P4<F, U1, U2, U3, U4> p) { return new P6<>(t1, t2, p.t1, p.t2, p.t3, p.t4); }
        public <U1, U2, U3, U4, U5> P7<F, T1, T2, U1, U2, U3, U4, U5> and(P5<F, U1, U2, U3, U4, U5> p) { return new P7<>(t1, t2, p.t1, p.t2, p.t3, p.t4, p.t5); }
        public <U1, U2, U3, U4, U5, U6> P8<F, T1, T2, U1, U2, U3, U4, U5, U6> and(P6<F, U1, U2, U3, U4, U5, U6> p) { return new P8<>(t1, t2, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6); }
        public <U1, U2, U3, U4, U5, U6, U7> P9<F, T1, T2, U1, U2, U3, U4, U5, U6, U7> and(P7<F, U1, U2, U3, U4, U5, U6, U7> p) { return new P9<>(t1, t2, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6, p.t7); }
        public <U1, U2, U3, U4, U5, U6, U7, U8> P10<F, T1, T2, U1, U2, U3, U4, U5, U6, U7, U8> and(P8<F, U1, U2, U3, U4, U5, U6, U7, U8> p) { return new P10<>(t1, t2, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6, p.t7, p.t8); }
        public <U1, U2, U3, U4, U5, U6, U7, U8, U9> P11<F, T1, T2, U1, U2, U3, U4, U5, U6, U7, U8, U9> and(P9<F, U1, U2, U3, U4, U5, U6, U7, U8, U9> p) { return new P11<>(t1, t2, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6, p.t7, p.t8, p.t9); }
        public <U1, U2, U3, U4, U5, U6, U7, U8, U9, U10> P12<F, T1, T2, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10> and(P10<F, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10> p) { return new P12<>(t1, t2, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6, p.t7, p.t8, p.t9, p.t10); }
        public <U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11> P13<F, T1, T2, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11> and(P11<F, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11> p) { return new P13<>(t1, t2, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6, p.t7, p.t8, p.t9, p.t10, p.t11); }
        public <U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12> P14<F, T1, T2, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12> and(P12<F, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12> p) { return new P14<>(t1, t2, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6, p.t7, p.t8, p.t9, p.t10, p.t11, p.t12); }
        public <U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12, U13> P15<F, T1, T2, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12, U13> and(P13<F, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12, U13> p) { return new P15<>(t1, t2, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6, p.t7, p.t8, p.t9, p.t10, p.t11, p.t12, p.t13); }
        public <U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12, U13, U14> P16<F, T1, T2, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12, U13, U14> and(P14<F, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12, U13, U14> p) { return new P16<>(t1, t2, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6, p.t7, p.t8, p.t9, p.t10, p.t11, p.t12, p.t13, p.t14); }
    }

    final class P3<F, T1, T2, T3> {
        final App<F, T1> t1;
        final App<F, T2> t2;
        final App<F, T3> t3;
        public P3(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3) { this.t1 = t1; this.t2 = t2; this.t3 = t3; }
        public App<F, T1> t1() { return t1; }
        public App<F, T2> t2() { return t2; }
        public App<F, T3> t3() { return t3; }
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, com.mojang.datafixers.util.Function3<T1, T2, T3, R> function) {
            return RecordCodecBuilder.verbinde(List.of(t1, t2, t3), a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2]));
        }
        public <T4> P4<F, T1, T2, T3, T4> and(App<F, T4> t4) { return new P4<>(t1, t2, t3, t4); }
        public <U1, U2> P5<F, T1, T2, T3, U1, U2> and(P2<F, U1, U2> p) { return new P5<>(t1, t2, t3, p.t1, p.t2); }
        public <U1, U2, U3> P6<F, T1, T2, T3, U1, U2, U3> and(P3<F, U1, U2, U3> p) { return new P6<>(t1, t2, t3, p.t1, p.t2, p.t3); }
        public <U1, U2, U3, U4> P7<F, T1, T2, T3, U1, U2, U3, U4> and(P4<F, U1, U2, U3, U4> p) { return new P7<>(t1, t2, t3, p.t1, p.t2, p.t3, p.t4); }
        public <U1, U2, U3, U4, U5> P8<F, T1, T2, T3, U1, U2, U3, U4, U5> and(P5<F, U1, U2, U3, U4, U5> p) { return new P8<>(t1, t2, t3, p.t1, p.t2, p.t3, p.t4, p.t5); }
        public <U1, U2, U3, U4, U5, U6> P9<F, T1, T2, T3, U1, U2, U3, U4, U5, U6> and(P6<F, U1, U2, U3, U4, U5, U6> p) { return new P9<>(t1, t2, t3, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6); }
        public <U1, U2, U3, U4, U5, U6, U7> P10<F, T1, T2, T3, U1, U2, U3, U4, U5, U6, U7> and(P7<F, U1, U2, U3, U4, U5, U6, U7> p) { return new P10<>(t1, t2, t3, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6, p.t7); }
        public <U1, U2, U3, U4, U5, U6, U7, U8> P11<F, T1, T2, T3, U1, U2, U3, U4, U5, U6, U7, U8> and(P8<F, U1, U2, U3, U4, U5, U6, U7, U8> p) { return new P11<>(t1, t2, t3, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6, p.t7, p.t8); }
        public <U1, U2, U3, U4, U5, U6, U7, U8, U9> P12<F, T1, T2, T3, U1, U2, U3, U4, U5, U6, U7, U8, U9> and(P9<F, U1, U2, U3, U4, U5, U6, U7, U8, U9> p) { return new P12<>(t1, t2, t3, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6, p.t7, p.t8, p.t9); }
        public <U1, U2, U3, U4, U5, U6, U7, U8, U9, U10> P13<F, T1, T2, T3, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10> and(P10<F, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10> p) { return new P13<>(t1, t2, t3, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6, p.t7, p.t8, p.t9, p.t10); }
        public <U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11> P14<F, T1, T2, T3, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11> and(P11<F, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11> p) { return new P14<>(t1, t2, t3, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6, p.t7, p.t8, p.t9, p.t10, p.t11); }
        public <U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12> P15<F, T1, T2, T3, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12> and(P12<F, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12> p) { return new P15<>(t1, t2, t3, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6, p.t7, p.t8, p.t9, p.t10, p.t11, p.t12); }
        public <U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12, U13> P16<F, T1, T2, T3, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12, U13> and(P13<F, U1, U2, U3, U4, U5, U6, U7, U8, U9, U10, U11, U12, U13> p) { return new P16<>(t1, t2, t3, p.t1, p.t2, p.t3, p.t4, p.t5, p.t6, p.t7, p.t8, p.t9, p.t10, p.t11, p.t12, p.t13); }
    }

    final class P4<F, T1, T2, T3, T4> {
        final App<F, T1> t1;
        final App<F, T2> t2;
        final App<F, T3> t3;
        final App<F, T4> t4;
        public P4(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4) { this.t1 = t1; this.t2 = t2; this.t3 = t3; this.t4 = t4; }
        public App<F, T1> t1() { return t1; }
        public App<F, T2> t2() { return t2; }
        public App<F, T3> t3() { return t3; }
        public App<F, T4> t4() { return t4; }
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, com.mojang.datafixers.util.Function4<T1, T2, T3, T4, R> function) {
            return RecordCodecBuilder.verbinde(List.of(t1, t2, t3, t4), a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3]));
        }
        public <T5> P5<F, T1, T2, T3, T4, T5> and(App<F, T5> t5) { return new P5<>(t1, t2, t3, t4, t5); }
    }

    final class P5<F, T1, T2, T3, T4, T5> {
        final App<F, T1> t1;
        final App<F, T2> t2;
        final App<F, T3> t3;
        final App<F, T4> t4;
        final App<F, T5> t5;
        public P5(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5) { this.t1 = t1; this.t2 = t2; this.t3 = t3; this.t4 = t4; this.t5 = t5; }
        public App<F, T1> t1() { return t1; }
        public App<F, T2> t2() { return t2; }
        public App<F, T3> t3() { return t3; }
        public App<F, T4> t4() { return t4; }
        public App<F, T5> t5() { return t5; }
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, com.mojang.datafixers.util.Function5<T1, T2, T3, T4, T5, R> function) {
            return RecordCodecBuilder.verbinde(List.of(t1, t2, t3, t4, t5), a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4]));
        }
        public <T6> P6<F, T1, T2, T3, T4, T5, T6> and(App<F, T6> t6) { return new P6<>(t1, t2, t3, t4, t5, t6); }
    }

    final class P6<F, T1, T2, T3, T4, T5, T6> {
        final App<F, T1> t1;
        final App<F, T2> t2;
        final App<F, T3> t3;
        final App<F, T4> t4;
        final App<F, T5> t5;
        final App<F, T6> t6;
        public P6(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6) { this.t1 = t1; this.t2 = t2; this.t3 = t3; this.t4 = t4; this.t5 = t5; this.t6 = t6; }
        public App<F, T1> t1() { return t1; }
        public App<F, T2> t2() { return t2; }
        public App<F, T3> t3() { return t3; }
        public App<F, T4> t4() { return t4; }
        public App<F, T5> t5() { return t5; }
        public App<F, T6> t6() { return t6; }
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, com.mojang.datafixers.util.Function6<T1, T2, T3, T4, T5, T6, R> function) {
            return RecordCodecBuilder.verbinde(List.of(t1, t2, t3, t4, t5, t6), a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5]));
        }
        public <T7> P7<F, T1, T2, T3, T4, T5, T6, T7> and(App<F, T7> t7) { return new P7<>(t1, t2, t3, t4, t5, t6, t7); }
    }

    final class P7<F, T1, T2, T3, T4, T5, T6, T7> {
        final App<F, T1> t1;
        final App<F, T2> t2;
        final App<F, T3> t3;
        final App<F, T4> t4;
        final App<F, T5> t5;
        final App<F, T6> t6;
        final App<F, T7> t7;
        public P7(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7) { this.t1 = t1; this.t2 = t2; this.t3 = t3; this.t4 = t4; this.t5 = t5; this.t6 = t6; this.t7 = t7; }
        public App<F, T1> t1() { return t1; }
        public App<F, T2> t2() { return t2; }
        public App<F, T3> t3() { return t3; }
        public App<F, T4> t4() { return t4; }
        public App<F, T5> t5() { return t5; }
        public App<F, T6> t6() { return t6; }
        public App<F, T7> t7() { return t7; }
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, com.mojang.datafixers.util.Function7<T1, T2, T3, T4, T5, T6, T7, R> function) {
            return RecordCodecBuilder.verbinde(List.of(t1, t2, t3, t4, t5, t6, t7), a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6]));
        }
        public <T8> P8<F, T1, T2, T3, T4, T5, T6, T7, T8> and(App<F, T8> t8) { return new P8<>(t1, t2, t3, t4, t5, t6, t7, t8); }
    }

    final class P8<F, T1, T2, T3, T4, T5, T6, T7, T8> {
        final App<F, T1> t1;
        final App<F, T2> t2;
        final App<F, T3> t3;
        final App<F, T4> t4;
        final App<F, T5> t5;
        final App<F, T6> t6;
        final App<F, T7> t7;
        final App<F, T8> t8;
        public P8(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7, App<F, T8> t8) { this.t1 = t1; this.t2 = t2; this.t3 = t3; this.t4 = t4; this.t5 = t5; this.t6 = t6; this.t7 = t7; this.t8 = t8; }
        public App<F, T1> t1() { return t1; }
        public App<F, T2> t2() { return t2; }
        public App<F, T3> t3() { return t3; }
        public App<F, T4> t4() { return t4; }
        public App<F, T5> t5() { return t5; }
        public App<F, T6> t6() { return t6; }
        public App<F, T7> t7() { return t7; }
        public App<F, T8> t8() { return t8; }
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, com.mojang.datafixers.util.Function8<T1, T2, T3, T4, T5, T6, T7, T8, R> function) {
            return RecordCodecBuilder.verbinde(List.of(t1, t2, t3, t4, t5, t6, t7, t8), a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7]));
        }
        public <T9> P9<F, T1, T2, T3, T4, T5, T6, T7, T8, T9> and(App<F, T9> t9) { return new P9<>(t1, t2, t3, t4, t5, t6, t7, t8, t9); }
    }

    final class P9<F, T1, T2, T3, T4, T5, T6, T7, T8, T9> {
        final App<F, T1> t1;
        final App<F, T2> t2;
        final App<F, T3> t3;
        final App<F, T4> t4;
        final App<F, T5> t5;
        final App<F, T6> t6;
        final App<F, T7> t7;
        final App<F, T8> t8;
        final App<F, T9> t9;
        public P9(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7, App<F, T8> t8, App<F, T9> t9) { this.t1 = t1; this.t2 = t2; this.t3 = t3; this.t4 = t4; this.t5 = t5; this.t6 = t6; this.t7 = t7; this.t8 = t8; this.t9 = t9; }
        public App<F, T1> t1() { return t1; }
        public App<F, T2> t2() { return t2; }
        public App<F, T3> t3() { return t3; }
        public App<F, T4> t4() { return t4; }
        public App<F, T5> t5() { return t5; }
        public App<F, T6> t6() { return t6; }
        public App<F, T7> t7() { return t7; }
        public App<F, T8> t8() { return t8; }
        public App<F, T9> t9() { return t9; }
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, com.mojang.datafixers.util.Function9<T1, T2, T3, T4, T5, T6, T7, T8, T9, R> function) {
            return RecordCodecBuilder.verbinde(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9), a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8]));
        }
        public <T10> P10<F, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> and(App<F, T10> t10) { return new P10<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10); }
    }

    final class P10<F, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> {
        final App<F, T1> t1;
        final App<F, T2> t2;
        final App<F, T3> t3;
        final App<F, T4> t4;
        final App<F, T5> t5;
        final App<F, T6> t6;
        final App<F, T7> t7;
        final App<F, T8> t8;
        final App<F, T9> t9;
        final App<F, T10> t10;
        public P10(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7, App<F, T8> t8, App<F, T9> t9, App<F, T10> t10) { this.t1 = t1; this.t2 = t2; this.t3 = t3; this.t4 = t4; this.t5 = t5; this.t6 = t6; this.t7 = t7; this.t8 = t8; this.t9 = t9; this.t10 = t10; }
        public App<F, T1> t1() { return t1; }
        public App<F, T2> t2() { return t2; }
        public App<F, T3> t3() { return t3; }
        public App<F, T4> t4() { return t4; }
        public App<F, T5> t5() { return t5; }
        public App<F, T6> t6() { return t6; }
        public App<F, T7> t7() { return t7; }
        public App<F, T8> t8() { return t8; }
        public App<F, T9> t9() { return t9; }
        public App<F, T10> t10() { return t10; }
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, com.mojang.datafixers.util.Function10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, R> function) {
            return RecordCodecBuilder.verbinde(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10), a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8], (T10) a[9]));
        }
        public <T11> P11<F, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> and(App<F, T11> t11) { return new P11<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11); }
    }

    final class P11<F, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> {
        final App<F, T1> t1;
        final App<F, T2> t2;
        final App<F, T3> t3;
        final App<F, T4> t4;
        final App<F, T5> t5;
        final App<F, T6> t6;
        final App<F, T7> t7;
        final App<F, T8> t8;
        final App<F, T9> t9;
        final App<F, T10> t10;
        final App<F, T11> t11;
        public P11(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7, App<F, T8> t8, App<F, T9> t9, App<F, T10> t10, App<F, T11> t11) { this.t1 = t1; this.t2 = t2; this.t3 = t3; this.t4 = t4; this.t5 = t5; this.t6 = t6; this.t7 = t7; this.t8 = t8; this.t9 = t9; this.t10 = t10; this.t11 = t11; }
        public App<F, T1> t1() { return t1; }
        public App<F, T2> t2() { return t2; }
        public App<F, T3> t3() { return t3; }
        public App<F, T4> t4() { return t4; }
        public App<F, T5> t5() { return t5; }
        public App<F, T6> t6() { return t6; }
        public App<F, T7> t7() { return t7; }
        public App<F, T8> t8() { return t8; }
        public App<F, T9> t9() { return t9; }
        public App<F, T10> t10() { return t10; }
        public App<F, T11> t11() { return t11; }
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, com.mojang.datafixers.util.Function11<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, R> function) {
            return RecordCodecBuilder.verbinde(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11), a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8], (T10) a[9], (T11) a[10]));
        }
        public <T12> P12<F, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> and(App<F, T12> t12) { return new P12<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12); }
    }

    final class P12<F, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> {
        final App<F, T1> t1;
        final App<F, T2> t2;
        final App<F, T3> t3;
        final App<F, T4> t4;
        final App<F, T5> t5;
        final App<F, T6> t6;
        final App<F, T7> t7;
        final App<F, T8> t8;
        final App<F, T9> t9;
        final App<F, T10> t10;
        final App<F, T11> t11;
        final App<F, T12> t12;
        public P12(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7, App<F, T8> t8, App<F, T9> t9, App<F, T10> t10, App<F, T11> t11, App<F, T12> t12) { this.t1 = t1; this.t2 = t2; this.t3 = t3; this.t4 = t4; this.t5 = t5; this.t6 = t6; this.t7 = t7; this.t8 = t8; this.t9 = t9; this.t10 = t10; this.t11 = t11; this.t12 = t12; }
        public App<F, T1> t1() { return t1; }
        public App<F, T2> t2() { return t2; }
        public App<F, T3> t3() { return t3; }
        public App<F, T4> t4() { return t4; }
        public App<F, T5> t5() { return t5; }
        public App<F, T6> t6() { return t6; }
        public App<F, T7> t7() { return t7; }
        public App<F, T8> t8() { return t8; }
        public App<F, T9> t9() { return t9; }
        public App<F, T10> t10() { return t10; }
        public App<F, T11> t11() { return t11; }
        public App<F, T12> t12() { return t12; }
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, com.mojang.datafixers.util.Function12<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, R> function) {
            return RecordCodecBuilder.verbinde(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12), a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8], (T10) a[9], (T11) a[10], (T12) a[11]));
        }
        public <T13> P13<F, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13> and(App<F, T13> t13) { return new P13<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13); }
    }

    final class P13<F, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13> {
        final App<F, T1> t1;
        final App<F, T2> t2;
        final App<F, T3> t3;
        final App<F, T4> t4;
        final App<F, T5> t5;
        final App<F, T6> t6;
        final App<F, T7> t7;
        final App<F, T8> t8;
        final App<F, T9> t9;
        final App<F, T10> t10;
        final App<F, T11> t11;
        final App<F, T12> t12;
        final App<F, T13> t13;
        public P13(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7, App<F, T8> t8, App<F, T9> t9, App<F, T10> t10, App<F, T11> t11, App<F, T12> t12, App<F, T13> t13) { this.t1 = t1; this.t2 = t2; this.t3 = t3; this.t4 = t4; this.t5 = t5; this.t6 = t6; this.t7 = t7; this.t8 = t8; this.t9 = t9; this.t10 = t10; this.t11 = t11; this.t12 = t12; this.t13 = t13; }
        public App<F, T1> t1() { return t1; }
        public App<F, T2> t2() { return t2; }
        public App<F, T3> t3() { return t3; }
        public App<F, T4> t4() { return t4; }
        public App<F, T5> t5() { return t5; }
        public App<F, T6> t6() { return t6; }
        public App<F, T7> t7() { return t7; }
        public App<F, T8> t8() { return t8; }
        public App<F, T9> t9() { return t9; }
        public App<F, T10> t10() { return t10; }
        public App<F, T11> t11() { return t11; }
        public App<F, T12> t12() { return t12; }
        public App<F, T13> t13() { return t13; }
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, com.mojang.datafixers.util.Function13<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, R> function) {
            return RecordCodecBuilder.verbinde(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13), a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8], (T10) a[9], (T11) a[10], (T12) a[11], (T13) a[12]));
        }
        public <T14> P14<F, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14> and(App<F, T14> t14) { return new P14<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14); }
    }

    final class P14<F, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14> {
        final App<F, T1> t1;
        final App<F, T2> t2;
        final App<F, T3> t3;
        final App<F, T4> t4;
        final App<F, T5> t5;
        final App<F, T6> t6;
        final App<F, T7> t7;
        final App<F, T8> t8;
        final App<F, T9> t9;
        final App<F, T10> t10;
        final App<F, T11> t11;
        final App<F, T12> t12;
        final App<F, T13> t13;
        final App<F, T14> t14;
        public P14(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7, App<F, T8> t8, App<F, T9> t9, App<F, T10> t10, App<F, T11> t11, App<F, T12> t12, App<F, T13> t13, App<F, T14> t14) { this.t1 = t1; this.t2 = t2; this.t3 = t3; this.t4 = t4; this.t5 = t5; this.t6 = t6; this.t7 = t7; this.t8 = t8; this.t9 = t9; this.t10 = t10; this.t11 = t11; this.t12 = t12; this.t13 = t13; this.t14 = t14; }
        public App<F, T1> t1() { return t1; }
        public App<F, T2> t2() { return t2; }
        public App<F, T3> t3() { return t3; }
        public App<F, T4> t4() { return t4; }
        public App<F, T5> t5() { return t5; }
        public App<F, T6> t6() { return t6; }
        public App<F, T7> t7() { return t7; }
        public App<F, T8> t8() { return t8; }
        public App<F, T9> t9() { return t9; }
        public App<F, T10> t10() { return t10; }
        public App<F, T11> t11() { return t11; }
        public App<F, T12> t12() { return t12; }
        public App<F, T13> t13() { return t13; }
        public App<F, T14> t14() { return t14; }
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, com.mojang.datafixers.util.Function14<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, R> function) {
            return RecordCodecBuilder.verbinde(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14), a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8], (T10) a[9], (T11) a[10], (T12) a[11], (T13) a[12], (T14) a[13]));
        }
        public <T15> P15<F, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15> and(App<F, T15> t15) { return new P15<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, t15); }
    }

    final class P15<F, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15> {
        final App<F, T1> t1;
        final App<F, T2> t2;
        final App<F, T3> t3;
        final App<F, T4> t4;
        final App<F, T5> t5;
        final App<F, T6> t6;
        final App<F, T7> t7;
        final App<F, T8> t8;
        final App<F, T9> t9;
        final App<F, T10> t10;
        final App<F, T11> t11;
        final App<F, T12> t12;
        final App<F, T13> t13;
        final App<F, T14> t14;
        final App<F, T15> t15;
        public P15(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7, App<F, T8> t8, App<F, T9> t9, App<F, T10> t10, App<F, T11> t11, App<F, T12> t12, App<F, T13> t13, App<F, T14> t14, App<F, T15> t15) { this.t1 = t1; this.t2 = t2; this.t3 = t3; this.t4 = t4; this.t5 = t5; this.t6 = t6; this.t7 = t7; this.t8 = t8; this.t9 = t9; this.t10 = t10; this.t11 = t11; this.t12 = t12; this.t13 = t13; this.t14 = t14; this.t15 = t15; }
        public App<F, T1> t1() { return t1; }
        public App<F, T2> t2() { return t2; }
        public App<F, T3> t3() { return t3; }
        public App<F, T4> t4() { return t4; }
        public App<F, T5> t5() { return t5; }
        public App<F, T6> t6() { return t6; }
        public App<F, T7> t7() { return t7; }
        public App<F, T8> t8() { return t8; }
        public App<F, T9> t9() { return t9; }
        public App<F, T10> t10() { return t10; }
        public App<F, T11> t11() { return t11; }
        public App<F, T12> t12() { return t12; }
        public App<F, T13> t13() { return t13; }
        public App<F, T14> t14() { return t14; }
        public App<F, T15> t15() { return t15; }
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, com.mojang.datafixers.util.Function15<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, R> function) {
            return RecordCodecBuilder.verbinde(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, t15), a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8], (T10) a[9], (T11) a[10], (T12) a[11], (T13) a[12], (T14) a[13], (T15) a[14]));
        }
        public <T16> P16<F, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16> and(App<F, T16> t16) { return new P16<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, t15, t16); }
    }

    final class P16<F, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16> {
        final App<F, T1> t1;
        final App<F, T2> t2;
        final App<F, T3> t3;
        final App<F, T4> t4;
        final App<F, T5> t5;
        final App<F, T6> t6;
        final App<F, T7> t7;
        final App<F, T8> t8;
        final App<F, T9> t9;
        final App<F, T10> t10;
        final App<F, T11> t11;
        final App<F, T12> t12;
        final App<F, T13> t13;
        final App<F, T14> t14;
        final App<F, T15> t15;
        final App<F, T16> t16;
        public P16(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7, App<F, T8> t8, App<F, T9> t9, App<F, T10> t10, App<F, T11> t11, App<F, T12> t12, App<F, T13> t13, App<F, T14> t14, App<F, T15> t15, App<F, T16> t16) { this.t1 = t1; this.t2 = t2; this.t3 = t3; this.t4 = t4; this.t5 = t5; this.t6 = t6; this.t7 = t7; this.t8 = t8; this.t9 = t9; this.t10 = t10; this.t11 = t11; this.t12 = t12; this.t13 = t13; this.t14 = t14; this.t15 = t15; this.t16 = t16; }
        public App<F, T1> t1() { return t1; }
        public App<F, T2> t2() { return t2; }
        public App<F, T3> t3() { return t3; }
        public App<F, T4> t4() { return t4; }
        public App<F, T5> t5() { return t5; }
        public App<F, T6> t6() { return t6; }
        public App<F, T7> t7() { return t7; }
        public App<F, T8> t8() { return t8; }
        public App<F, T9> t9() { return t9; }
        public App<F, T10> t10() { return t10; }
        public App<F, T11> t11() { return t11; }
        public App<F, T12> t12() { return t12; }
        public App<F, T13> t13() { return t13; }
        public App<F, T14> t14() { return t14; }
        public App<F, T15> t15() { return t15; }
        public App<F, T16> t16() { return t16; }
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, com.mojang.datafixers.util.Function16<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16, R> function) {
            return RecordCodecBuilder.verbinde(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, t15, t16), a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8], (T10) a[9], (T11) a[10], (T12) a[11], (T13) a[12], (T14) a[13], (T15) a[14], (T16) a[15]));
        }
    }

}
