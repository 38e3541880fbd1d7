// Stand-in for the game's synced entity data value type.
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;

public interface EntityDataSerializer<T> {
    /** Copies a value when it is stored (identity for immutable values). */
    default T copy(T value) { return value; }

    static <T> EntityDataSerializer<T> simple(UnaryOperator<T> copier) {
        return new EntityDataSerializer<T>() {
            @Override
            public T copy(T value) { return copier.apply(value); }
        };
    }
}
