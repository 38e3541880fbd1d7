// Stand-in for the game's stream codec: writes a value to a byte buffer and reads it back.
package net.minecraft.network.codec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Builds stream codecs from an encoder and decoder pair, changes them with map and apply, and
 * combines them with composite. composite encodes each getter's value in order, then decodes the
 * fields in the same order before calling the constructor function. Here composite takes the local
 * F3 to F6 interfaces, where the game takes DataFixerUpper's Function3 and its wider forms.
 * StreamCodec here also extends no separate encoder or decoder interface.
 */
public interface StreamCodec<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    interface CodecOperation<B, S, T> {
        StreamCodec<B, T> apply(StreamCodec<B, S> codec);
    }

    interface F3<A, B, C, R> { R apply(A a, B b, C c); }
    interface F4<A, B, C, D, R> { R apply(A a, B b, C c, D d); }
    interface F5<A, B, C, D, E, R> { R apply(A a, B b, C c, D d, E e); }
    interface F6<A, B, C, D, E, F, R> { R apply(A a, B b, C c, D d, E e, F f); }

    static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buf) { return decoder.apply(buf); }

            @Override
            public void encode(B buf, V value) { encoder.accept(buf, value); }
        };
    }

    /** Writes nothing and always reads the given instance. */
    static <B, V> StreamCodec<B, V> unit(V instance) {
        return of((b, v) -> {
            if (!instance.equals(v)) throw new IllegalStateException("Can't encode " + v + ", expected " + instance);
        }, b -> instance);
    }

    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        return of((b, o) -> encode(b, from.apply(o)), b -> to.apply(decode(b)));
    }

    default <O> StreamCodec<B, O> apply(CodecOperation<B, V, O> operation) {
        return operation.apply(this);
    }

    /** Encodes the fields in order with their codecs; decodes them in the same order and builds the value. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <B, C> StreamCodec<B, C> fields(Function<Object[], C> build, Object... codecsAndGetters) {
        List<StreamCodec> codecs = new ArrayList<>();
        List<Function> getters = new ArrayList<>();
        for (int i = 0; i < codecsAndGetters.length; i += 2) {
            codecs.add((StreamCodec) codecsAndGetters[i]);
            getters.add((Function) codecsAndGetters[i + 1]);
        }
        return of((buf, value) -> {
            for (int i = 0; i < codecs.size(); i++) codecs.get(i).encode(buf, getters.get(i).apply(value));
        }, buf -> {
            Object[] v = new Object[codecs.size()];
            for (int i = 0; i < v.length; i++) v[i] = codecs.get(i).decode(buf);
            return build.apply(v);
        });
    }

    @SuppressWarnings("unchecked")
    static <B, C, T1> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1, Function<T1, C> f) {
        return fields(v -> f.apply((T1) v[0]), c1, g1);
    }

    @SuppressWarnings("unchecked")
    static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2, BiFunction<T1, T2, C> f) {
        return fields(v -> f.apply((T1) v[0], (T2) v[1]), c1, g1, c2, g2);
    }

    @SuppressWarnings("unchecked")
    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2, StreamCodec<? super B, T3> c3, Function<C, T3> g3,
            F3<T1, T2, T3, C> f) {
        return fields(v -> f.apply((T1) v[0], (T2) v[1], (T3) v[2]), c1, g1, c2, g2, c3, g3);
    }

    @SuppressWarnings("unchecked")
    static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2, StreamCodec<? super B, T3> c3, Function<C, T3> g3,
            StreamCodec<? super B, T4> c4, Function<C, T4> g4, F4<T1, T2, T3, T4, C> f) {
        return fields(v -> f.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3]), c1, g1, c2, g2, c3, g3, c4, g4);
    }

    @SuppressWarnings("unchecked")
    static <B, C, T1, T2, T3, T4, T5> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2, StreamCodec<? super B, T3> c3, Function<C, T3> g3,
            StreamCodec<? super B, T4> c4, Function<C, T4> g4, StreamCodec<? super B, T5> c5, Function<C, T5> g5,
            F5<T1, T2, T3, T4, T5, C> f) {
        return fields(v -> f.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4]),
                c1, g1, c2, g2, c3, g3, c4, g4, c5, g5);
    }

    @SuppressWarnings("unchecked")
    static <B, C, T1, T2, T3, T4, T5, T6> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2, StreamCodec<? super B, T3> c3, Function<C, T3> g3,
            StreamCodec<? super B, T4> c4, Function<C, T4> g4, StreamCodec<? super B, T5> c5, Function<C, T5> g5,
            StreamCodec<? super B, T6> c6, Function<C, T6> g6, F6<T1, T2, T3, T4, T5, T6, C> f) {
        return fields(v -> f.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5]),
                c1, g1, c2, g2, c3, g3, c4, g4, c5, g5, c6, g6);
    }

}
