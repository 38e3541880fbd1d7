package com.evveto;
import com.evveto.network.SyncPabloBossAbsorbBarPayload;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;

@Mod("extremosinnombre")
public class EvveTo
{
    // Pablo Boss — Bomb Jump
private static final Map<UUID, Integer>    PABLO_BOSS_BOMB_JUMP       = new HashMap<>();
    /**
     * Fixed Y the boss is held at while hovering; when there is no entry, the boss's current Y is
     * used, so it simply stays where it is.
     */
    private static final Map<UUID, Double>     PABLO_BOSS_BOMB_JUMP_HOVER_Y = new HashMap<>();

    // Pablo Boss — Shockwave (when bomb jump lands)
    private static final Map<UUID, Double>      PABLO_BOSS_SHOCKWAVE_RADIUS = new HashMap<>();
    /**
     * The origin, level and hit maps share the radius map's boss key and are always removed
     * together with it.
     */
    private static final Map<UUID, Vec3>        PABLO_BOSS_SHOCKWAVE_ORIGIN = new HashMap<>();
    private static final Map<UUID, ResourceKey<Level>> PABLO_BOSS_SHOCKWAVE_LEVEL = new HashMap<>();
    /**
     * Entities already damaged by this wave, so each one is hit at most once per shockwave.
     */
    private static final Map<UUID, Set<UUID>>  PABLO_BOSS_SHOCKWAVE_HIT   = new HashMap<>();

    // Pablo Boss — Absorb
    private static final Set<UUID>             PABLO_BOSS_ABSORBING        = new HashSet<>();
    private static final Map<UUID, Vec3>       PABLO_BOSS_ABSORB_ORIGIN    = new HashMap<>();
    private static final Map<UUID, Vec3>       PABLO_BOSS_ABSORB_DIR       = new HashMap<>();
    private static final Map<UUID, Integer>    PABLO_BOSS_ABSORB_NO_VICTIM_TIMER = new HashMap<>();

    private static final Map<UUID, Integer>    PABLO_BOSS_ABSORB_ELAPSED    = new HashMap<>();
    private static final Map<UUID, Set<UUID>>  PABLO_BOSS_ABSORB_IMMUNE     = new HashMap<>();
    /**
     * Keyed by victim UUID, value is the boss pulling it. A victim is never in this map and the
     * trapped map at the same time.
     */
    private static final Map<UUID, UUID>       PABLO_BOSS_ABSORB_VICTIM_OF  = new HashMap<>();
    /**
     * Progress and damage timer are keyed by victim UUID and are cleared whenever the victim
     * leaves the pulled state.
     */
    private static final Map<UUID, Integer>    PABLO_BOSS_ABSORB_PROGRESS   = new HashMap<>();
    private static final Map<UUID, Integer>    PABLO_BOSS_ABSORB_DAMAGE_TIMER = new HashMap<>();
    /**
     * Keyed by trapped victim UUID, value is the boss holding it.
     */
    private static final Map<UUID, UUID>       PABLO_BOSS_ABSORB_TRAPPED_OF = new HashMap<>();

