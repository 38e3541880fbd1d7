package com.evveto;

import com.evveto.network.SyncDungeonNucleoListPayload;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.Mod;

/**
 * This id must match the mod id declared in the mod metadata file; the team name and tag strings
 * below reuse it as a prefix.
 */
@Mod("extremosinnombre")
public class EvveTo {

    /**
     * Direction and locked look angles are final, so a dash keeps one heading; only the tick
     * counter advances.
     */
    private static final class PabloBossDashState {
        final double dirX, dirZ;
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
     * Unlike the plain dash, the direction here is not final and can be changed mid-attack.
     */
    private static final class PabloBossSpinDashState {
        double dirX, dirZ;
        int ticksElapsed;
        boolean spinning = true;
        int phaseTicks;
        /**
         * A set, so each entity UUID is recorded at most once per pass.
         */
        final Set<UUID> hitThisPass = new HashSet<>();
        PabloBossSpinDashState(double dirX, double dirZ) {
            this.dirX = dirX;
            this.dirZ = dirZ;
        }
    }

    private static final class MeteorMarker {
        final double x, z;
        final int groundY;
        int ticksUntilFall;
        /**
         * Argument order is x, groundY, z, which differs from the field order, so callers must
         * pass the ground height in the middle.
         */
        MeteorMarker(double x, int groundY, double z, int ticksUntilFall) {
            this.x = x; this.groundY = groundY; this.z = z;
            this.ticksUntilFall = ticksUntilFall;
        }
    }

    private record MeteorTracking(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> levelKey, net.minecraft.core.BlockPos targetPos) {}

    private static final class PabloBossMachineGunState {
        boolean windingUp = true;
        int ticksElapsed;
        float facingYaw;
        float facingPitch;
    }

    private static final class AbuelitaCookieWatch {
        UUID holderUuid;
        int ticksRemaining;
        AbuelitaCookieWatch(UUID holderUuid, int ticksRemaining) {
            this.holderUuid = holderUuid;
            this.ticksRemaining = ticksRemaining;
        }
    }

    /**
     * Snapshot of both entities' position and rotation at the moment the session is built; the
     * fields are final, so they keep those start values for the whole session.
     */
    private static class EatingSession {
        final int mobId;
        final double playerX, playerY, playerZ;
        final float playerYaw, playerPitch;
        final double mobX, mobY, mobZ;
        final float mobYaw, mobPitch;
        /**
         * Starts at the full interval (20 ticks, one second) instead of zero.
         */
        int ticksUntilNextBite = EAT_DAMAGE_INTERVAL_TICKS;
        int chewTicks = 0;

        EatingSession(LivingEntity mob, ServerPlayer player) {
            this.mobId = mob.getId();
            this.playerX = player.getX();
            this.playerY = player.getY();
            this.playerZ = player.getZ();
            this.playerYaw = player.getYRot();
            this.playerPitch = player.getXRot();
            this.mobX = mob.getX();
            this.mobY = mob.getY();
            this.mobZ = mob.getZ();
            this.mobYaw = mob.getYRot();
            this.mobPitch = mob.getXRot();
        }
    }

    private static final class PendingGoatMount {
        final int goatEntityId;
        int ticksRemaining;

        PendingGoatMount(int goatEntityId, int ticksRemaining) {
            this.goatEntityId = goatEntityId;
            this.ticksRemaining = ticksRemaining;
        }
    }

    /**
     * banAtGameTime is a game time in ticks, compared against the level's game time.
     */
    private record PendingFinalBan(com.mojang.authlib.GameProfile profile, long banAtGameTime) {}
    private static final double FRUTO_SPHERE_RADIUS = 3.9;

    /**
     * Raises the sphere centre one block above the base position.
     */
    private static final double FRUTO_SPHERE_CENTER_Y_OFFSET = 1.0;

    /**
     * The colour components are 0 to 1 floats, here a dark red; 2.2 is the particle scale.
     */
    private static final net.minecraft.core.particles.DustParticleOptions FRUTO_RED_DUST =
            new net.minecraft.core.particles.DustParticleOptions(
                    new org.joml.Vector3f(0.65F, 0.05F, 0.05F), 2.2F);

