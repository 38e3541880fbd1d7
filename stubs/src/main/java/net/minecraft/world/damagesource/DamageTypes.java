// Stand-in for the game's damage type keys and their types.
package net.minecraft.world.damagesource;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Keeps the types in a static map, while the game loads them from a data registry.
 */
public final class DamageTypes {
    public static final ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("damage_type"));
    private static final Map<ResourceKey<DamageType>, Holder<DamageType>> TYPES = new LinkedHashMap<>();

    public static final ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt", "lightningBolt", false);
    public static final ResourceKey<DamageType> CACTUS = key("cactus", "cactus", false);
    public static final ResourceKey<DamageType> FALL = key("fall", "fall", true);
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world", "outOfWorld", true);
    public static final ResourceKey<DamageType> GENERIC = key("generic", "generic", false);
    public static final ResourceKey<DamageType> MAGIC = key("magic", "magic", true);
    public static final ResourceKey<DamageType> WITHER = key("wither", "wither", true);
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack", "mob", false);
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack", "player", false);
    public static final ResourceKey<DamageType> ARROW = key("arrow", "arrow", false);
    public static final ResourceKey<DamageType> TRIDENT = key("trident", "trident", false);
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion", "explosion", false);
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion", "explosion.player", false);
    public static final ResourceKey<DamageType> FALLING_BLOCK = key("falling_block", "fallingBlock", false);
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill", "genericKill", true);

    private static ResourceKey<DamageType> key(String name, String msgId, boolean bypassesArmor) {
        ResourceKey<DamageType> key = ResourceKey.create(REGISTRY, ResourceLocation.withDefaultNamespace(name));
        // Every type gets a hunger cost of 0.1 here, though the game gives fall, generic, magic
        // and wither 0, and the armour flag replaces the game's bypasses_armor tag check.
        TYPES.put(key, Holder.direct(new DamageType(msgId, 0.1F, bypassesArmor)));
        return key;
    }

    /** The type behind a key. */
    public static Holder<DamageType> get(ResourceKey<DamageType> key) {
        Holder<DamageType> h = TYPES.get(key);
        if (h == null) throw new IllegalArgumentException("Unknown damage type " + key);
        return h;
    }

    private DamageTypes() {
    }
}
