// Stand-in for the loader's deferred register: collects a mod's entries and registers them when the
// RegisterEvent of its registry fires on the mod bus.
package net.neoforged.neoforge.registries;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean attached;
    private boolean registered;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(registry.key(), namespace);
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) {
        return new DeferredRegister<>(key, namespace);
    }

    /** The registry with the given key among the built-in and loader registries. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> registryFor(ResourceKey<? extends Registry<T>> key) {
        for (Class<?> holder : new Class<?>[] {BuiltInRegistries.class, NeoForgeRegistries.class}) {
            for (Field f : holder.getFields()) {
                try {
                    if (Modifier.isStatic(f.getModifiers()) && f.get(null) instanceof Registry<?> r && r.key().equals(key)) {
                        return (Registry<T>) r;
                    }
                } catch (IllegalAccessException ignored) {
                    // public fields only
                }
            }
        }
        throw new IllegalStateException("Unknown registry " + key.location());
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        return register(name, id -> supplier.get());
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Function<ResourceLocation, ? extends I> factory) {
        if (registered) throw new IllegalStateException("Cannot register " + name + " after the RegisterEvent of " + registryKey.location());
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        DeferredHolder<T, I> holder = DeferredHolder.create(registryKey, id);
        for (DeferredHolder<T, ? extends T> h : entries.keySet()) {
            if (h.getId().equals(id)) throw new IllegalArgumentException("Duplicate registration " + id);
        }
        entries.put(holder, () -> factory.apply(id));
        return holder;
    }

    /** Attaches this register to the mod bus; its entries are registered when the RegisterEvent of its registry fires. */
    public void register(IEventBus bus) {
        if (attached) throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        attached = true;
        bus.addListener(RegisterEvent.class, this::onRegister);
    }

    @SuppressWarnings("unchecked")
    private void onRegister(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) return;
        // The registry is found by scanning the fields of BuiltInRegistries and NeoForgeRegistries
        // rather than taken from the event, so any other registry fails with Unknown registry. The
        // real register fills the registry through the event.
        Registry<T> registry = registryFor(registryKey);
        registered = true;
        for (Map.Entry<DeferredHolder<T, ? extends T>, Supplier<? extends T>> e : entries.entrySet()) {
            T value = e.getValue().get();
            Registry.register(registry, e.getKey().getId(), value);
            ((DeferredHolder<T, T>) e.getKey()).bind(registry, value);
        }
    }

}
