// Stand-in for the game's synced entity data value type.
package net.minecraft.network.syncher;


public interface EntityDataSerializer<T> {
    /** Copies a value when it is stored (identity for immutable values). */
    default T copy(T value) { return value; }

}
