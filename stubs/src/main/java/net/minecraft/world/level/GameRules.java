// Stand-in for the game's game rules (boolean rules by key), saved with the server.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<String, Key<?>> KEYS = new LinkedHashMap<>();

    public static final Key<BooleanValue> RULE_KEEPINVENTORY = bool("keepInventory", false);
    public static final Key<BooleanValue> RULE_DO_IMMEDIATE_RESPAWN = bool("doImmediateRespawn", false);
    public static final Key<BooleanValue> RULE_SHOWDEATHMESSAGES = bool("showDeathMessages", true);
    public static final Key<BooleanValue> RULE_DOMOBSPAWNING = bool("doMobSpawning", true);

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    public GameRules() {
        for (Key<?> key : KEYS.values()) rules.put(key, key.create());
    }

    private static Key<BooleanValue> bool(String id, boolean def) {
        Key<BooleanValue> k = new Key<>(id, () -> new BooleanValue(def));
        KEYS.put(id, k);
        return k;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) { return (T) rules.get(key); }

    public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).get(); }

    public CompoundTag createTag() {
        CompoundTag tag = new CompoundTag();
        rules.forEach((k, v) -> tag.putString(k.getId(), v.serialize()));
        return tag;
    }

    public void loadFrom(@Nullable CompoundTag tag) {
        if (tag == null) return;
        rules.forEach((k, v) -> { if (tag.contains(k.getId())) v.deserialize(tag.getString(k.getId())); });
    }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final java.util.function.Supplier<T> factory;

        private Key(String id, java.util.function.Supplier<T> factory) {
            this.id = id;
            this.factory = factory;
        }

        public String getId() { return id; }
        T create() { return factory.get(); }

        @Override
        public String toString() { return id; }
    }

    public abstract static class Value<T extends Value<T>> {
        abstract String serialize();
        abstract void deserialize(String s);
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        BooleanValue(boolean value) { this.value = value; }

        public boolean get() { return value; }

        /**
         * The server is ignored and nothing is told of the change. The game's rule also runs its
         * change callback with that server.
         */
        public void set(boolean value, @Nullable MinecraftServer server) { this.value = value; }

        @Override String serialize() { return Boolean.toString(value); }
        @Override void deserialize(String s) { value = Boolean.parseBoolean(s); }
        @Override public String toString() { return serialize(); }
    }
}
