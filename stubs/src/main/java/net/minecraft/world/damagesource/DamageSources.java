// Stand-in for the game's damage source factory (Level.damageSources()).
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /**
     * Each call builds a new source, while the game reuses one cached instance for entity-free
     * sources such as generic.
     */
    public DamageSources() {
    }

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(key); }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity entity) { return new DamageSource(key, entity); }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) { return new DamageSource(key, direct, causing); }

    public DamageSource generic() { return source(DamageTypes.GENERIC); }

    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL); }

    public DamageSource magic() { return source(DamageTypes.MAGIC); }

    public DamageSource wither() { return source(DamageTypes.WITHER); }

    public DamageSource fall() { return source(DamageTypes.FALL); }

    public DamageSource lightningBolt() { return source(DamageTypes.LIGHTNING_BOLT); }

    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }

    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }

    public DamageSource arrow(Entity arrow, @Nullable Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }

    public DamageSource trident(Entity trident, @Nullable Entity owner) { return source(DamageTypes.TRIDENT, trident, owner); }

    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) {
        // Player explosion is chosen only when the cause is a player, while the game picks it
        // whenever both entities are non-null.
        return source(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }

}
