package com.evveto;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.Mod;

import org.joml.Vector3f;

@Mod("extremosinnombre")
public class EvveTo {

    // Server-side dash state for pablo_boss
    private static final Map<UUID, PabloBossDashState> PABLO_BOSS_DASH = new HashMap<>();
    // pablo_boss currently eating a victim (boss UUID -> victim UUID)
    private static final Map<UUID, UUID> PABLO_BOSS_EATING = new HashMap<>();
    // pablo_boss players that are in phase 2
    private static final Set<UUID> PABLO_BOSS_PHASE2 = new HashSet<>();
    // Server-side spin dash state for pablo_boss in phase 2
    private static final Map<UUID, PabloBossSpinDashState> PABLO_BOSS_SPIN_DASH = new HashMap<>();
    // Server-side meteor ability state for pablo_boss in phase 2
    private static final Map<UUID, Integer> PABLO_BOSS_METEOR_CHARGE = new HashMap<>();
    /**
     * Pending markers are keyed by boss UUID. Meteors in flight are keyed by entity id.
     */
    private static final Map<UUID, List<MeteorMarker>> PABLO_BOSS_METEOR_MARKERS = new HashMap<>();
    private static final Map<Integer, MeteorTracking> PABLO_BOSS_METEOR_ENTITIES = new HashMap<>();
    // Server-side machine gun state for pablo_boss in phase 2
    private static final Map<UUID, PabloBossMachineGunState> PABLO_BOSS_MACHINE_GUN = new HashMap<>();

    /**
     * A straight dash. Direction and rotation are fixed at the start, and ticksElapsed counts the
     * steps taken.
     */
    private static final class PabloBossDashState {
        final double dirX;
        final double dirZ;
        final float lockedYaw;
        final float lockedPitch;
        int ticksElapsed;

        PabloBossDashState(double dirX, double dirZ, float lockedYaw, float lockedPitch) {
            this.dirX = dirX;
            this.dirZ = dirZ;
            this.lockedYaw = lockedYaw;
            this.lockedPitch = lockedPitch;
        }
    }

    /**
     * The direction is mutable for wall turns. phaseTicks counts only the spin, while ticksElapsed
     * counts every tick of the whole move.
     */
    private static final class PabloBossSpinDashState {
        double dirX;
        double dirZ;
        int ticksElapsed;
        boolean spinning = true;
        int phaseTicks;
        final Set<UUID> hitThisPass = new HashSet<>();

        PabloBossSpinDashState(double dirX, double dirZ) {
            this.dirX = dirX;
            this.dirZ = dirZ;
        }
    }

    /**
     * Constructor arguments run (x, groundY, z), which is not the field order.
     */
    private static final class MeteorMarker {
        final double x;
        final double z;
        final int groundY;
        int ticksUntilFall;

        MeteorMarker(double x, int groundY, double z, int ticksUntilFall) {
            this.x = x;
            this.groundY = groundY;
            this.z = z;
            this.ticksUntilFall = ticksUntilFall;
        }
    }

    private record MeteorTracking(ResourceKey<Level> levelKey, BlockPos targetPos) {
    }

    private static final class PabloBossMachineGunState {
        boolean windingUp = true;
        int ticksElapsed;
        float facingYaw;
        float facingPitch;
    }

    // =======================================================================
    // BOSS DASH
    // =======================================================================

    public static void handlePabloBossDashRequest(final ServerPlayer boss) {
        if (!"pablo_boss".equals(roleplayRole(boss))) return;
        // One dash per boss at a time, and none while the boss is eating.
        if (PABLO_BOSS_DASH.containsKey(boss.getUUID()) || PABLO_BOSS_EATING.containsKey(boss.getUUID())) return;
        // Yaw becomes a horizontal unit vector. Yaw 0 gives (0, 1), which is +Z. Yaw 90 gives (-1,
        // 0).
        final double yawRad = Math.toRadians(boss.getYRot());
        final double dirX = -Math.sin(yawRad);
        final double dirZ = Math.cos(yawRad);
        // Rotation is captured here so every step keeps the boss facing the way it started,
        // whatever the player does meanwhile.
        PABLO_BOSS_DASH.put(boss.getUUID(), new PabloBossDashState(dirX, dirZ, boss.getYRot(), boss.getXRot()));
        // Animation state 1 starts the dash, and every path that ends it sends 0.
        broadcastPabloAnimState(boss, 1);
    }

