// Stand-in for the game's registry: an id <-> object map, filled by the vanilla holders and the loader.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();
    /** The entry an unknown id reads as (air for items and blocks), or null. */
    @Nullable
    private final ResourceLocation defaultId;

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    public Registry(ResourceKey<? extends Registry<T>> key, @Nullable String defaultPath) {
        this.key = key;
        this.defaultId = defaultPath == null ? null : ResourceLocation.withDefaultNamespace(defaultPath);
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /** Registers a value under its id; an id registered twice is an error. */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        if (registry.byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + registry.key.location());
        }
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, String vanillaPath, T value) {
        return register(registry, ResourceLocation.withDefaultNamespace(vanillaPath), value);
    }

    @Nullable
    public ResourceLocation getKey(T value) { return byValue.get(value); }

    @Nullable
    public T get(@Nullable ResourceLocation id) {
        T value = id == null ? null : byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    public Optional<T> getOptional(@Nullable ResourceLocation id) { return Optional.ofNullable(id == null ? null : byId.get(id)); }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    public Set<ResourceLocation> keySet() { return byId.keySet(); }

    /**
     * The game returns a reference holder that knows its key for a registered value, so is(key)
     * can be true. This direct holder has no key, so is(key) is always false.
     */
    public Holder<T> wrapAsHolder(T value) { return Holder.direct(value); }

    @Override
    public Iterator<T> iterator() { return byId.values().iterator(); }
}
