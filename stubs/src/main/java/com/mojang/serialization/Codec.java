// Stand-in for DFU's Codec: here a two-way conversion between a value and an NBT tag.
package com.mojang.serialization;

import java.util.function.Function;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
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

    /**
     * A tag that is not numeric throws here, where DFU's codecs report a failed DataResult
     * instead.
     */
    private static NumericTag num(Tag t) {
        if (t instanceof NumericTag n) return n;
        throw new IllegalArgumentException("Not a number: " + t);
    }

    Codec<Integer> INT = of(IntTag::valueOf, t -> num(t).getAsInt());
    Codec<Long> LONG = of(LongTag::valueOf, t -> num(t).getAsLong());
    Codec<Float> FLOAT = of(FloatTag::valueOf, t -> num(t).getAsFloat());
    Codec<Boolean> BOOL = of(ByteTag::valueOf, t -> num(t).getAsByte() != 0);
    Codec<String> STRING = of(StringTag::valueOf, Tag::getAsString);

}
