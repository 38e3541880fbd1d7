// Stand-in for DFU's Codec: here a two-way conversion between a value and an NBT tag.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Tag toTag(A value);

    A fromTag(Tag tag);

    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            @Override
            public Tag toTag(A value) { return encoder.apply(value); }

            @Override
            public A fromTag(Tag tag) { return decoder.apply(tag); }
        };
    }

    private static NumericTag num(Tag t) {
        if (t instanceof NumericTag n) return n;
        throw new IllegalArgumentException("Not a number: " + t);
    }

    Codec<Integer> INT = of(IntTag::valueOf, t -> num(t).getAsInt());
    Codec<Long> LONG = of(LongTag::valueOf, t -> num(t).getAsLong());
    Codec<Float> FLOAT = of(FloatTag::valueOf, t -> num(t).getAsFloat());
    Codec<Double> DOUBLE = of(DoubleTag::valueOf, t -> num(t).getAsDouble());
    Codec<Boolean> BOOL = of(ByteTag::valueOf, t -> num(t).getAsByte() != 0);
    Codec<String> STRING = of(StringTag::valueOf, Tag::getAsString);

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(s -> toTag(from.apply(s)), t -> to.apply(fromTag(t)));
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            ListTag l = new ListTag();
            for (A a : list) l.add(toTag(a));
            return l;
        }, t -> {
            List<A> out = new ArrayList<>();
            if (t instanceof ListTag l) for (Tag e : l) out.add(fromTag(e));
            return out;
        });
    }

    static <V> Codec<Map<String, V>> unboundedMap(Codec<String> keyCodec, Codec<V> valueCodec) {
        return of(map -> {
            CompoundTag c = new CompoundTag();
            map.forEach((k, v) -> c.put(k, valueCodec.toTag(v)));
            return c;
        }, t -> {
            Map<String, V> out = new LinkedHashMap<>();
            if (t instanceof CompoundTag c) for (String k : c.getAllKeys()) out.put(k, valueCodec.fromTag(c.get(k)));
            return out;
        });
    }

    /** A map codec keeping this value under one field of a compound. */
    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of((value, tag) -> tag.put(name, toTag(value)), tag -> fromTag(tag.get(name)));
    }
}
