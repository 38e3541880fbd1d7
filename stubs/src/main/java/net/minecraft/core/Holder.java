// Stand-in for the game's holder of a registry value.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    /** The registry key of this entry, when the holder knows it (direct holders do not). */
    default java.util.Optional<net.minecraft.resources.ResourceKey<T>> unwrapKey() { return java.util.Optional.empty(); }

    default boolean is(net.minecraft.resources.ResourceKey<T> key) { return unwrapKey().map(key::equals).orElse(false); }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
    }
}