    private static final float PABLO_BOSS_BLOCK_THROW_DAMAGE = 6.0F;

    private static final Map<Integer, UUID> PABLO_BOSS_THROWN_BLOCKS = new HashMap<>();

    private static final Map<Integer, Vec3> PABLO_BOSS_THROWN_BLOCK_VELOCITY = new HashMap<>();

    private static final Map<UUID, PabloBossDashState> PABLO_BOSS_DASH = new HashMap<>();
    private static final double PABLO_BOSS_DASH_SPEED = 1.1;
    private static final int PABLO_BOSS_DASH_MAX_TICKS = 60;

    private static final double PABLO_BOSS_MISS_RADIUS = 20.0;
    private static final double PABLO_BOSS_MISS_KNOCKBACK = 2.2;
    private static final float PABLO_BOSS_MISS_DAMAGE = 1.0F;

    private static final Map<UUID, UUID> PABLO_BOSS_EATING = new HashMap<>();

    private static final Map<UUID, Integer> PABLO_BOSS_EAT_DAMAGE_TIMER = new HashMap<>();

    private static final Map<UUID, net.minecraft.world.phys.Vec3> PABLO_BOSS_EAT_ANCHOR = new HashMap<>();

    private static final Map<UUID, net.minecraft.world.phys.Vec3> PABLO_BOSS_EATER_ANCHOR = new HashMap<>();

    private static final Map<UUID, Integer> PABLO_BOSS_EAT_QTE_PROGRESS = new HashMap<>();

    private static final Map<UUID, Integer> PABLO_BOSS_EAT_QTE_CYCLE_START = new HashMap<>();

    private static final Map<UUID, String> PABLO_BOSS_EAT_QTE_KEY = new HashMap<>();

    /**
     * The prompt keys are drawn from these four movement keys.
     */
    private static final String[] QTE_KEYS = {"W", "A", "S", "D"};

    private static final int PABLO_BOSS_EAT_DAMAGE_INTERVAL_TICKS = 20;

    private static final float PABLO_BOSS_EAT_DAMAGE = 3.0F;

    private static final int PABLO_BOSS_EAT_ESCAPE_PRESSES = 5;

    private static final float PABLO_BOSS_EAT_KILL_HEAL = 50.0F;

    /**
     * One cycle lasts 24 ticks (1.2 seconds); the target tick 16 and the 3-tick window lie inside
     * that cycle.
     */
    private static final int QTE_CYCLE_DURATION_TICKS = 24;

    private static final int QTE_HIT_WINDOW_TICKS = 3;

    private static final int QTE_TARGET_TICK = 16;

    private static final Set<UUID> PABLO_BOSS_PHASE2_ACTIVATED = new HashSet<>();

    private static final Map<UUID, Integer> PABLO_BOSS_PHASE2_INTRO_TICKS = new HashMap<>();

    private static final Map<UUID, net.minecraft.world.phys.Vec3> PABLO_BOSS_PHASE2_INTRO_ANCHOR = new HashMap<>();

    private static final Map<UUID, net.minecraft.world.phys.Vec3> PABLO_BOSS_PHASE2_ABSORB_ANCHOR = new HashMap<>();

    private static final java.util.Set<UUID> PABLO_BOSS_PHASE2 = new HashSet<>();

    private static final java.util.Set<UUID> PABLO_BOSS_PHASE2_VICTIMS = new HashSet<>();

    private static final java.util.Map<UUID, UUID> PABLO_BOSS_PHASE2_VICTIM_OF = new HashMap<>();

    private static final java.util.Set<UUID> PABLO_BOSS_PHASE2_ABSORB_STARTED = new HashSet<>();

    /**
     * A double, compared against a health value that is a float.
     */
    private static final double PHASE2_HP_THRESHOLD = 512.0;

    private static final int PHASE2_INTRO_DURATION_TICKS = 200;

    /**
     * The phase 2 absorb reaches 100 blocks, twice ABSORB_RANGE.
     */
    private static final double PHASE2_ABSORB_RADIUS = 100.0;

    private static final int PHASE2_QTE_PRESSES_REQUIRED = 20;

    private static final float PHASE2_KILL_HEAL = 250.0F;

    private static final double PHASE2_TRAP_DISTANCE = 3.0;

