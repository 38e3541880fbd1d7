// Stand-in for the loader's deferred holder: names a registry entry and gives its value once registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    @Nullable
    private Registry<R> registry;
    @Nullable
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    void bind(Registry<R> registry, T value) {
        this.registry = registry;
        this.value = value;
    }

    /** The registered value; an error before its RegisterEvent fired. */
    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        if (value == null && registry != null) value = (T) registry.get(key.location());
        // When nothing is bound, this stub throws IllegalStateException, whereas NeoForge's
        // DeferredHolder throws NullPointerException.
        if (value == null) throw new IllegalStateException("Registry entry not present yet: " + key.location());
        return value;
    }

    @Override
    public R value() { return get(); }

    public ResourceLocation getId() { return key.location(); }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DeferredHolder<?, ?> h) return h.key.equals(key);
        return o instanceof Holder<?> h && value != null && h.value() == value;
    }

    @Override
    public int hashCode() { return key.hashCode(); }

    @Override
    public String toString() { return "DeferredHolder{" + key.location() + "}"; }
}
