// Stand-in for the game's damage source factory (Level.damageSources()).
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSources {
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

    public DamageSource fellOutOfWorld() { return source(DamageTypes.FELL_OUT_OF_WORLD); }

    public DamageSource inFire() { return source(DamageTypes.IN_FIRE); }

    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }

    public DamageSource lava() { return source(DamageTypes.LAVA); }

    public DamageSource drown() { return source(DamageTypes.DROWN); }

    public DamageSource starve() { return source(DamageTypes.STARVE); }

    public DamageSource cactus() { return source(DamageTypes.CACTUS); }

    public DamageSource inWall() { return source(DamageTypes.IN_WALL); }

    public DamageSource lightningBolt() { return source(DamageTypes.LIGHTNING_BOLT); }

    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }

    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }

    public DamageSource arrow(Entity arrow, @Nullable Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }

    public DamageSource trident(Entity trident, @Nullable Entity owner) { return source(DamageTypes.TRIDENT, trident, owner); }

    public DamageSource thrown(Entity projectile, @Nullable Entity owner) { return source(DamageTypes.THROWN, projectile, owner); }

    public DamageSource indirectMagic(Entity direct, @Nullable Entity causing) { return source(DamageTypes.INDIRECT_MAGIC, direct, causing); }

    public DamageSource fallingBlock(Entity block) { return source(DamageTypes.FALLING_BLOCK, block); }

    public DamageSource sonicBoom(Entity attacker) { return source(DamageTypes.SONIC_BOOM, attacker); }

    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) {
        return source(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }

    public DamageSource explosionAt(Vec3 pos) { return new DamageSource(DamageTypes.EXPLOSION, null, null, pos); }
}