    private static final double PHASE2_PULL_SPEED = 0.05;

    /**
     * 400 ticks is 20 seconds; the plain absorb caps at 300 ticks (15 seconds).
     */
    private static final int PHASE2_ABSORB_MAX_DURATION_TICKS = 400;

    private static final Map<UUID, Integer> PABLO_BOSS_PHASE2_ABSORB_ELAPSED = new HashMap<>();

    private static final Map<UUID, Integer> PABLO_BOSS_CURRENT_ANIM_STATE = new HashMap<>();

    private static final Map<UUID, PabloBossSpinDashState> PABLO_BOSS_SPIN_DASH = new HashMap<>();
    /**
     * The 30-tick telegraph counts inside the 200-tick total.
     */
    private static final int SPIN_DASH_TELEGRAPH_TICKS = 30;
    private static final double SPIN_DASH_SPEED = 1.3;
    private static final int SPIN_DASH_MAX_TOTAL_TICKS = 200;
    private static final float SPIN_DASH_HIT_DAMAGE = 7.0F;
    private static final double SPIN_DASH_KNOCKBACK = 2.6;

    private static final Map<UUID, Integer> PABLO_BOSS_METEOR_CHARGE = new HashMap<>();
    private static final Map<UUID, java.util.List<MeteorMarker>> PABLO_BOSS_METEOR_MARKERS = new HashMap<>();
    private static final int METEOR_CHARGE_TICKS = 40;
    private static final int METEOR_WARNING_TICKS = 30;
    private static final double METEOR_RADIUS = 15.0;
    private static final int METEOR_COUNT = 12;
    private static final float METEOR_DAMAGE = 8.0F;
    private static final double METEOR_IMPACT_RADIUS = 3.0;
    private static final double METEOR_SPAWN_HEIGHT_ABOVE_GROUND = 25.0;
    private static final java.util.Map<Integer, MeteorTracking> PABLO_BOSS_METEOR_ENTITIES = new HashMap<>();

    private static final Map<UUID, PabloBossMachineGunState> PABLO_BOSS_MACHINE_GUN = new HashMap<>();
    /**
     * A 25-tick windup followed by 70 firing ticks; 70 ticks at one shot every 4 ticks gives about
     * 17 shots of 5 pellets each.
     */
    private static final int MACHINE_GUN_WINDUP_TICKS = 25;
    private static final int MACHINE_GUN_FIRE_TICKS = 70;
    private static final int MACHINE_GUN_FIRE_INTERVAL_TICKS = 4;
    private static final float MACHINE_GUN_ARROW_DAMAGE = 2.5F;
    private static final float MACHINE_GUN_ARROW_SPEED = 3.0F;
    private static final float MACHINE_GUN_TURN_SPEED_DEG = 2.5F;
    private static final int MACHINE_GUN_PELLETS_PER_SHOT = 5;
    private static final float MACHINE_GUN_SPREAD_DEG = 8.0F;

    /**
     * 40 ticks is 2 seconds.
     */
    private static final int PHASE2_ABSORB_MIN_GRACE_TICKS = 40;

    private static final java.util.Map<UUID, Integer> PABLO_BOSS_MUSIC_TIMER = new HashMap<>();

    private static final java.util.Map<UUID, Integer> PABLO_BOSS_MUSIC_PHASE = new HashMap<>();

    private static final java.util.Map<UUID, Boolean> PABLO_BOSS_MUSIC_IS_LOOP = new HashMap<>();

    private static final double PABLO_BOSS_MUSIC_RADIUS = 80.0;

    private static final float PABLO_BOSS_MUSIC_VOLUME = 0.5F;

    /**
     * 5456 ticks is about 272.8 seconds at 20 ticks per second; the intro and loop lengths of each
     * phase differ slightly, so they are kept as separate constants.
     */
    private static final int PABLO_BOSS_MUSIC_P1_INTRO_TICKS = 5456;

    private static final int PABLO_BOSS_MUSIC_P1_LOOP_TICKS = 5424;

    private static final int PABLO_BOSS_MUSIC_P2_INTRO_TICKS = 5670;

    private static final int PABLO_BOSS_MUSIC_P2_LOOP_TICKS = 5628;

