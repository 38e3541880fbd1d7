// Stand-in for the game's synced entity data: typed values by key, kept on the entity (client and server share the entity here).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Keeps typed values in a map by key id on the entity and sends nothing over a network. defineId
 * ignores its owner class and numbers keys from one global counter, unlike the game, which numbers
 * ids per class tree.
 */
public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Map<Integer, Object> values;
    private final Consumer<EntityDataAccessor<?>> onUpdate;
    private boolean dirty;

    private SynchedEntityData(Map<Integer, Object> values, Consumer<EntityDataAccessor<?>> onUpdate) {
        this.values = values;
        this.onUpdate = onUpdate;
    }

    public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Undefined entity data " + key.id());
        return (T) values.get(key.id());
    }

    public <T> void set(EntityDataAccessor<T> key, T value) { set(key, value, false); }

    public <T> void set(EntityDataAccessor<T> key, T value, boolean force) {
        Object old = get(key);
        if (force || !java.util.Objects.equals(old, value)) {
            values.put(key.id(), key.serializer().copy(value));
            dirty = true;
            onUpdate.accept(key);
        }
    }

    public static class Builder {
        private final Map<Integer, Object> values = new HashMap<>();
        private final Consumer<EntityDataAccessor<?>> onUpdate;

        public Builder(Consumer<EntityDataAccessor<?>> onUpdate) { this.onUpdate = onUpdate; }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (values.containsKey(key.id())) throw new IllegalArgumentException("Duplicate entity data " + key.id());
            values.put(key.id(), value);
            return this;
        }

        public SynchedEntityData build() { return new SynchedEntityData(values, onUpdate); }
    }
}