    private static void tickPabloBossBombJump(MinecraftServer server) {
        if (PABLO_BOSS_BOMB_JUMP.isEmpty()) return;
        Iterator<Map.Entry<UUID, Integer>> it = PABLO_BOSS_BOMB_JUMP.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Integer> entry = it.next();
            ServerPlayer boss = server.getPlayerList().getPlayer(entry.getKey());
            // The boss left the server. Its hover Y is dropped along with the counter so stale
            // state never carries over.
            if (boss == null) { it.remove(); PABLO_BOSS_BOMB_JUMP_HOVER_Y.remove(entry.getKey()); continue; }
            if (!"pablo_boss".equals(roleplayRole(boss))) {
                it.remove(); PABLO_BOSS_BOMB_JUMP_HOVER_Y.remove(entry.getKey());
                broadcastPabloAnimState(boss, 0); // reset anim if role removed
                continue;
            }
            int t = entry.getValue();
            if (t == 0) setPabloBossRedGlow(boss, true);
            // Hover phase covers ticks 0..59. The boss is pinned every tick, and fall distance is
            // reset so the later drop starts counting from the hover height.
            if (t < 60) {
                double hoverY = PABLO_BOSS_BOMB_JUMP_HOVER_Y.getOrDefault(boss.getUUID(), boss.getY());
                boss.teleportTo(boss.serverLevel(), boss.getX(), hoverY, boss.getZ(), boss.getYRot(), boss.getXRot());
                boss.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
                boss.fallDistance = 0f;
                // Fires on t = 0, 4, ..., 56, which is 15 times per hover.
                if (t % 4 == 0) boss.level().broadcastEntityEvent(boss, (byte) 2);
                entry.setValue(t + 1);
                // The glow is switched off on the same tick the counter reaches 60, so it lasts
                // exactly 60 ticks.
                if (t + 1 >= 60) setPabloBossRedGlow(boss, false);
            } else {
                // After the hover there is no timeout. The entry stays until the boss lands,
                // leaves or loses the role.
                if (boss.onGround()) {
                    it.remove();
                    PABLO_BOSS_BOMB_JUMP_HOVER_Y.remove(boss.getUUID());
                    broadcastPabloAnimState(boss, 0); // back to idle
                    startPabloBossShockwave(boss);
                }
            }
        }
    }

    private static void startPabloBossShockwave(ServerPlayer boss) {
        // Starting a wave for a boss with one still running restarts it at radius 0 with an empty
        // hit set.
        PABLO_BOSS_SHOCKWAVE_RADIUS.put(boss.getUUID(), 0.0);
        PABLO_BOSS_SHOCKWAVE_ORIGIN.put(boss.getUUID(), boss.position());
        PABLO_BOSS_SHOCKWAVE_LEVEL.put(boss.getUUID(), boss.serverLevel().dimension());
        PABLO_BOSS_SHOCKWAVE_HIT.put(boss.getUUID(), new HashSet<>());
        boss.serverLevel().playSound(null,
            boss.getX(), boss.getY(), boss.getZ(),
            SoundEvents.GENERIC_EXPLODE, SoundSource.HOSTILE, 2.0f, 0.6f);
    }

    private static void tickPabloBossShockwave(MinecraftServer server) {
        if (PABLO_BOSS_SHOCKWAVE_RADIUS.isEmpty()) return;
        DustParticleOptions whiteDust = new DustParticleOptions(new Vector3f(1f, 1f, 1f), 1.6f);
        Iterator<Map.Entry<UUID, Double>> it = PABLO_BOSS_SHOCKWAVE_RADIUS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Double> entry = it.next();
            UUID bossUuid = entry.getKey();
            Vec3 origin = PABLO_BOSS_SHOCKWAVE_ORIGIN.get(bossUuid);
            ResourceKey<Level> levelKey = PABLO_BOSS_SHOCKWAVE_LEVEL.get(bossUuid);
            ServerLevel level = levelKey != null ? server.getLevel(levelKey) : null;
            // The ring grows 0.25 blocks per tick. The wave is dropped once radius would exceed
            // 100, so it lasts 400 ticks.
            double radius = entry.getValue() + 0.25;
            if (origin == null || level == null || radius > 100) { it.remove(); PABLO_BOSS_SHOCKWAVE_ORIGIN.remove(bossUuid); PABLO_BOSS_SHOCKWAVE_LEVEL.remove(bossUuid); PABLO_BOSS_SHOCKWAVE_HIT.remove(bossUuid); continue; }
            entry.setValue(radius);
            // particles — two ring heights
            int points = Math.min(150, Math.max(20, (int)(radius * 6)));
            for (int i = 0; i < points; i++) {
                double angle = 2 * Math.PI * i / points;
                double x = origin.x + Math.cos(angle) * radius;
                double z = origin.z + Math.sin(angle) * radius;
                level.sendParticles(whiteDust, x, origin.y + 0.1,  z, 1, 0, 0, 0, 0);
                level.sendParticles(whiteDust, x, origin.y + 2.0, z, 1, 0, 0, 0, 0);
            }
            // hit check: damage entities whose horizontal distance is within ~0.55 blocks of the ring
            Set<UUID> alreadyHit = PABLO_BOSS_SHOCKWAVE_HIT.get(bossUuid);
            // The ring advances 0.25 per tick and the band is 1.1 wide, so an entity stays inside
            // it for about 4 ticks. The hit set keeps that to one hit.
            double band = 0.55;
            // The box spans from 1 below to 3 above the origin, so entities outside that height
            // are never hit.
            List<LivingEntity> nearby = level.getEntitiesOfClass(LivingEntity.class,
                new AABB(origin.x - radius - 1, origin.y - 1,   origin.z - radius - 1,
                         origin.x + radius + 1, origin.y + 2+1, origin.z + radius + 1),
                e -> !e.getUUID().equals(bossUuid));
            for (LivingEntity victim : nearby) {
                if (alreadyHit != null && alreadyHit.contains(victim.getUUID())) continue;
                double dist = victim.position().subtract(origin).horizontalDistance();
                if (Math.abs(dist - radius) <= band) {
                    victim.hurt(level.damageSources().generic(), 10.0f);
                    // Knock back: push horizontally away from origin; players get the new velocity sent directly
                    Vec3 pushDir = victim.position().subtract(origin);
                    double pushDist = pushDir.horizontalDistance();
                    // A victim standing exactly on the origin has no direction, so it is pushed
                    // along +Z.
                    double kx = pushDist > 0.01 ? pushDir.x / pushDist : 0;
                    double kz = pushDist > 0.01 ? pushDir.z / pushDist : 1;
                    double strength = 1.8;
                    victim.push(kx * strength, 0.4, kz * strength);
                    if (victim instanceof ServerPlayer sp) {
                        sp.connection.send(new ClientboundSetEntityMotionPacket(sp));
                    }
                    if (alreadyHit != null) alreadyHit.add(victim.getUUID());
                }
            }
        }
    }

    public static void handlePabloBossAbsorb(ServerPlayer boss) {
        if (!"pablo_boss".equals(roleplayRole(boss))) return;
        // Ignores repeated triggers while this boss is already absorbing.
        if (PABLO_BOSS_ABSORBING.contains(boss.getUUID())) return;
        PABLO_BOSS_ABSORBING.add(boss.getUUID());
        broadcastPabloAnimState(boss, 3); // absorb
        PABLO_BOSS_ABSORB_ORIGIN.put(boss.getUUID(), boss.position());
        // The direction is captured once. The cone stays fixed even if the boss turns.
        PABLO_BOSS_ABSORB_DIR.put(boss.getUUID(), boss.getLookAngle());
        PABLO_BOSS_ABSORB_NO_VICTIM_TIMER.put(boss.getUUID(), 0);

        PABLO_BOSS_ABSORB_ELAPSED.put(boss.getUUID(), 0);
        // A fresh set replaces the old one here, so mash immunity never carries into the next
        // absorb.
        PABLO_BOSS_ABSORB_IMMUNE.put(boss.getUUID(), new HashSet<>());
        boss.serverLevel().playSound(null,
            boss.getX(), boss.getY(), boss.getZ(),
            SoundEvents.ENDER_DRAGON_FLAP, SoundSource.HOSTILE, 1.5f, 0.4f);
    }

    /**
     * True only for targets 0.1 to 50 blocks from the origin and within 20 degrees of dir. Dir
     * must be unit length for the dot product to be a cosine.
     */
    private static boolean isInAbsorbCone(Vec3 origin, Vec3 dir, Vec3 targetPos) {
        Vec3 toTarget = targetPos.subtract(origin);
        double dist = toTarget.length();
        if (dist > 50.0 || dist < 0.1) return false;
        Vec3 toTargetNorm = toTarget.scale(1.0 / dist);
        // Rounding can push the dot slightly outside [-1, 1], and acos would then return NaN.
        double dot = Mth.clamp(dir.dot(toTargetNorm), -1.0, 1.0);
        double angleDeg = Math.toDegrees(Math.acos(dot));
        return angleDeg <= 20.0;
    }

    private static void startSpaceMash(ServerPlayer victim, int progress) {
        PacketDistributor.sendToPlayer(victim,
            new SyncPabloBossAbsorbBarPayload(true, progress, 30));
    }

    private static void stopSpaceMash(ServerPlayer victim) {
        PacketDistributor.sendToPlayer(victim,
            new SyncPabloBossAbsorbBarPayload(false, 0, 30));
    }

    public static void handleSpaceMashPress(ServerPlayer victim) {
        // Presses from anyone not currently being pulled are ignored.
        if (!PABLO_BOSS_ABSORB_VICTIM_OF.containsKey(victim.getUUID())) return;
        int progress = PABLO_BOSS_ABSORB_PROGRESS.getOrDefault(victim.getUUID(), 0) + 1;
        // The 30th press frees the victim and makes it immune to this boss's current absorb.
        if (progress >= 30) {
            // Mash success — remove from absorb, grant immunity
            UUID bossUuid = PABLO_BOSS_ABSORB_VICTIM_OF.remove(victim.getUUID());
            PABLO_BOSS_ABSORB_PROGRESS.remove(victim.getUUID());

            PABLO_BOSS_ABSORB_DAMAGE_TIMER.remove(victim.getUUID());
            stopSpaceMash(victim);
            if (bossUuid != null) {
                PABLO_BOSS_ABSORB_IMMUNE.computeIfAbsent(bossUuid, k -> new HashSet<>()).add(victim.getUUID());
            }
        } else {
            PABLO_BOSS_ABSORB_PROGRESS.put(victim.getUUID(), progress);
            startSpaceMash(victim, progress);
        }
    }

    private static void trapAbsorbVictim(UUID bossUuid, LivingEntity victim) {
        // The victim leaves the pulled state first, so it no longer counts as active and the
        // pickup filter skips it via the trapped map.
        PABLO_BOSS_ABSORB_VICTIM_OF.remove(victim.getUUID());
        PABLO_BOSS_ABSORB_PROGRESS.remove(victim.getUUID());
        PABLO_BOSS_ABSORB_DAMAGE_TIMER.remove(victim.getUUID());
        if (victim instanceof ServerPlayer victimPlayer) {
            stopSpaceMash(victimPlayer);
        }
        PABLO_BOSS_ABSORB_TRAPPED_OF.put(victim.getUUID(), bossUuid);
        victim.setInvisible(true);
        // A -1 duration is infinite, with no particles or icon shown.
        victim.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, -1, 0, false, false, false));
        victim.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
    }

    private static void tickPabloBossAbsorb(MinecraftServer server) {
        if (PABLO_BOSS_ABSORBING.isEmpty()) return;
        SimpleParticleType coneDust = ParticleTypes.CLOUD;

        // Iterates a snapshot so the set may change while looping.
        for (UUID bossUuid : new ArrayList<>(PABLO_BOSS_ABSORBING)) {
            ServerPlayer boss = server.getPlayerList().getPlayer(bossUuid);
            Vec3 origin = PABLO_BOSS_ABSORB_ORIGIN.get(bossUuid);
            Vec3 dir    = PABLO_BOSS_ABSORB_DIR.get(bossUuid);

            if (boss == null || origin == null || dir == null
                    || !"pablo_boss".equals(roleplayRole(boss))) {
                // Boss gone or role removed — resolve
                resolvePabloBossAbsorb(server, bossUuid, false);
                continue;
            }

            // The boss is pinned at the absorb origin, keeping its own rotation.
            boss.teleportTo(boss.serverLevel(), origin.x, origin.y, origin.z, boss.getYRot(), boss.getXRot());
            boss.setDeltaMovement(Vec3.ZERO);
            boss.fallDistance = 0f;

            // Cone particles
            spawnAbsorbConeParticles(boss.serverLevel(), coneDust, origin, dir);

            // Wait timer
            int elapsed = PABLO_BOSS_ABSORB_ELAPSED.getOrDefault(bossUuid, 0) + 1;
            if (elapsed >= 300) {
                // 15 seconds passed, resolve
                resolvePabloBossAbsorb(server, bossUuid, true);
                continue;
            } else {
                PABLO_BOSS_ABSORB_ELAPSED.put(bossUuid, elapsed);
                // Pick up new victims
                Set<UUID> immune = PABLO_BOSS_ABSORB_IMMUNE.computeIfAbsent(bossUuid, k -> new HashSet<>());
                // The cube query is trimmed to the cone by isInAbsorbCone. Entities already pulled
                // or trapped by any boss are excluded, so each belongs to at most one boss.
                List<LivingEntity> nearby = boss.serverLevel().getEntitiesOfClass(LivingEntity.class,
                    new AABB(origin.x - 50, origin.y - 50, origin.z - 50, origin.x + 50, origin.y + 50, origin.z + 50),
                    e -> e != boss
                        && !immune.contains(e.getUUID())
                        && !PABLO_BOSS_ABSORB_VICTIM_OF.containsKey(e.getUUID())
                        && !PABLO_BOSS_ABSORB_TRAPPED_OF.containsKey(e.getUUID())
                        && isInAbsorbCone(origin, dir, e.position()));
                for (LivingEntity victim : nearby) {
                    PABLO_BOSS_ABSORB_VICTIM_OF.put(victim.getUUID(), bossUuid);
                    PABLO_BOSS_ABSORB_PROGRESS.put(victim.getUUID(), 0);
                    // Starting at 20 means the first damage lands after 20 ticks of pulling.
                    PABLO_BOSS_ABSORB_DAMAGE_TIMER.put(victim.getUUID(), 20);
                    if (victim instanceof ServerPlayer victimPlayer) startSpaceMash(victimPlayer, 0);
                }

                // Pull active victims
                int activeVictims = 0;
                // Copied because entries are removed inside the loop, both on lookup failure and
                // by trapping.
                for (Map.Entry<UUID, UUID> vEntry : new HashMap<>(PABLO_BOSS_ABSORB_VICTIM_OF).entrySet()) {
                    if (!vEntry.getValue().equals(bossUuid)) continue;

                    LivingEntity victim = findAbsorbEntity(boss.serverLevel(), vEntry.getKey());
                    if (victim == null) {
                        PABLO_BOSS_ABSORB_VICTIM_OF.remove(vEntry.getKey());
                        PABLO_BOSS_ABSORB_PROGRESS.remove(vEntry.getKey());
                        PABLO_BOSS_ABSORB_DAMAGE_TIMER.remove(vEntry.getKey());
                        continue;
                    }

                    Vec3 toBoss = origin.subtract(victim.position());
                    double dist = toBoss.length();
                    // Victims within 3 blocks are trapped and stop counting as active.
                    if (dist <= 3.0) {
                        trapAbsorbVictim(bossUuid, victim);
                    } else {
                        activeVictims++;
                        // Since dist > 3 here, each step is exactly 0.08 blocks. Example: a victim
                        // 27 blocks away needs (27 - 3) / 0.08 = 300 ticks, the whole absorb, to
                        // be trapped.
                        Vec3 pull = toBoss.scale(Math.min(0.08 / Math.max(0.01, dist), 1.0));
                        victim.teleportTo(victim.getX() + pull.x, victim.getY() + pull.y, victim.getZ() + pull.z);
                        victim.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
                        victim.fallDistance = 0f;

                        // 1 damage every 20 ticks while being pulled
                        int damageTimer = PABLO_BOSS_ABSORB_DAMAGE_TIMER.getOrDefault(victim.getUUID(), 20) - 1;
                        if (damageTimer <= 0) {
                            victim.hurt(boss.serverLevel().damageSources().generic(), 1.0f);
                            damageTimer = 20;
                        }
                        PABLO_BOSS_ABSORB_DAMAGE_TIMER.put(victim.getUUID(), damageTimer);
                    }
                }
                // The absorb ends after 60 consecutive ticks with nobody being pulled. Trapped
                // victims do not count, and any active victim resets the count.
                if (activeVictims == 0) {
                    int noVictimTicks = PABLO_BOSS_ABSORB_NO_VICTIM_TIMER.getOrDefault(bossUuid, 0) + 1;
                    if (noVictimTicks >= 60) {
                        resolvePabloBossAbsorb(server, bossUuid, true);
                        continue;
                    }
                    PABLO_BOSS_ABSORB_NO_VICTIM_TIMER.put(bossUuid, noVictimTicks);
                } else {
                    PABLO_BOSS_ABSORB_NO_VICTIM_TIMER.put(bossUuid, 0);
                }

                // Keep trapped victims paralyzed at boss position
                for (Map.Entry<UUID, UUID> vEntry : PABLO_BOSS_ABSORB_TRAPPED_OF.entrySet()) {
                    if (!vEntry.getValue().equals(bossUuid)) continue;
                    LivingEntity trapped = findAbsorbEntity(boss.serverLevel(), vEntry.getKey());
                    if (trapped != null) {
                        trapped.teleportTo(origin.x, origin.y, origin.z);
                        trapped.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
                    }
                }
            }
        }
    }

    // Players are looked up server-wide, other entities in the given level
    private static LivingEntity findAbsorbEntity(ServerLevel level, UUID uuid) {
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(uuid);
        if (player != null) return player;
        Entity entity = level.getEntity(uuid);
        return entity instanceof LivingEntity living ? living : null;
    }

    // Rings of particles every 6 blocks along the 20° absorb cone
    private static void spawnAbsorbConeParticles(ServerLevel level, ParticleOptions dust, Vec3 origin, Vec3 dir) {
        // If dir were nearly vertical, crossing it with world up would give a near-zero vector. X
        // is used as the helper axis instead.
        Vec3 up = Math.abs(dir.y) < 0.99 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 right  = dir.cross(up).normalize();
        Vec3 realUp = right.cross(dir).normalize();
        double halfAngleRad = Math.toRadians(20.0);
        // Rings are drawn at 6, 12, ..., 48, eight in total. The ring radius is about 0.364 times
        // the distance, giving 8 points at 6 blocks and 26 at 48 blocks.
        for (double dist = 6.0; dist <= 50.0; dist += 6.0) {
            double ringRadius = dist * Math.tan(halfAngleRad);
            Vec3 center = origin.add(dir.scale(dist));
            int ringPoints = Math.max(8, (int)(ringRadius * 1.5));
            for (int i = 0; i < ringPoints; i++) {
                double angle = 2 * Math.PI * i / ringPoints;
                Vec3 offset = right.scale(Math.cos(angle) * ringRadius).add(realUp.scale(Math.sin(angle) * ringRadius));
                Vec3 point = center.add(offset);
                level.sendParticles(dust, point.x, point.y, point.z, 1, 0, 0, 0, 0);
            }
        }
    }

}