    private static final java.util.Map<UUID, Integer> PABLO_BOSS_MUSIC_FADE_TICKS = new HashMap<>();

    private static final java.util.Map<UUID, Integer> PABLO_BOSS_MUSIC_FADE_PHASE = new HashMap<>();

    private static final java.util.Map<UUID, Boolean> PABLO_BOSS_MUSIC_FADE_IS_LOOP = new HashMap<>();

    /**
     * 30 ticks in steps of 6 gives 5 fade steps.
     */
    private static final int MUSIC_FADE_DURATION_TICKS = 30;

    private static final int MUSIC_FADE_STEP_TICKS = 6;

    private static boolean finalPvPMusicActive = false;

    private static int finalPvPMusicTimer = 0;

    /**
     * 4390 ticks is about 219.5 seconds.
     */
    private static final int FINAL_PVP_MUSIC_LENGTH_TICKS = 4390;

    private static final float FINAL_PVP_MUSIC_VOLUME = 0.4F;

    private static final java.util.Map<UUID, Integer> PABLO_BOSS_BOMB_JUMP = new HashMap<>();

    private static final java.util.Map<UUID, Double> PABLO_BOSS_BOMB_JUMP_HOVER_Y = new HashMap<>();

    private static final int PABLO_BOSS_BOMB_LEVITATE_TICKS = 60;

    private static final double PABLO_BOSS_BOMB_LAUNCH_HEIGHT = 30.0;

    private static final java.util.Map<UUID, Double> PABLO_BOSS_SHOCKWAVE_RADIUS = new HashMap<>();

    private static final java.util.Map<UUID, net.minecraft.world.phys.Vec3> PABLO_BOSS_SHOCKWAVE_ORIGIN = new HashMap<>();

    private static final java.util.Map<UUID, net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level>> PABLO_BOSS_SHOCKWAVE_LEVEL = new HashMap<>();

    private static final java.util.Map<UUID, Set<UUID>> PABLO_BOSS_SHOCKWAVE_HIT = new HashMap<>();

    /**
     * At 0.25 blocks per tick, growing to the 100-block maximum takes 400 ticks, or 20 seconds.
     */
    private static final double SHOCKWAVE_SPEED_PER_TICK = 0.25;

    private static final double SHOCKWAVE_MAX_RADIUS = 100.0;

    private static final double SHOCKWAVE_HEIGHT = 2.0;

    private static final float SHOCKWAVE_DAMAGE = 10.0F;

    private static final double SHOCKWAVE_KNOCKBACK = 1.8;

    private static final String PABLO_BOSS_GLOW_TEAM = "extremosinnombre_boss_glow";

    private static final java.util.Set<UUID> PABLO_BOSS_ABSORBING = new HashSet<>();

    private static final java.util.Map<UUID, net.minecraft.world.phys.Vec3> PABLO_BOSS_ABSORB_ORIGIN = new HashMap<>();

    private static final java.util.Map<UUID, net.minecraft.world.phys.Vec3> PABLO_BOSS_ABSORB_DIR = new HashMap<>();

    private static final java.util.Map<UUID, Integer> PABLO_BOSS_ABSORB_NO_VICTIM_TIMER = new HashMap<>();

    private static final java.util.Map<UUID, Integer> PABLO_BOSS_ABSORB_ELAPSED = new HashMap<>();

    private static final java.util.Map<UUID, Set<UUID>> PABLO_BOSS_ABSORB_IMMUNE = new HashMap<>();

    private static final double ABSORB_RANGE = 50.0;

    /**
     * A 20-degree half angle gives a cone 40 degrees wide.
     */
    private static final double ABSORB_CONE_HALF_ANGLE_DEG = 20.0;

    private static final int ABSORB_PRESSES_REQUIRED = 30;

    private static final int ABSORB_DAMAGE_INTERVAL_TICKS = 20;

    private static final float ABSORB_DAMAGE = 1.0F;

    private static final double ABSORB_TRAP_DISTANCE = 3.0;

    private static final double ABSORB_PULL_SPEED = 0.08;

    /**
     * 60 ticks is 3 seconds.
     */
    private static final int ABSORB_NO_VICTIM_TIMEOUT_TICKS = 60;