    private static void tickPabloBossDash(final MinecraftServer server) {
        if (PABLO_BOSS_DASH.isEmpty()) return;
        final Iterator<Map.Entry<UUID, PabloBossDashState>> it = PABLO_BOSS_DASH.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<UUID, PabloBossDashState> entry = it.next();
            final ServerPlayer boss = server.getPlayerList().getPlayer(entry.getKey());
            final PabloBossDashState dash = entry.getValue();
            // An offline boss is dropped without a broadcast.
            if (boss == null) { it.remove(); continue; }
            if (!"pablo_boss".equals(roleplayRole(boss))) {
                it.remove();
                broadcastPabloAnimState(boss, 0);
                continue;
            }
            // Check the feet block and the one above it, a quarter step ahead, for walls.
            double stepLen = 1.1;
            // The probe sits only a quarter step ahead (1.1 / 4 = 0.275 blocks), at the feet block
            // and the block above it.
            BlockPos nextFeet = BlockPos.containing(
                boss.getX() + dash.dirX * stepLen / 4,
                boss.getY(),
                boss.getZ() + dash.dirZ * stepLen / 4
            );
            boolean wallAhead =
                !boss.serverLevel().getBlockState(nextFeet).getCollisionShape(boss.serverLevel(), nextFeet).isEmpty()
                || !boss.serverLevel().getBlockState(nextFeet.above()).getCollisionShape(boss.serverLevel(), nextFeet.above()).isEmpty();
            LivingEntity hitEntity = null;
            // The first living entity within 0.6 blocks of the hitbox counts as the hit. When
            // several overlap, the order of the returned list decides which one.
            for (LivingEntity nearby : boss.serverLevel().getEntitiesOfClass(LivingEntity.class,
                    boss.getBoundingBox().inflate(0.6),
                    e -> e != boss && !e.getUUID().equals(entry.getKey()))) {
                hitEntity = nearby;
                break;
            }
            // The hit check runs before the wall and timeout check, so touching a target on the
            // last step or against a wall still starts eating instead of the slam.
            if (hitEntity != null) {
                it.remove();
                broadcastPabloAnimState(boss, 0);
                startEatingPlayer(boss, hitEntity);
                continue;
            }
            // 60 steps of 1.1 blocks cap the dash at 66 blocks.
            if (wallAhead || dash.ticksElapsed >= 60) {
                it.remove();
                broadcastPabloAnimState(boss, 0);
                pabloBossMissSlam(boss);
                continue;
            }
            // Movement is by teleport, not velocity. Y is held, so the dash stays level even over
            // gaps.
            boss.teleportTo(boss.serverLevel(),
                boss.getX() + dash.dirX * stepLen,
                boss.getY(),
                boss.getZ() + dash.dirZ * stepLen,
                dash.lockedYaw, dash.lockedPitch);
            // Clearing velocity and fall distance stops vanilla physics from adding drift and
            // stops a fall from building up while the boss is held level.
            boss.setDeltaMovement(Vec3.ZERO);
            boss.fallDistance = 0;
            dash.ticksElapsed++;
        }
    }

    // AoE knockback and light damage when the dash misses
    private static void pabloBossMissSlam(final ServerPlayer boss) {
        final ServerLevel level = boss.serverLevel();
        // Everything living within 20 blocks of the hitbox, except the boss, is hit.
        for (LivingEntity nearby : level.getEntitiesOfClass(LivingEntity.class,
                boss.getBoundingBox().inflate(20),
                e -> e != boss)) {
            Vec3 dir = nearby.position().subtract(boss.position());
            double dist = dir.horizontalDistance();
            // A target within 0.01 blocks horizontally falls back to +Z, so it is still pushed and
            // there is no near-zero division. Example: an offset of (3, 0, 4) gives dist 5 and a
            // push of (1.32, 0.5, 1.76).
            double kx = dist > 0.01 ? dir.x / dist : 0;
            double kz = dist > 0.01 ? dir.z / dist : 1;
            nearby.push(kx * 2.2, 0.5, kz * 2.2);
            nearby.hurt(level.damageSources().generic(), 1.0f);
            // push only changes velocity on the server. The motion packet makes the player's own
            // client apply the knockback.
            if (nearby instanceof ServerPlayer sp) sp.connection.send(new ClientboundSetEntityMotionPacket(sp));
        }
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
            SoundEvents.GENERIC_EXPLODE, SoundSource.HOSTILE, 1.2f, 0.7f);
    }

    // =======================================================================
    // BOSS SPIN DASH — phase 2 only
    // The boss spins in place, then charges forward, turning away from walls.
    // =======================================================================

    public static void handlePabloBossSpinDashRequest(final ServerPlayer boss) {
        if (!"pablo_boss".equals(roleplayRole(boss))) return;
        // Spin dash needs phase 2 and is refused while a spin dash, dash or eating is active.
        if (!PABLO_BOSS_PHASE2.contains(boss.getUUID())) return;
        if (PABLO_BOSS_SPIN_DASH.containsKey(boss.getUUID())) return;
        if (PABLO_BOSS_DASH.containsKey(boss.getUUID()) || PABLO_BOSS_EATING.containsKey(boss.getUUID())) return;
        final double yawRad = Math.toRadians(boss.getYRot());
        final double dirX = -Math.sin(yawRad);
        final double dirZ = Math.cos(yawRad);
        PABLO_BOSS_SPIN_DASH.put(boss.getUUID(), new PabloBossSpinDashState(dirX, dirZ));
        // State 4 marks the spin, and state 5 marks the start of the charge.
        broadcastPabloAnimState(boss, 4);
    }

    private static void tickPabloBossSpinDash(final MinecraftServer server) {
        if (PABLO_BOSS_SPIN_DASH.isEmpty()) return;
        final Iterator<Map.Entry<UUID, PabloBossSpinDashState>> it = PABLO_BOSS_SPIN_DASH.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<UUID, PabloBossSpinDashState> entry = it.next();
            final ServerPlayer boss = server.getPlayerList().getPlayer(entry.getKey());
            final PabloBossSpinDashState state = entry.getValue();
            if (boss == null) { it.remove(); continue; }
            if (!"pablo_boss".equals(roleplayRole(boss))) {
                it.remove();
                broadcastPabloAnimState(boss, 0);
                continue;
            }
            // The 200 ticks cover the 30 spin ticks plus wall turns and charge steps.
            if (state.ticksElapsed >= 200) {
                // safety: never let this run longer than ~10s
                it.remove();
                broadcastPabloAnimState(boss, 0);
                continue;
            }
            final ServerLevel level = boss.serverLevel();
            if (state.spinning) {
                // Pitch swings between -85 and 85 degrees, with a period of about 7 ticks (2π /
                // 0.9 ≈ 7.0).
                float tiltPitch = (float) (Math.sin(state.phaseTicks * 0.9) * 85.0);
                boss.teleportTo(level, boss.getX(), boss.getY(), boss.getZ(), boss.getYRot(), tiltPitch);
                boss.setDeltaMovement(Vec3.ZERO);
                state.phaseTicks++;
                state.ticksElapsed++;
                // After 30 spin ticks the charge begins.
                if (state.phaseTicks >= 30) {
                    state.spinning = false;
                    broadcastPabloAnimState(boss, 5);
                    level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                        SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.5f, 0.8f);
                }
                continue;
            }
            // Charge phase
            double yawRad = Math.atan2(-state.dirX, state.dirZ);
            float yawDeg = (float) Math.toDegrees(yawRad);
            double stepLen = 1.3;
            BlockPos nextFeet = BlockPos.containing(
                boss.getX() + state.dirX * stepLen / 4,
                boss.getY(),
                boss.getZ() + state.dirZ * stepLen / 4
            );
            boolean wallAhead =
                !level.getBlockState(nextFeet).getCollisionShape(level, nextFeet).isEmpty()
                || !level.getBlockState(nextFeet.above()).getCollisionShape(level, nextFeet.above()).isEmpty();
            if (wallAhead) {
                // The new heading is turned 90 to 270 degrees from the current one, since
                // nextInt(181) gives 0 to 180. It therefore never keeps pointing at the wall. The
                // boss does not move on a turn tick, but the tick still counts toward the 200
                // limit.
                double newYawDeg = yawDeg + (90.0 + boss.getRandom().nextInt(181));
                double newYawRad = Math.toRadians(newYawDeg);
                state.dirX = -Math.sin(newYawRad);
                state.dirZ = Math.cos(newYawRad);
                boss.setYRot((float) newYawDeg);
                // Clearing the set on each turn lets the same targets be hit again on the next
                // pass.
                state.hitThisPass.clear();
                state.ticksElapsed++;
                continue;
            }
            // hitThisPass keeps a target from taking 7 damage on every tick it overlaps the boss.
            for (LivingEntity nearby : level.getEntitiesOfClass(LivingEntity.class,
                    boss.getBoundingBox().inflate(0.6),
                    e -> e != boss && !state.hitThisPass.contains(e.getUUID()))) {
                nearby.hurt(level.damageSources().generic(), 7.0f);
                Vec3 dir = nearby.position().subtract(boss.position());
                double dist = dir.horizontalDistance();
                double kx = dist > 0.01 ? dir.x / dist : 0;
                double kz = dist > 0.01 ? dir.z / dist : 1;
                nearby.push(kx * 2.6, 0.4, kz * 2.6);
                if (nearby instanceof ServerPlayer sp) sp.connection.send(new ClientboundSetEntityMotionPacket(sp));
                state.hitThisPass.add(nearby.getUUID());
            }
            boss.teleportTo(level,
                boss.getX() + state.dirX * stepLen,
                boss.getY(),
                boss.getZ() + state.dirZ * stepLen,
                yawDeg, 0f);
            boss.setDeltaMovement(Vec3.ZERO);
            boss.fallDistance = 0;
            state.ticksElapsed++;
        }
    }

    // =======================================================================
    // BOSS METEORS — phase 2 only
    // =======================================================================

    public static void handlePabloBossMeteorRequest(final ServerPlayer boss) {
        if (!"pablo_boss".equals(roleplayRole(boss))) return;
        if (!PABLO_BOSS_PHASE2.contains(boss.getUUID())) return;
        // The request is refused while charging or while markers from a previous cast are still
        // pending.
        if (PABLO_BOSS_METEOR_CHARGE.containsKey(boss.getUUID())
            || PABLO_BOSS_METEOR_MARKERS.containsKey(boss.getUUID())) return;
        PABLO_BOSS_METEOR_CHARGE.put(boss.getUUID(), 0);
        boss.serverLevel().playSound(
            null,
            boss.getX(),
            boss.getY(),
            boss.getZ(),
            SoundEvents.BEACON_ACTIVATE,
            SoundSource.HOSTILE,
            2.0F,
            0.6F
        );
    }

    private static void tickPabloBossMeteorCharge(final MinecraftServer server) {
        if (PABLO_BOSS_METEOR_CHARGE.isEmpty()) {
            return;
        }
        final Iterator<Map.Entry<UUID, Integer>> it = PABLO_BOSS_METEOR_CHARGE.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<UUID, Integer> entry = it.next();
            final ServerPlayer boss = server.getPlayerList().getPlayer(entry.getKey());
            if (boss == null) {
                it.remove();
                continue;
            }
            if (!"pablo_boss".equals(roleplayRole(boss))) {
                it.remove();
                continue;
            }
            int t = entry.getValue();
            ServerLevel level = boss.serverLevel();
            // Flame particles appear every 4th tick.
            if ((t % 4) == 0) {
                level.sendParticles(
                    ParticleTypes.SOUL_FIRE_FLAME,
                    boss.getX(),
                    boss.getY() + 1.0D,
                    boss.getZ(),
                    6,
                    0.4D,
                    0.6D,
                    0.4D,
                    0.02D
                );
            }
            // Markers appear once t reaches 40, that is on the 41st tick counted from 0.
            if (t >= 40) {
                it.remove();
                markPabloBossMeteors(boss);
                continue;
            }
            entry.setValue(t + 1);
        }
    }

    private static void markPabloBossMeteors(final ServerPlayer boss) {
        final ServerLevel level = boss.serverLevel();
        final RandomSource random = boss.getRandom();
        final List<MeteorMarker> markers = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // The square root spreads points evenly over the disc of radius 15. Without it, points
            // would cluster toward the boss.
            double dist = Math.sqrt(random.nextDouble()) * 15.0;
            double x = boss.getX() + Math.cos(angle) * dist;
            double z = boss.getZ() + Math.sin(angle) * dist;
            // This gives the first free Y above the highest motion-blocking block, ignoring
            // leaves, so markers sit on the surface and not on tree tops.
            int groundY = level.getHeight(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (int) Math.floor(x),
                (int) Math.floor(z)
            );
            // Each marker waits 30 ticks before its meteor falls.
            markers.add(new MeteorMarker(x, groundY, z, 30));
        }
        // put replaces any list, and the request check keeps casts from overlapping.
        PABLO_BOSS_METEOR_MARKERS.put(boss.getUUID(), markers);
        level.playSound(
            null,
            boss.getX(),
            boss.getY(),
            boss.getZ(),
            SoundEvents.WARDEN_SONIC_BOOM,
            SoundSource.HOSTILE,
            1.5F,
            1.4F
        );
    }

    private static void tickPabloBossMeteorMarkers(final MinecraftServer server) {
        if (PABLO_BOSS_METEOR_MARKERS.isEmpty()) {
            return;
        }
        final DustParticleOptions redDust = new DustParticleOptions(new Vector3f(1.0F, 0.15F, 0.1F), 1.3F);
        final Iterator<Map.Entry<UUID, List<MeteorMarker>>> it = PABLO_BOSS_METEOR_MARKERS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, List<MeteorMarker>> entry = it.next();
            // Particles and meteors are always sent to the overworld.
            ServerLevel level = server.overworld();
            Iterator<MeteorMarker> markerIt = entry.getValue().iterator();
            while (markerIt.hasNext()) {
                MeteorMarker marker = markerIt.next();
                // A ring of 20 particles at radius 3, 18 degrees apart, is drawn every tick.
                for (int i = 0; i < 20; i++) {
                    double angle = (Math.PI * 2.0 * i) / 20.0;
                    double px = marker.x + Math.cos(angle) * 3.0;
                    double pz = marker.z + Math.sin(angle) * 3.0;
                    level.sendParticles(
                        redDust,
                        px,
                        marker.groundY + 0.15D,
                        pz,
                        1,
                        0.0D,
                        0.0D,
                        0.0D,
                        0.0D
                    );
                }
                // All markers start at 30, so every meteor of one cast falls on the same tick.
                marker.ticksUntilFall--;
                if (marker.ticksUntilFall <= 0) {
                    spawnPabloBossMeteor(level, marker);
                    markerIt.remove();
                }
            }
            // The entry leaves the map only once every marker has fallen, which is what allows the
            // boss to cast again.
            if (entry.getValue().isEmpty()) {
                it.remove();
            }
        }
    }

    private static void spawnPabloBossMeteor(final ServerLevel level, final MeteorMarker marker) {
        // Meteors spawn 25 blocks above the marked ground.
        BlockPos spawnPos = BlockPos.containing(marker.x, marker.groundY + 25.0D, marker.z);
        FallingBlockEntity meteor = FallingBlockEntity.fall(
            level,
            spawnPos,
            Blocks.OBSIDIAN.defaultBlockState()
        );
        // When the falling block cannot be placed, no item is dropped.
        meteor.dropItem = false;
        BlockPos targetPos = BlockPos.containing(marker.x, marker.groundY, marker.z);
        // Meteors are tracked by entity id together with their dimension, so the impact check can
        // look them up in the right level.
        PABLO_BOSS_METEOR_ENTITIES.put(meteor.getId(), new MeteorTracking(level.dimension(), targetPos));
    }

    private static void tickPabloBossMeteorImpacts(final MinecraftServer server) {
        if (PABLO_BOSS_METEOR_ENTITIES.isEmpty()) {
            return;
        }
        final Iterator<Map.Entry<Integer, MeteorTracking>> it = PABLO_BOSS_METEOR_ENTITIES.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, MeteorTracking> entry = it.next();
            MeteorTracking tracking = entry.getValue();
            ServerLevel level = server.getLevel(tracking.levelKey());
            BlockPos targetPos = tracking.targetPos();
            if (level == null) {
                it.remove();
                continue;
            }
            // An entity that is gone, for example one that landed as a block, still gets its area
            // cleared before its entry is dropped.
            Entity found = level.getEntity(entry.getKey());
            if (found == null) {
                clearMeteorObsidian(level, targetPos);
                it.remove();
                continue;
            }
            if (found instanceof FallingBlockEntity meteor) {
                // The meteor detonates once it is within 1.5 blocks above the target Y, before it
                // would settle as a block.
                boolean nearGround = meteor.getY() <= targetPos.getY() + 1.5D;
                boolean hitSomeone = false;
                for (LivingEntity nearby : level.getEntitiesOfClass(
                    LivingEntity.class,
                    meteor.getBoundingBox().inflate(0.3D)
                )) {
                    hitSomeone = true;
                    break;
                }
                if (nearGround || hitSomeone || !meteor.isAlive()) {
                    level.sendParticles(
                        ParticleTypes.EXPLOSION,
                        meteor.getX(),
                        meteor.getY(),
                        meteor.getZ(),
                        1,
                        0.0D,
                        0.0D,
                        0.0D,
                        0.0D
                    );
                    level.playSound(
                        null,
                        meteor.getX(),
                        meteor.getY(),
                        meteor.getZ(),
                        SoundEvents.GENERIC_EXPLODE,
                        SoundSource.HOSTILE,
                        1.5F,
                        0.8F
                    );
                    // Every living entity within 3 blocks takes 8 damage. No one is excluded, the
                    // boss included.
                    for (LivingEntity nearby : level.getEntitiesOfClass(
                        LivingEntity.class,
                        meteor.getBoundingBox().inflate(3.0D)
                    )) {
                        nearby.hurt(level.damageSources().generic(), 8.0F);
                    }
                    meteor.discard();
                    clearMeteorObsidian(level, targetPos);
                    it.remove();
                }
            }
        }
    }

    private static void clearMeteorObsidian(final ServerLevel level, final BlockPos targetPos) {
        // Radius 3 gives a 7x7 area over 4 layers (dy -1 to 2), which is 196 positions. Any
        // obsidian there is removed.
        int radius = (int) Math.ceil(3.0D);
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (int dy = -1; dy <= 2; dy++) {
                    BlockPos checkPos = targetPos.offset(dx, dy, dz);
                    if (level.getBlockState(checkPos).is(Blocks.OBSIDIAN)) {
                        level.removeBlock(checkPos, false);
                    }
                }
            }
        }
    }

    // =======================================================================
    // BOSS MACHINE GUN — phase 2 only
    // =======================================================================

    public static void handlePabloBossMachineGunRequest(final ServerPlayer boss) {
        if (!"pablo_boss".equals(roleplayRole(boss))) return;
        if (!PABLO_BOSS_PHASE2.contains(boss.getUUID())) return;
        // The machine gun is refused while it, a dash, eating or a spin dash is active.
        if (PABLO_BOSS_MACHINE_GUN.containsKey(boss.getUUID())) return;
        if (PABLO_BOSS_DASH.containsKey(boss.getUUID()) || PABLO_BOSS_EATING.containsKey(boss.getUUID())) return;
        if (PABLO_BOSS_SPIN_DASH.containsKey(boss.getUUID())) return;
        PabloBossMachineGunState state = new PabloBossMachineGunState();
        // Facing is captured when the move starts.
        state.facingYaw = boss.getYRot();
        state.facingPitch = boss.getXRot();
        PABLO_BOSS_MACHINE_GUN.put(boss.getUUID(), state);
        boss.serverLevel().playSound(
            null,
            boss.getX(),
            boss.getY(),
            boss.getZ(),
            SoundEvents.EVOKER_PREPARE_ATTACK,
            SoundSource.HOSTILE,
            2.0F,
            0.6F
        );
    }

    // =======================================================================
    // Keeps food and saturation full for pablo_boss players, once a second
    // =======================================================================

    private static void tickDisableHungerAndRegen(final MinecraftServer server) {
        // This runs only on ticks divisible by 20.
        if ((server.getTickCount() % 20) != 0) {
            return;
        }
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (!"pablo_boss".equals(roleplayRole(p))) continue;
            FoodData food = p.getFoodData();
            // 20 is the vanilla maximum for both food and saturation.
            food.setFoodLevel(20);
            food.setSaturation(20.0F);
        }
    }

}
