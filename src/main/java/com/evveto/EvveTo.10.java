package com.evveto;
import com.evveto.data.PvPSavedData;
import com.evveto.network.SyncFinalPvPSplashPayload;
import com.evveto.network.SyncPvPPayload;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.PacketDistributor;

@Mod("extremosinnombre")
public class EvveTo {

    // SONIDO FINAL DUEL MUSIC
    public static final Supplier<SoundEvent> FINAL_DUEL_MUSIC =
        EvveTo.SOUND_EVENTS.register("finalduel", () -> SoundEvent.createVariableRangeEvent(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "finalduel")));

    // ╔══════════════════════════════════════════════════════════════════╗
    // ║  JEFE PABLOBOSS — Machine gun                                    ║
    // ╚══════════════════════════════════════════════════════════════════╝

    /**
     * Estado del machine gun por jefe. Clave: UUID del jefe.
     * windingUp=true → cargando (25 ticks), false → disparando (70 ticks, una escopetada cada 4 ticks).
     * Se elimina si el jefe no está, pierde el rol o termina la ráfaga.
     */
    private static final class PabloBossMachineGunState {
        boolean windingUp = true;
        int ticksElapsed;
        /**
         * These fields start at 0 by Java default. Once firing begins, the aim turns from its
         * stored value toward the boss's view at most 2.5° per tick.
         */
        float facingYaw;
        float facingPitch;
    }
    private static final Map<UUID, PabloBossMachineGunState> PABLO_BOSS_MACHINE_GUN = new HashMap<>();

    /** Avanza el machine gun de todos los jefes activos. */
    private static void tickPabloBossMachineGun(MinecraftServer server) {
        if (PABLO_BOSS_MACHINE_GUN.isEmpty()) return;
        // Uses an explicit iterator so finished or orphaned states can be dropped with it.remove()
        // while iterating.
        Iterator<Map.Entry<UUID, PabloBossMachineGunState>> it = PABLO_BOSS_MACHINE_GUN.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            ServerPlayer boss = server.getPlayerList().getPlayer(entry.getKey());
            PabloBossMachineGunState state = entry.getValue();
            if (boss == null) { it.remove(); continue; }
            if (!"pablo_boss".equals(roleplayRole(boss))) { it.remove(); continue; }

            ServerLevel level = boss.serverLevel();

            if (state.windingUp) {
                // Partículas que convergen hacia el jefe mientras carga
                if (state.ticksElapsed % 3 == 0) {
                    var rng = boss.getRandom();
                    for (int i = 0; i < 3; i++) {
                        double angle = rng.nextDouble() * 2.0 * Math.PI;
                        double dist = 1.5 + rng.nextDouble() * 2.0;
                        double sx = boss.getX() + Math.cos(angle) * dist;
                        double sz = boss.getZ() + Math.sin(angle) * dist;
                        double sy = boss.getY() + rng.nextDouble() * 2.0;
                        Vec3 toBoss = boss.position().subtract(sx, sy, sz).normalize().scale(0.3);
                        level.sendParticles(ParticleTypes.CLOUD,
                                sx, sy, sz, 1, toBoss.x, toBoss.y, toBoss.z, 0.04);
                    }
                }
                state.ticksElapsed++;
                // Checked after the increment, so the wind-up lasts exactly 25 ticks. Clouds spawn
                // on ticks 0, 3, …, 24, which is 9 bursts of 3.
                if (state.ticksElapsed >= 25) {
                    state.windingUp = false;
                    state.ticksElapsed = 0;
                    level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                            SoundEvents.BREEZE_SHOOT, SoundSource.HOSTILE, 2.0F, 0.7F);
                }
            } else {
                // Termina la ráfaga tras 70 ticks
                if (state.ticksElapsed >= 70) { it.remove(); continue; }

                // Apunta hacia donde mira el boss, limitado a ±2.5°/tick
                state.facingYaw = stepTowardAngle(state.facingYaw, boss.getYRot(), 2.5F);
                // Pitch does not wrap, so it is stepped by at most 2.5° and then kept within
                // -90..90 without the yaw normalisation.
                state.facingPitch = Mth.clamp(
                        state.facingPitch + Mth.clamp(boss.getXRot() - state.facingPitch, -2.5F, 2.5F),
                        -90F, 90F);

                // Fija la orientación del jefe a la de la mira
                boss.teleportTo(level, boss.getX(), boss.getY(), boss.getZ(), state.facingYaw, state.facingPitch);

                // Dispara una "escopetada" cada 4 ticks
                if (state.ticksElapsed % 4 == 0) firePabloBossShotgunBlast(boss, state.facingYaw, state.facingPitch);
                // Firing runs on ticksElapsed 0..69 and the state is removed on the next call.
                // Blasts go out at 0, 4, …, 68, which is 18 blasts of 5 arrows, or 90 arrows per
                // burst.
                state.ticksElapsed++;
            }
        }
    }

    private static float stepTowardAngle(float current, float target, float maxStep) {
        // Normalises the difference into [-180, 180) so the aim turns the short way around. Java's
        // % keeps the sign, so 540 is added before the second %. Example: current 350, target 10
        // gives -340 → 200 → 20, clamped to 2.5, result 352.5. The result is not wrapped back into
        // 0..360.
        float diff = ((target - current) % 360f + 540f) % 360f - 180f;
        return current + Mth.clamp(diff, -maxStep, maxStep);
    }

    // Escopetada: 5 flechas dispersas hasta ±8° alrededor de la mira del jefe.
    private static void firePabloBossShotgunBlast(ServerPlayer boss, float yaw, float pitch) {
        ServerLevel level = boss.serverLevel();
        var rng = boss.getRandom();
        for (int i = 0; i < 5; i++) {
            // (nextFloat - 0.5) * 2 * 8 gives an independent offset in [-8, 8) degrees for each
            // pellet, on both axes.
            float pelletYaw = yaw + (rng.nextFloat() - 0.5F) * 2.0F * 8.0F;
            float pelletPitch = Mth.clamp(pitch + (rng.nextFloat() - 0.5F) * 2.0F * 8.0F, -90F, 90F);
            firePabloBossArrow(boss, level, pelletYaw, pelletPitch);
        }
    }

    private static void firePabloBossArrow(ServerPlayer boss, ServerLevel level, float yaw, float pitch) {
        // create may return null. The pattern match fails on null, and that pellet is skipped.
        if (!(EntityType.ARROW.create(level) instanceof Arrow arrow)) return;
        double yawRad = Math.toRadians(yaw), pitchRad = Math.toRadians(pitch);
        // Unit direction in Minecraft's convention: yaw 0 points to +Z and yaw 90 to -X, and
        // positive pitch looks down, hence dy = -sin(pitch).
        double dx = -Math.sin(yawRad) * Math.cos(pitchRad);
        double dz =  Math.cos(yawRad) * Math.cos(pitchRad);
        double dy = -Math.sin(pitchRad);
        arrow.setPos(boss.getX() - dx * 0.5, boss.getEyeY() - 0.1, boss.getZ() - dz * 0.5);
        // Speed of 3 blocks per tick along the unit direction.
        arrow.setDeltaMovement(dx * 3.0, dy * 3.0, dz * 3.0);
        arrow.setOwner(boss);
        arrow.setBaseDamage(2.5);
        // With pickup disallowed, the arrows from a burst cannot be collected.
        arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        level.addFreshEntity(arrow);
    }

    // ╔══════════════════════════════════════════════════════════════════╗
    // ║  JEFE PABLOBOSS — Comerse a un jugador                           ║
    // ╚══════════════════════════════════════════════════════════════════╝

    /** Clave: UUID del jefe. Valor: UUID del jugador al que se está comiendo. */
    private static final Map<UUID, UUID> PABLO_BOSS_EATING = new HashMap<>();
    /** Ticks hasta el siguiente daño. Clave: UUID del jugador comido. */
    private static final Map<UUID, Integer> PABLO_BOSS_EAT_DAMAGE_TIMER = new HashMap<>();
    /** Posición en que queda anclado el jugador comido. */
    private static final Map<UUID, Vec3> PABLO_BOSS_EAT_ANCHOR = new HashMap<>();
    /** Posición en que queda anclado Pablo mientras se come a su presa. */
    private static final Map<UUID, Vec3> PABLO_BOSS_EATER_ANCHOR = new HashMap<>();

    // Progreso del QTE de escape por jugador comido.
    private static final Map<UUID, Integer> PABLO_BOSS_EAT_QTE_PROGRESS = new HashMap<>();
    // Tick en que arrancó el ciclo actual del QTE de cada jugador.
    private static final Map<UUID, Integer> PABLO_BOSS_EAT_QTE_CYCLE_START = new HashMap<>();
    // Tecla del QTE actual.
    private static final Map<UUID, String> PABLO_BOSS_EAT_QTE_KEY = new HashMap<>();

    /** Empieza a comerse al jugador: ancla a ambos, inicia el daño periódico y el primer ciclo del QTE. */
    private static void startEatingPlayer(ServerPlayer boss, LivingEntity victim) {
        // The boss-keyed maps are PABLO_BOSS_EATING and PABLO_BOSS_EATER_ANCHOR. The rest are
        // keyed by the victim, and stopEatingPlayer clears the same keys.
        PABLO_BOSS_EATING.put(boss.getUUID(), victim.getUUID());
        // The first damage comes 20 ticks after the meal starts.
        PABLO_BOSS_EAT_DAMAGE_TIMER.put(victim.getUUID(), 20);
        PABLO_BOSS_EAT_QTE_PROGRESS.put(victim.getUUID(), 0);
        PABLO_BOSS_EAT_ANCHOR.put(victim.getUUID(), victim.position());
        PABLO_BOSS_EATER_ANCHOR.put(boss.getUUID(), boss.position()); // el jefe también se queda quieto mientras se come a su presa
        // Estado de animación 6 mientras come; stopEatingPlayer lo devuelve a 0.
        broadcastPabloAnimState(boss, 6);
        // Primer ciclo del QTE con progreso 0.
        startQteCycle(boss.server, victim, 0);
    }

    /** Termina la comida: limpia el estado del jefe y de la víctima y cierra el QTE. */
    private static void stopEatingPlayer(ServerPlayer boss, LivingEntity victim) {
        // Map removals on absent keys do nothing, so repeated calls only re-send the animation
        // state and the close packet.
        PABLO_BOSS_EATING.remove(boss.getUUID());
        PABLO_BOSS_EAT_DAMAGE_TIMER.remove(victim.getUUID());
        PABLO_BOSS_EAT_QTE_PROGRESS.remove(victim.getUUID());
        PABLO_BOSS_EAT_QTE_CYCLE_START.remove(victim.getUUID());
        PABLO_BOSS_EAT_QTE_KEY.remove(victim.getUUID());
        PABLO_BOSS_EAT_ANCHOR.remove(victim.getUUID());
        PABLO_BOSS_EATER_ANCHOR.remove(boss.getUUID());
        // Vuelve al estado de animación 0.
        broadcastPabloAnimState(boss, 0);
        // Cierra el QTE en el cliente de la víctima.
        if (victim instanceof ServerPlayer sp) {
            // Only a player victim has a client to close the QTE on.
            net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(sp,
                    new com.evveto.network.SyncPabloBossQtePayload(false, 0,
                            24, ""));
        }
    }

    // ╔══════════════════════════════════════════════════════════════════╗
    // ║  JEFE PABLOBOSS — Fase 2: intro y absorción                      ║
    // ║  Se activa cuando la vida del jefe baja a 512 o menos. Durante   ║
    // ║  la intro (200 ticks) el jefe queda anclado; después empieza la  ║
    // ║  absorción.                                                      ║
    // ╚══════════════════════════════════════════════════════════════════╝

    private static final Set<UUID> PABLO_BOSS_PHASE2_ACTIVATED = new HashSet<>();
    /** Ticks transcurridos en la intro de transformación. Clave: UUID del jefe. */
    private static final Map<UUID, Integer> PABLO_BOSS_PHASE2_INTRO_TICKS = new HashMap<>();
    /** Posición anclada durante la intro de transformación. Clave: UUID del jefe. */
    private static final Map<UUID, Vec3> PABLO_BOSS_PHASE2_INTRO_ANCHOR = new HashMap<>();
    /** Posición anclada durante la absorción de la fase 2. Clave: UUID del jefe. */
    private static final Map<UUID, Vec3> PABLO_BOSS_PHASE2_ABSORB_ANCHOR = new HashMap<>();
    /** Jefes cuya absorción ya empezó. */
    private static final Set<UUID> PABLO_BOSS_PHASE2_ABSORB_STARTED = new HashSet<>();
    /** Ticks transcurridos en la absorción. */
    private static final Map<UUID, Integer> PABLO_BOSS_PHASE2_ABSORB_ELAPSED = new HashMap<>();

    public static void forcePhase2Intro(ServerPlayer boss) {
        // Idempotent. It bypasses the health threshold and the eating check in
        // tickPabloBossPhase2Check.
        if (PABLO_BOSS_PHASE2_ACTIVATED.contains(boss.getUUID())) return;
        PABLO_BOSS_PHASE2_ACTIVATED.add(boss.getUUID());
        PABLO_BOSS_PHASE2_INTRO_TICKS.put(boss.getUUID(), 0);
    }

    private static void tickPabloBossPhase2Check(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (!"pablo_boss".equals(roleplayRole(p))) continue;
            if (PABLO_BOSS_PHASE2_ACTIVATED.contains(p.getUUID())) continue;
            if (PABLO_BOSS_EATING.containsKey(p.getUUID())) continue; // no interrumpe una comida en curso
            // La fase 2 se activa cuando la vida baja a 512 o menos.
            if (p.getHealth() <= 512) {
                PABLO_BOSS_PHASE2_ACTIVATED.add(p.getUUID());
                PABLO_BOSS_PHASE2_INTRO_TICKS.put(p.getUUID(), 0);
            }
        }
    }

    private static void tickPabloBossPhase2Intro(MinecraftServer server) {
        if (PABLO_BOSS_PHASE2_INTRO_TICKS.isEmpty()) return;
        Iterator<Map.Entry<UUID, Integer>> it = PABLO_BOSS_PHASE2_INTRO_TICKS.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            ServerPlayer boss = server.getPlayerList().getPlayer(entry.getKey());
            // Only intro state is dropped. The UUID stays in PABLO_BOSS_PHASE2_ACTIVATED, so
            // neither the health check nor forcePhase2Intro starts the intro again.
            if (boss == null) { PABLO_BOSS_PHASE2_INTRO_ANCHOR.remove(entry.getKey()); it.remove(); continue; }

            int t = entry.getValue();
            // One-time setup runs only on the first intro tick. The counter goes 0..200 and
            // absorption starts on the 201st call.
            if (t == 0) {
                // Al empezar: rugido, fundido de la música, aviso global y ancla.
                boss.serverLevel().playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                        SoundEvents.WARDEN_ROAR, SoundSource.HOSTILE, 4.0F, 0.5F);
                // Funde la música de la fase anterior.
                silencePabloBossMusicForPhase2Transition(boss);
                boss.serverLevel().getServer().getPlayerList().broadcastSystemMessage(
                        net.minecraft.network.chat.Component.literal("¡APARTAOS TAN RAPIDO COMO PODAIS DE EL, ESTA ABSORVIENDO TODO!").withStyle(net.minecraft.ChatFormatting.RED), false);
                PABLO_BOSS_PHASE2_INTRO_ANCHOR.put(boss.getUUID(), boss.position());
            }

            // Mantiene al jefe inmóvil en el ancla durante la intro.
            Vec3 introAnchor = PABLO_BOSS_PHASE2_INTRO_ANCHOR.get(boss.getUUID());
            if (introAnchor != null) {
                // Re-pins the boss every tick and clears velocity so no motion carries over
                // between ticks.
                boss.teleportTo(introAnchor.x, introAnchor.y, introAnchor.z);
                boss.setDeltaMovement(Vec3.ZERO);
                // Evita acumular daño de caída.
                boss.fallDistance = 0.0F;
            }

            // Partículas blancas alrededor del jefe cada 3 ticks.
            if (t % 3 == 0) {
                var rng = boss.getRandom();
                var whiteDust = new net.minecraft.core.particles.DustParticleOptions(
                        new org.joml.Vector3f(1.0F, 1.0F, 1.0F), 1.0F);
                for (int i = 0; i < 6; i++) {
                    // Spread is ±1.75 blocks horizontally and 0..2.5 blocks up from the feet.
                    double ox = (rng.nextDouble() - 0.5) * 3.5;
                    double oy = rng.nextDouble() * 2.5;
                    double oz = (rng.nextDouble() - 0.5) * 3.5;
                    boss.serverLevel().sendParticles(whiteDust,
                            boss.getX() + ox, boss.getY() + oy, boss.getZ() + oz,
                            1, 0, 0, 0, 0);
                }
            }

            if (t >= 200) {
                // Tras 200 ticks empieza la absorción desde la posición anclada.
                it.remove();
                // The absorb anchor is taken from boss.position(), which equals the intro anchor
                // because the boss was pinned there earlier this tick.
                PABLO_BOSS_PHASE2_INTRO_ANCHOR.remove(boss.getUUID());
                startPhase2Absorb(boss);
            } else {
                entry.setValue(t + 1);
            }
        }
    }

    private static void startPhase2Absorb(ServerPlayer boss) {
        PABLO_BOSS_PHASE2_ABSORB_STARTED.add(boss.getUUID());
        PABLO_BOSS_PHASE2_ABSORB_ELAPSED.put(boss.getUUID(), 0);
        PABLO_BOSS_PHASE2_ABSORB_ANCHOR.put(boss.getUUID(), boss.position());
        // Estado de animación 3 durante la absorción.
        broadcastPabloAnimState(boss, 3);
    }

    /** Funde la música de la fase actual sin arrancar otra pista. */
    private static void silencePabloBossMusicForPhase2Transition(ServerPlayer boss) {
        Integer currentPhase = PABLO_BOSS_MUSIC_PHASE.remove(boss.getUUID());
        // The loop flag must be read before PABLO_BOSS_MUSIC_IS_LOOP is cleared two lines below.
        // After this, only the fade state refers to the old clip.
        boolean wasLoop = PABLO_BOSS_MUSIC_IS_LOOP.getOrDefault(boss.getUUID(), false);
        PABLO_BOSS_MUSIC_TIMER.remove(boss.getUUID());
        PABLO_BOSS_MUSIC_IS_LOOP.remove(boss.getUUID());
        // With no current phase there is nothing to fade, and no new track is ever started here.
        if (currentPhase != null) beginMusicFadeOut(boss, currentPhase, wasLoop);
    }

    // ╔══════════════════════════════════════════════════════════════════╗
    // ║  APARICIÓN DEL JEFE FINAL PABLOBOSS                              ║
    // ╚══════════════════════════════════════════════════════════════════╝

    /**
     * Envía a todos los jugadores el splash de aparición del jefe.
     */
    public static void broadcastPabloBossSpawnSplash(MinecraftServer server) {
        // One payload instance is shared by every send.
        var payload = new com.evveto.network.SyncPabloBossSpawnSplashPayload();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(p, payload);
        }
    }

    // ╔══════════════════════════════════════════════════════════════════╗
    // ║  PvP FINAL                                                       ║
    // ╚══════════════════════════════════════════════════════════════════╝

    /**
     * Activa el PvP global y avisa a todos los clientes con el splash
     */
    public static void activateFinalPvP(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        PvPSavedData pvpData = PvPSavedData.get(overworld);
        // The saved flag is set before clients are told, so the server state already matches what
        // they receive.
        pvpData.setPvPActive(true);
        var splashPayload = new SyncFinalPvPSplashPayload();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(p, new SyncPvPPayload(true, false));
            PacketDistributor.sendToPlayer(p, splashPayload);
        }
        // Arranca la música del duelo y la repite mientras dure el PvP.
        startFinalPvPMusic(server);
    }

    /**
     * Desactiva el PvP global y notifica a todos los clientes.
     */
    public static void deactivateFinalPvP(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        PvPSavedData pvpData = PvPSavedData.get(overworld);
        pvpData.setPvPActive(false);

        // Para la música del duelo en todos los clientes y apaga el bucle.
        finalPvPMusicActive = false;
        finalPvPMusicTimer = 0;

        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(p, new SyncPvPPayload(false, false));
            // Corta solo la música del duelo final; no toca la música normal de los jugadores.
            p.connection.send(new ClientboundStopSoundPacket(FINAL_DUEL_MUSIC.get().getLocation(), SoundSource.RECORDS));
        }
    }

    // === MÚSICA DEL DUELO FINAL PvP ===
    private static boolean finalPvPMusicActive = false;
    private static int finalPvPMusicTimer = 0;

    private static void startFinalPvPMusic(MinecraftServer server) {
        finalPvPMusicActive = true;
        // Resetting the timer puts the first repeat 4390 ticks after this immediate play.
        finalPvPMusicTimer = 0;
        playFinalPvPMusicOnce(server);
    }

    /** Reproduce la música del duelo final una sola vez a todos los jugadores. */
    private static void playFinalPvPMusicOnce(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // En la categoría RECORDS.
            overworld.playSound(null, p.getX(), p.getY(), p.getZ(),
                FINAL_DUEL_MUSIC.get(), SoundSource.RECORDS, 0.4f, 1.0f);
        }
    }

    /**
     * Llamado cada tick: mientras el PvP final esté activo, repite la música del duelo
     * desde el inicio cada 4390 ticks.
     */
    private static void tickFinalPvPMusic(MinecraftServer server) {
        // Nothing advances while the duel music is off.
        if (!finalPvPMusicActive) return;
        finalPvPMusicTimer++;
        // 4390 ticks ≈ 3 min 39,5 s
        if (finalPvPMusicTimer >= 4390) {
            finalPvPMusicTimer = 0;
            playFinalPvPMusicOnce(server);
        }
    }

    /** Contador de la música de cada jefe. */
    private static final Map<UUID, Integer> PABLO_BOSS_MUSIC_TIMER = new HashMap<>();
    /** Fase de la música actual de cada jefe. */
    private static final Map<UUID, Integer> PABLO_BOSS_MUSIC_PHASE = new HashMap<>();
    /** Si el fragmento actual de la fase es loop (true) o intro (false) */
    private static final Map<UUID, Boolean> PABLO_BOSS_MUSIC_IS_LOOP = new HashMap<>();

    /** Fundido de salida de la música anterior: ticks transcurridos. Clave: UUID del jefe. */
    private static final Map<UUID, Integer> PABLO_BOSS_MUSIC_FADE_TICKS = new HashMap<>();
    /** Fase del clip del fundido. */
    private static final Map<UUID, Integer> PABLO_BOSS_MUSIC_FADE_PHASE = new HashMap<>();
    /** Si el clip en fundido es de loop (true) o intro (false). */
    private static final Map<UUID, Boolean> PABLO_BOSS_MUSIC_FADE_IS_LOOP = new HashMap<>();

    /** Arranca la intro de la música de una fase; si sonaba otra fase, la funde de salida. */
    public static void startPabloBossMusic(ServerPlayer boss, int phase) {
        // Asking for the phase already playing skips the fade but still restarts its intro from
        // timer 0.
        Integer previousPhase = PABLO_BOSS_MUSIC_PHASE.get(boss.getUUID());
        if (previousPhase != null && previousPhase.intValue() != phase) {
            boolean wasLoop = PABLO_BOSS_MUSIC_IS_LOOP.getOrDefault(boss.getUUID(), false);
            // Fade maps are keyed by boss, so a new fade replaces any fade already running for
            // that boss.
            beginMusicFadeOut(boss, previousPhase, wasLoop);
        }
        PABLO_BOSS_MUSIC_PHASE.put(boss.getUUID(), phase);
        PABLO_BOSS_MUSIC_TIMER.put(boss.getUUID(), 0);
        // Every phase starts from its intro clip, never directly from its loop.
        PABLO_BOSS_MUSIC_IS_LOOP.put(boss.getUUID(), false);
        playPabloBossMusicTrack(boss, phase, false);
    }

    private static void beginMusicFadeOut(ServerPlayer boss, int oldPhase, boolean oldWasLoop) {
        PABLO_BOSS_MUSIC_FADE_TICKS.put(boss.getUUID(), 0);
        PABLO_BOSS_MUSIC_FADE_PHASE.put(boss.getUUID(), oldPhase);
        PABLO_BOSS_MUSIC_FADE_IS_LOOP.put(boss.getUUID(), oldWasLoop);
    }

    /** Avanza los fundidos: cada 6 ticks repite la pista vieja más baja y a los 30 ticks la corta. */
    private static void tickPabloBossMusicFade(MinecraftServer server) {
        if (PABLO_BOSS_MUSIC_FADE_TICKS.isEmpty()) return;
        // Se recorre una copia porque el mapa se modifica dentro del bucle.
        for (var entry : new HashMap<>(PABLO_BOSS_MUSIC_FADE_TICKS).entrySet()) {
            ServerPlayer boss = server.getPlayerList().getPlayer(entry.getKey());
            // Falls back to phase 1 and the intro clip if the fade's side maps lack this boss.
            int fadePhase = PABLO_BOSS_MUSIC_FADE_PHASE.getOrDefault(entry.getKey(), 1);
            boolean fadeIsLoop = PABLO_BOSS_MUSIC_FADE_IS_LOOP.getOrDefault(entry.getKey(), false);
            // Fade steps: the old track replays on t = 6, 12, 18, 24 with volumes 0.4, 0.3, 0.2,
            // 0.1. It is stopped on t = 30.
            int t = entry.getValue() + 1;
            if (boss != null && t < 30) {
                if (t % 6 == 0) {
                    float remainingFrac = 1.0F - t / 30.0F;
                    SoundEvent track = resolveMusicTrack(fadePhase, fadeIsLoop);
                    // The 0.05 floor keeps a replay audible. With the steps above it is never
                    // reached.
                    float fadeVolume = Math.max(0.05F, 0.5F * remainingFrac);
                    for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                        p.serverLevel().playSound(null, p.getX(), p.getY(), p.getZ(),
                                track, SoundSource.RECORDS, fadeVolume, 1.0F);
                    }
                }
                PABLO_BOSS_MUSIC_FADE_TICKS.put(entry.getKey(), t);
                continue;
            }
            // If the boss is offline, the fade state is dropped without sending a stop.
            if (boss != null) {
                sendStopMusicPacket(boss, fadePhase, fadeIsLoop);
            }
            PABLO_BOSS_MUSIC_FADE_TICKS.remove(entry.getKey());
            PABLO_BOSS_MUSIC_FADE_PHASE.remove(entry.getKey());
            PABLO_BOSS_MUSIC_FADE_IS_LOOP.remove(entry.getKey());
        }
    }
}