    private static final int ABSORB_MAX_DURATION_TICKS = 300;

    private static final float ABSORB_CHEW_DAMAGE = 8.0F;

    private static final float ABSORB_LAUNCH_HIT_DAMAGE = 10.0F;

    private static final double ABSORB_LAUNCH_SPEED = 1.5;

    /**
     * 20 * 50 = 1000 ticks, or 50 seconds at 20 ticks per second.
     */
    public static final int PABLO_BOSS_ATTACK_4_COOLDOWN_TICKS = 20 * 50;

    private static final java.util.Map<UUID, UUID> PABLO_BOSS_ABSORB_VICTIM_OF = new HashMap<>();

    private static final java.util.Map<UUID, Integer> PABLO_BOSS_ABSORB_PROGRESS = new HashMap<>();

    private static final java.util.Map<UUID, Integer> PABLO_BOSS_ABSORB_DAMAGE_TIMER = new HashMap<>();

    private static final java.util.Map<UUID, UUID> PABLO_BOSS_ABSORB_TRAPPED_OF = new HashMap<>();

    private static final java.util.Map<UUID, Vec3> PABLO_BOSS_LAUNCHED_DIR = new HashMap<>();

    private static final java.util.Map<UUID, Integer> PABLO_BOSS_LAUNCHED_PROJECTILE = new HashMap<>();

    private static final java.util.Set<UUID> QTE_TEST_PLAYERS = new HashSet<>();

    private static boolean pabloBossWasActive = false;

    private static int pabloBossBroadcastCooldown = 0;

    private static final java.util.Set<UUID> IN_BUS_PLAYERS = new HashSet<>();

    private static final String ABUELITA_COOKIE_DROPPER_TAG = "evveto_abuelita_cookie_dropper";

    /**
     * 600 ticks is 30 seconds.
     */
    private static final int ABUELITA_COOKIE_TIMEOUT_TICKS = 600;

    private static final java.util.Map<Integer, AbuelitaCookieWatch> ABUELITA_COOKIE_WATCHES = new HashMap<>();

    /**
     * Public and mutable, so it is shared with other classes; one message per UUID, and a later
     * put replaces the earlier one.
     */
    public static final java.util.Map<UUID, String> COMPASS_MESSAGE = new HashMap<>();

    /**
     * 20 * 30 = 600 ticks, or 30 seconds.
     */
    private static final int FRAN_ANGRY_DURATION_TICKS = 20 * 30;

    private static final Map<UUID, Integer> FRAN_ANGRY = new HashMap<>();

    private static final double FRAN_HIT_KNOCKBACK_STRENGTH = 6.5;

    private static final double FRAN_HIT_KNOCKBACK_VERTICAL = 1.1;

    private static final double FRAN_ANGRY_ATTACK_KNOCKBACK_STRENGTH = 7.0;

    private static final double FRAN_ANGRY_ATTACK_KNOCKBACK_VERTICAL = 1.2;

    /**
     * Public, so other classes can add UUIDs; a set holds each player at most once.
     */
    public static final Set<UUID> CANCEL_KNOCKBACK_NEXT_TICK = new HashSet<>();

    /**
     * 32 ticks is 1.6 seconds.
     */
    private static final int FAKE_EAT_DURATION_TICKS = 32;

    private static final Map<UUID, Integer> FAKE_EATING = new HashMap<>();

    private static final Map<UUID, InteractionHand> FAKE_EATING_HAND = new HashMap<>();

    private static final int EAT_DAMAGE_INTERVAL_TICKS = 20;

    private static final float EAT_DAMAGE_PER_TICK = 5.0F;

    private static final float EAT_HEALTH_THRESHOLD = 40.0F;

    private static final int CHEW_EFFECT_INTERVAL_TICKS = 4;

    private static final Map<UUID, EatingSession> EATING_SESSIONS = new HashMap<>();

    private static final Map<UUID, UUID> FRAN_SPECTATING = new HashMap<>();

    private static final String FRAN_GOAT_OWNER_TAG = "evveto_fran_goat_owner";

    private static final String SILLA_DE_RUEDAS_OWNER_TAG = "evveto_silla_de_ruedas_owner";

    private static final double SILLA_DE_RUEDAS_SPEED_MULTIPLIER = 15.0;

