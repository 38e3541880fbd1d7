// Stand-in for DFU's MapCodec: a value written into / read from the fields of an NBT compound.
package com.mojang.serialization;

import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;

public abstract class MapCodec<A> {
    public abstract void encode(A value, CompoundTag into);

    public abstract A decode(CompoundTag from);

    public static <A> MapCodec<A> of(BiConsumer<A, CompoundTag> encoder, Function<CompoundTag, A> decoder) {
        return new MapCodec<>() {
            @Override
            public void encode(A value, CompoundTag into) { encoder.accept(value, into); }

            @Override
            public A decode(CompoundTag from) { return decoder.apply(from); }
        };
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of((s, tag) -> encode(from.apply(s), tag), tag -> to.apply(decode(tag)));
    }

}
