package com.evveto.entity;

import com.evveto.EvveTo;

import java.lang.reflect.Field;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Creeper extremo: explosión más rápida (FUSE_TICKS a MAX_SWELL) y radio
 * mayor (EXPLOSION_RADIUS).
 *
 * Comportamiento propio: cuando algún jugador lo ve (línea de visión) durante
 * LAUNCH_SIGHT_TICKS (~5 s) seguidos, activa el brillo, se lanza contra él y
 * enciende la mecha. Sólo se lanza una vez.
 */
public class CreeperExtremoEntity extends Creeper {

    public static final int EXPLOSION_RADIUS = 4;
    public static final int FUSE_TICKS = 20;

    /**
     * Vanilla private fields, located by name. If either lookup fails, both are null and the
     * creeper keeps vanilla fuse and radius.
     */
    private static final Field MAX_SWELL_FIELD;
    private static final Field EXPLOSION_RADIUS_FIELD;
    static {
        Field maxSwell;
        Field explosionRadius;
        try {
            maxSwell = Creeper.class.getDeclaredField("maxSwell");
            maxSwell.setAccessible(true);
            explosionRadius = Creeper.class.getDeclaredField("explosionRadius");
            explosionRadius.setAccessible(true);
        } catch (ReflectiveOperationException ignored) {
            maxSwell = null;
            explosionRadius = null;
        }
        MAX_SWELL_FIELD = maxSwell;
        EXPLOSION_RADIUS_FIELD = explosionRadius;
    }

    private static final int HEARTBEAT_MAX_INTERVAL_TICKS = 40;
    private static final int HEARTBEAT_MIN_INTERVAL_TICKS = 4;
    private static final double HEARTBEAT_RANGE = 16.0D;
    private static final double HEARTBEAT_AUDIBLE_RADIUS = 5.0D;
    /** ~5 s mirado seguido antes de lanzarse contra el jugador. */
    private static final int LAUNCH_SIGHT_TICKS = 5 * 20;
    private static final double LAUNCH_RANGE = 16.0D;
    private static final double LAUNCH_SPEED = 1.4D;

    private int visibleTicks;
    private boolean hasLaunched;
    private int heartbeatCooldown;

    private static final float POLVORA_EXTREMA_DROP_CHANCE = 0.25F;

    public CreeperExtremoEntity(EntityType<? extends Creeper> entityType, Level level) {
        super(entityType, level);
        // Applied per instance in the constructor; setPrivateInt does nothing when a field is
        // null.
        setPrivateInt(MAX_SWELL_FIELD, FUSE_TICKS);
        setPrivateInt(EXPLOSION_RADIUS_FIELD, EXPLOSION_RADIUS);
    }

    private void setPrivateInt(Field field, int value) {
        if (field == null) return;
        try {
            field.setInt(this, value);
        } catch (IllegalAccessException ignored) {
            // Se ignora: el campo conserva su valor vanilla.
        }
    }

    @Override
    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Silencia el sonido de mecha encendida (CREEPER_PRIMED); el resto de sonidos se conservan.
        if (sound == SoundEvents.CREEPER_PRIMED) return;
        super.playSound(sound, volume, pitch);
    }

    @Override
    public void tick() {
        super.tick();
        // Custom logic runs server-side only, after the vanilla tick, and stops once dead.
        if (level().isClientSide() || !isAlive()) return;
        tickHeartbeat();
        tickLaunchWatch();
    }

    private void tickLaunchWatch() {
        if (hasLaunched) return;
        Player watcher = findWatchingPlayer();
        if (watcher == null) {
            // Any tick without a watcher resets the count, so the 5 s of sight must be continuous.
            visibleTicks = 0;
            return;
        }
        // 5 × 20 = 100 ticks at 20 ticks per second. The launch fires on the 100th consecutive
        // tick. The count keeps going even if the watching player changes.
        if (++visibleTicks >= LAUNCH_SIGHT_TICKS) {
            launchAt(watcher);
        }
    }

    @Nullable
    private Player findWatchingPlayer() {
        // Picks the first qualifying player in list order, not the nearest one.
        for (Player player : level().players()) {
            if (player.isSpectator()) continue;
            // Straight-line 3D distance between entity positions.
            if (distanceTo(player) > LAUNCH_RANGE) continue;
            if (player.hasLineOfSight(this)) return player;
        }
        return null;
    }

    private void launchAt(Player target) {
        hasLaunched = true;
        setGlowingTag(true);
        // Impulso horizontal hacia el objetivo con un pequeño salto.
        double dx = target.getX() - getX();
        double dz = target.getZ() - getZ();
        double len = Math.sqrt(dx * dx + dz * dz);
        // When the target is almost directly above or below, this avoids dividing by near zero and
        // launches toward +Z instead.
        if (len < 0.01D) {
            dx = 0.0D;
            dz = 1.0D;
            len = 1.0D;
        }
        // Example: dx 3, dz 4 gives len 5, so the velocity is (0.84, 0.3, 1.12).
        setDeltaMovement(dx / len * LAUNCH_SPEED, 0.3D, dz / len * LAUNCH_SPEED);
        hasImpulse = true;
        // Mecha encendida hasta la explosión.
        ignite();
    }

    /**
     * Latido que se acelera a medida que el jugador más cercano se acerca (hasta
     * 16 bloques). Sólo suena si está a 5 bloques o menos, a volumen 0,05.
     */
    private void tickHeartbeat() {
        if (heartbeatCooldown > 0) {
            heartbeatCooldown--;
            return;
        }
        // Only distance matters here; the heartbeat needs no line of sight.
        Player nearest = level().getNearestPlayer(this, HEARTBEAT_RANGE);
        if (nearest == null) {
            heartbeatCooldown = HEARTBEAT_MAX_INTERVAL_TICKS;
            return;
        }
        double distance = distanceTo(nearest);
        // Example: at 4 blocks, closeness is 0.75 and the interval is 40 − round(36 × 0.75) = 13
        // ticks. At 16 blocks it is 40 ticks; at 0 blocks it is 4 ticks.
        double closeness = 1.0D - Math.min(1.0D, distance / HEARTBEAT_RANGE);
        int interval = HEARTBEAT_MAX_INTERVAL_TICKS
            - (int) Math.round((HEARTBEAT_MAX_INTERVAL_TICKS - HEARTBEAT_MIN_INTERVAL_TICKS) * closeness);
        heartbeatCooldown = Math.max(HEARTBEAT_MIN_INTERVAL_TICKS, interval);
        if (distance <= HEARTBEAT_AUDIBLE_RADIUS) {
            // A null player means every nearby player hears it, including the nearest one.
            level().playSound(null, getX(), getY(), getZ(),
                EvveTo.HEARTBEAT_SOUND.get(), SoundSource.HOSTILE, 0.05F, 1.0F);
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
            .add(Attributes.MOVEMENT_SPEED, 0.25D);
    }

    /** Suelta Pólvora extrema con probabilidad al morir. */
    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource damageSource, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, damageSource, recentlyHit);
        // A flat 25 % per death, independent of damage source.
        if (random.nextFloat() < POLVORA_EXTREMA_DROP_CHANCE) {
            spawnAtLocation(EvveTo.POLVORA_EXTREMA.get());
        }
    }
}