    private static final double SILLA_DE_RUEDAS_HOP_STRENGTH = 0.9;

    private static final float SILLA_DE_RUEDAS_CRASH_DAMAGE = 12.0F;

    private static final double SILLA_DE_RUEDAS_CRASH_KNOCKBACK = 2.0;

    /**
     * 100 ticks is 5 seconds.
     */
    private static final int SILLA_DE_RUEDAS_EXPLODE_DELAY_TICKS = 100;

    private static final int NUCLEO_EXTREMO_TARGET_PROGRESS = 50;

    private static final int NUCLEO_EXTREMO_STOP_COOLDOWN_TICKS = 100;

    /**
     * At 10 degrees per tick, one full turn takes 36 ticks; a 16-degree band is covered in 1.6
     * ticks of rotation.
     */
    private static final float NUCLEO_EXTREMO_ROTATION_SPEED_DEG_PER_TICK = 10.0F;

    private static final float NUCLEO_EXTREMO_BAND_WIDTH_DEG = 16.0F;

    /**
     * 8 ticks is 0.4 seconds.
     */
    private static final int NUCLEO_EXTREMO_LATENCY_TOLERANCE_TICKS = 8;

    private static final java.util.Map<net.minecraft.core.BlockPos, Float> NUCLEO_EXTREMO_ANGLE = new HashMap<>();

    private static final java.util.Map<net.minecraft.core.BlockPos, Boolean> NUCLEO_EXTREMO_CLOCKWISE = new HashMap<>();

    private static final java.util.Map<net.minecraft.core.BlockPos, Float> NUCLEO_EXTREMO_BAND_START = new HashMap<>();

    /**
     * Holds an end time in milliseconds, unlike the tick-based constants around it.
     */
    private static final java.util.Map<net.minecraft.core.BlockPos, Long> NUCLEO_EXTREMO_COOLDOWN_END_MS = new HashMap<>();

    private static final Map<BlockPos, Set<UUID>> NUCLEO_EXTREMO_VIEWERS = new HashMap<>();

    private static final Map<Integer, Integer> SILLA_DE_RUEDAS_EXPLODE_TIMERS = new HashMap<>();

    private static final Map<UUID, Integer> SILLA_DE_RUEDAS_LAST_RIDDEN = new HashMap<>();

    private static final double FRAN_GOAT_SPEED_MULTIPLIER = 4.0;

    private static final double FRAN_GOAT_CRASH_KNOCKBACK = 1.6;

    private static final double FRAN_GOAT_JUMP_STRENGTH = 0.70;

    /**
     * 3 * 20 = 60 ticks, or 3 seconds.
     */
    private static final int WHISTLE_MOUNT_DELAY_TICKS = 3 * 20;

    /**
     * 5 * 20 = 100 ticks, or 5 seconds.
     */
    private static final int GOAT_DESPAWN_DELAY_TICKS = 5 * 20;

    private static final Set<Integer> FRAN_GOAT_IDS = new HashSet<>();

    private static final Map<Integer, Integer> FRAN_GOAT_DESPAWN_TIMERS = new HashMap<>();

    private static final Map<UUID, PendingGoatMount> PENDING_GOAT_MOUNT = new HashMap<>();

    /**
     * Blank final: the static initializer must assign this on every path or the class does not
     * compile, and the same holds for the other uninitialized finals below.
     */
    private static final java.lang.reflect.Field LIVING_ENTITY_JUMPING_FIELD;

    private static final java.lang.reflect.Method LIVING_ENTITY_SET_FLAG_METHOD;

    private static final Map<UUID, PendingFinalBan> PENDING_FINAL_BANS;

    private static final java.util.Map<String, Long> PENDING_DOOR_CLOSES;

    private static final java.util.Set<net.minecraft.resources.ResourceLocation> SPAWN_ZONE_WHITELIST;

    private static final java.util.List<EntityType<?>> DUNGEON_MOB_TYPES;

    private static final int DUNGEON_MAX_MOBS = 30;

    private static final SyncDungeonNucleoListPayload EMPTY_DUNGEON_NUCLEO_LIST;

    private static final String BOSS_ATTACKERS_TAG = "extremosinnombre_boss_attackers";

}
