package com.evveto;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.PacketDistributor;

//Mod principal de Minecraft Extremos Sin Nombre
@Mod("extremosinnombre")
public class EvveTo {
    // Musica y loops de la fase 1 del boss pablo
    public static final Supplier<SoundEvent> PABLO_BOSS_MUSIC_P1_INTRO = SOUND_EVENTS.register("pablo_bossp1_intro", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "pablo_bossp1_intro")));
    public static final Supplier<SoundEvent> PABLO_BOSS_MUSIC_P1_LOOP = SOUND_EVENTS.register("pablo_bossp1_loop",
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "pablo_bossp1_loop")));
    // Musica y loops de la fase 2 del boss pablo
    public static final Supplier<SoundEvent> PABLO_BOSS_MUSIC_P2_INTRO = SOUND_EVENTS.register("pablo_bossp2_intro",
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "pablo_bossp2_intro")));
    public static final Supplier<SoundEvent> PABLO_BOSS_MUSIC_P2_LOOP = SOUND_EVENTS.register("pablo_bossp2_loop",
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "pablo_bossp2_loop")));

    // Mapea quien está atrapado por que boss
    // Boss a jugador capturado
    private static final Map<UUID, UUID> PABLO_BOSS_EATING = new HashMap<>();
    // Contador para saber cuando el jugador recibe daño por vez
    private static final Map<UUID, Integer> PABLO_BOSS_EAT_DAMAGE_TIMER = new HashMap<>();
    // Guarda la posición exacta del jugador para que no se mueva
    private static final Map<UUID, Vec3> PABLO_BOSS_EAT_ANCHOR = new HashMap<>();
    // Guarda la posición exacta del pablo boss mientras devora
    private static final Map<UUID, Vec3> PABLO_BOSS_EATER_ANCHOR = new HashMap<>();
    // Progreso de la qte del jugador
    private static final Map<UUID, Integer> PABLO_BOSS_EAT_QTE_PROGRESS = new HashMap<>();
    // Momento exacto en que se lanzó la qte para poder verificar si llego a tiempo
    private static final Map<UUID, Integer> PABLO_BOSS_EAT_QTE_CYCLE_START = new HashMap<>();
    // Tecla necesaria que se pidió presionar
    private static final Map<UUID, String> PABLO_BOSS_EAT_QTE_KEY = new HashMap<>();
    // Teclas validas del movimiento
    private static final String[] QTE_KEYS = { "W", "A", "S", "D" };
    // Ancla para mantener quieto al boss mientras absorbe
    private static final Map<UUID, Vec3> PABLO_BOSS_PHASE2_ABSORB_ANCHOR = new HashMap<>();
    // Bosses que ya completaron la absorción y están en fase 2
    private static final Set<UUID> PABLO_BOSS_PHASE2 = new HashSet<>();
    // Lista de todos los jugadores que están siendo absorbido justo ahora
    private static final Set<UUID> PABLO_BOSS_PHASE2_VICTIMS = new HashSet<>();
    // Relación de victima de acuerdo a que boss
    private static final Map<UUID, UUID> PABLO_BOSS_PHASE2_VICTIM_OF = new HashMap<>();
    // Bosses que ya iniciaron la absorción de fase 2
    private static final Set<UUID> PABLO_BOSS_PHASE2_ABSORB_STARTED = new HashSet<>();
    // Contador de ticks transcurridos desde que inició la absorción
    private static final Map<UUID, Integer> PABLO_BOSS_PHASE2_ABSORB_ELAPSED = new HashMap<>();
    
    // Contador de ticks para saber que tan atrás va en la canción del boss
    private static final Map<UUID, Integer> PABLO_BOSS_MUSIC_TIMER = new HashMap<>();
    // En qué fase está la música (1 o 2)
    private static final Map<UUID, Integer> PABLO_BOSS_MUSIC_PHASE = new HashMap<>();
    // Si ya pasó el intro y va en loop
    private static final Map<UUID, Boolean> PABLO_BOSS_MUSIC_IS_LOOP = new HashMap<>();
    // Salto bomba de Pablo Boss en curso
    private static final Map<UUID, Integer> PABLO_BOSS_BOMB_JUMP = new HashMap<>();
    // Guarda a qué altura se queda quieto en el aire durante el salto
    private static final Map<UUID, Double> PABLO_BOSS_BOMB_JUMP_HOVER_Y = new HashMap<>();
    // Jugadores que están en la prueba de QTE
    private static final Set<UUID> QTE_TEST_PLAYERS = new HashSet<>();

    // Devuelve el SonidoEvent correcto en base a la fase actual y si estamos en el loop o el intro
    private static net.minecraft.sounds.SoundEvent resolveMusicTrack(int phase, boolean isLoop) {
        // Any phase of 2 or more uses the phase 2 tracks. Everything else, including 0 or
        // negatives, falls back to phase 1.
        if (phase >= 2) {
            return isLoop ? PABLO_BOSS_MUSIC_P2_LOOP.get() : PABLO_BOSS_MUSIC_P2_INTRO.get();
        }
        return isLoop ? PABLO_BOSS_MUSIC_P1_LOOP.get() : PABLO_BOSS_MUSIC_P1_INTRO.get();
    }

    // Manda a todos los clientes el paquete para detener el track
    private static void sendStopMusicPacket(ServerPlayer boss, int phase, boolean isLoop) {
        var track = resolveMusicTrack(phase, isLoop);
        for (ServerPlayer p : boss.server.getPlayerList().getPlayers()) {
            // The stop only works if location and source match how the track was played.
            // playPabloBossMusicTrack also uses SoundSource.RECORDS.
            p.connection.send(new ClientboundStopSoundPacket(track.getLocation(), SoundSource.RECORDS));
        }
    }

    // Reproduce la música en todos los clientes
    private static void playPabloBossMusicTrack(ServerPlayer boss, int phase, boolean isLoop) {
        SoundEvent track = resolveMusicTrack(phase, isLoop);
        for (ServerPlayer p : boss.server.getPlayerList().getPlayers()) {
            // The sound plays at each player's own position, so every connected player hears it
            // regardless of distance to the boss.
            p.serverLevel().playSound(null, p.getX(), p.getY(), p.getZ(),
                    track, SoundSource.RECORDS, 0.5f, 1.0f);
        }
    }
    
    // Detiene la música del boss y borra su estado
    public static void stopPabloBossMusic(ServerPlayer boss) {
        // Obtener qué track estaba sonando antes de borrar los datos
        Integer phase = PABLO_BOSS_MUSIC_PHASE.remove(boss.getUUID());
        // isLoop is read before the removals, so the stop packet targets the track that was
        // actually playing.
        boolean isLoop = PABLO_BOSS_MUSIC_IS_LOOP.getOrDefault(boss.getUUID(), false);
        PABLO_BOSS_MUSIC_TIMER.remove(boss.getUUID());
        PABLO_BOSS_MUSIC_IS_LOOP.remove(boss.getUUID());
        // Returning here sends no packet when no phase was recorded, for example when music never
        // started or was already stopped.
        if (phase == null) return;
        // Logica para cortar los sonidos
        sendStopMusicPacket(boss, phase, isLoop);
    }

    // Cuenta los ticks de la música y al terminar cada segmento reproduce el loop; si el boss ya no está, la detiene
    private static void tickPabloBossMusic(MinecraftServer server) {
        if (PABLO_BOSS_MUSIC_TIMER.isEmpty()) return;
        // This iterates a copy because entries are removed during the loop. Removing from the live
        // HashMap while iterating it would throw ConcurrentModificationException.
        for (var entry : new HashMap<>(PABLO_BOSS_MUSIC_TIMER).entrySet()) {
            ServerPlayer boss = server.getPlayerList().getPlayer(entry.getKey());
            // If the boss is offline or no longer has the pablo_boss role, its music state is
            // dropped. The stop packet is only sent when the boss is online, because the player
            // list is reached through boss.server.
            if (boss == null || !"pablo_boss".equals(roleplayRole(boss))) {
                Integer phase = PABLO_BOSS_MUSIC_PHASE.get(entry.getKey());
                boolean wasLoop = PABLO_BOSS_MUSIC_IS_LOOP.getOrDefault(entry.getKey(), false);
                if (boss != null && phase != null) {
                    sendStopMusicPacket(boss, phase, wasLoop);
                }
                PABLO_BOSS_MUSIC_TIMER.remove(entry.getKey());
                PABLO_BOSS_MUSIC_PHASE.remove(entry.getKey());
                PABLO_BOSS_MUSIC_IS_LOOP.remove(entry.getKey());
                continue;
            }
            
            int phase = PABLO_BOSS_MUSIC_PHASE.getOrDefault(entry.getKey(), 1);
            boolean isLoop = PABLO_BOSS_MUSIC_IS_LOOP.getOrDefault(entry.getKey(), false);
            int segmentLength;
            if (phase >= 2) {
                // These are segment lengths in ticks. At 20 ticks per second, 5456 ticks is about
                // 272.8 s. The timer must reach this before the loop track is started again.
                segmentLength = isLoop ? 5628 : 5670;
            } else {
                segmentLength = isLoop ? 5424 : 5456;
            }
            int elapsed = entry.getValue() + 1;
            if (elapsed >= segmentLength) {
                // The intro is not stopped here, because its length has run out. The loop starts
                // at timer 0 and replays every time its own length elapses.
                if (!isLoop) {
                    // El intro terminó, continuamos directo con el LOOP (sin cortar sonidos)
                    PABLO_BOSS_MUSIC_IS_LOOP.put(entry.getKey(), true);
                    playPabloBossMusicTrack(boss, phase, true);
                    PABLO_BOSS_MUSIC_TIMER.put(entry.getKey(), 0);
                } else {
                    // El loop terminó, repetimos el loop
                    playPabloBossMusicTrack(boss, phase, true);
                    PABLO_BOSS_MUSIC_TIMER.put(entry.getKey(), 0);
                }
            } else {
                PABLO_BOSS_MUSIC_TIMER.put(entry.getKey(), elapsed);
            }
        }
    }
    // Pone las vidas de todos los jugadores conectados en 4
    private static void triggerPhase2GlobalPunishment(MinecraftServer server) {
        // This covers every online player, including the boss. The command runs at permission
        // level 4 with its output suppressed.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            String playerName = p.getGameProfile().getName();
            // Ejecuta el comando con permisos de operador y sin salida
            server.getCommands().performPrefixedCommand(
                server.createCommandSourceStack().withPermission(4).withSuppressedOutput(), 
                "lives broken set " + playerName + " 4"
            );
        }
    }

    // Gestiona la absorción de fase 2: jala a los jugadores cercanos hacia el boss y se los come
    private static void tickPabloBossPhase2Absorb(MinecraftServer server) {
        for (UUID bossUuid : new java.util.ArrayList<>(PABLO_BOSS_PHASE2_ABSORB_STARTED)) {
            ServerPlayer boss = server.getPlayerList().getPlayer(bossUuid);
            // An offline boss loses its absorb state without entering phase 2. Its victims are
            // released in the victim loop, because the boss lookup there fails.
            if (boss == null) {
                PABLO_BOSS_PHASE2_ABSORB_STARTED.remove(bossUuid);
                PABLO_BOSS_PHASE2_ABSORB_ELAPSED.remove(bossUuid);
                PABLO_BOSS_PHASE2_ABSORB_ANCHOR.remove(bossUuid);
                continue;
            }
            
            // Teletransporta de nuevo al boss al ancla para que no se mueva
            Vec3 absorbAnchor = PABLO_BOSS_PHASE2_ABSORB_ANCHOR.get(bossUuid);
            if (absorbAnchor != null) {
                // The boss is pinned to its anchor every tick with velocity and fall distance
                // cleared, so it stays still during the absorb.
                boss.teleportTo(absorbAnchor.x, absorbAnchor.y, absorbAnchor.z);
                boss.setDeltaMovement(Vec3.ZERO);
                boss.fallDistance = 0f;
            }
            
            // Busca a cualquier jugador a 100 bloques que aún no sea victima
            for (ServerPlayer nearby : boss.serverLevel().getEntitiesOfClass(ServerPlayer.class, new AABB(
                        boss.getX() - 100, boss.getY() - 100, boss.getZ() - 100,
                        boss.getX() + 100, boss.getY() + 100, boss.getZ() + 100),
                    e -> e != boss && !PABLO_BOSS_PHASE2_VICTIM_OF.containsKey(e.getUUID()))) {
                PABLO_BOSS_PHASE2_VICTIMS.add(nearby.getUUID());
                PABLO_BOSS_PHASE2_VICTIM_OF.put(nearby.getUUID(), bossUuid);
                PABLO_BOSS_EAT_QTE_PROGRESS.put(nearby.getUUID(), 0);
                // Each new victim starts at progress 0 with a fresh QTE cycle.
                startQteCycle(server, nearby, 0);
            }
            
            // Actualizar el contador de ticks
            int elapsed = PABLO_BOSS_PHASE2_ABSORB_ELAPSED.getOrDefault(bossUuid, 0) + 1;
            PABLO_BOSS_PHASE2_ABSORB_ELAPSED.put(bossUuid, elapsed);
        }
        
        // Mueve hacia el boss a todos los que está absorbiendo simultaneamente
        if (!PABLO_BOSS_PHASE2_VICTIMS.isEmpty()) {
            for (UUID victimUuid : new java.util.ArrayList<>(PABLO_BOSS_PHASE2_VICTIMS)) {
                // Vinculación de victima y de acuerdo al boss
                UUID bossUuid = PABLO_BOSS_PHASE2_VICTIM_OF.get(victimUuid);
                ServerPlayer boss = bossUuid != null ? server.getPlayerList().getPlayer(bossUuid) : null;
                var victim = boss != null ? findAbsorbEntity(boss.serverLevel(), victimUuid) : null;
                
                // A victim is released when its boss is gone or it cannot be found in the boss's
                // level.
                if (boss == null || victim == null) {
                    clearPhase2Victim(victimUuid, victim);
                    continue;
                }
                // Jala a la victima hacia el boss y si llega a 3 bloques se la come
                Vec3 toBoss = boss.position().subtract(victim.position());
                double dist = toBoss.length();

                if (dist <= 3) {
                    // Mata a la victima y cura al boss
                    victim.hurt(boss.serverLevel().damageSources().generic(), 1.7014117E38F);
                    boss.setHealth(Math.min(boss.getMaxHealth(), boss.getHealth() + 250.0f));
                    boss.serverLevel().playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                        SoundEvents.GENERIC_EAT, SoundSource.HOSTILE, 1.5f, 0.5f);
                    clearPhase2Victim(victimUuid, victim);
                } else {
                    // Jalón pequeño por tick
                    Vec3 pull = toBoss.scale(Math.min(0.05 / Math.max(0.01, dist), 1.0));
                    victim.teleportTo(victim.getX() + pull.x, victim.getY() + pull.y, victim.getZ() + pull.z);
                    // Velocity and fall distance are cleared, so the small teleport steps do not
                    // build up motion or fall damage.
                    victim.setDeltaMovement(Vec3.ZERO);
                    victim.fallDistance = 0f;
                }
            }
        }
        
        for (UUID bossUuid : new java.util.ArrayList<>(PABLO_BOSS_PHASE2_ABSORB_STARTED)) {
            boolean stillPulling = PABLO_BOSS_PHASE2_VICTIM_OF.containsValue(bossUuid);
            int elapsed = PABLO_BOSS_PHASE2_ABSORB_ELAPSED.getOrDefault(bossUuid, 0);
            // Máximo 400 ticks (20 segundos) de absorción
            boolean timedOut = elapsed >= 400;
            // Esperar unos 40 ticks antes de terminar la fase
            boolean gracePassed = elapsed >= 40;
            // This reduces to timedOut || (!stillPulling && gracePassed). With no victims at
            // elapsed 10, the boss waits until tick 40; with victims still pulling, it ends at
            // tick 400.
            if ((!stillPulling || timedOut) && (gracePassed || timedOut)) {
                // Absorción terminada
                PABLO_BOSS_PHASE2.add(bossUuid);
                PABLO_BOSS_PHASE2_ABSORB_STARTED.remove(bossUuid);
                PABLO_BOSS_PHASE2_ABSORB_ELAPSED.remove(bossUuid);
                PABLO_BOSS_PHASE2_ABSORB_ANCHOR.remove(bossUuid);
                ServerPlayer boss = server.getPlayerList().getPlayer(bossUuid);
                // An offline boss is still marked as phase 2, but it gets no heal, music change or
                // punishment.
                if (boss != null) {
                    // Vida completa al terminar todo
                    boss.setHealth(boss.getMaxHealth());
                    broadcastPabloAnimState(boss, 0);
                    startPabloBossMusic(boss, 2); // Musica de fase 2
                    triggerPhase2GlobalPunishment(server);
                }
            }
        }
    }

    // Libera a un jugador de ser victima para que ya no este siendo jalado por pablo boss
    private static void clearPhase2Victim(UUID victimUuid, LivingEntity victim) {
        PABLO_BOSS_PHASE2_VICTIMS.remove(victimUuid);
        PABLO_BOSS_PHASE2_VICTIM_OF.remove(victimUuid);
        PABLO_BOSS_EAT_QTE_PROGRESS.remove(victimUuid);
        PABLO_BOSS_EAT_QTE_CYCLE_START.remove(victimUuid);
        PABLO_BOSS_EAT_QTE_KEY.remove(victimUuid);
        if (victim instanceof ServerPlayer victimPlayer) {
            // The hide payload passes 24, the same window length that startQteCycle sends.
            PacketDistributor.sendToPlayer(victimPlayer,
                    new com.evveto.network.SyncPabloBossQtePayload(false,
                            0, 24, ""));
        }
    }

    //Inicia el ciclo de quickTimeEvent para el boss cuando se come a un jugador
    private static void startQteCycle(MinecraftServer server, LivingEntity victim, int progress) {
        // The start tick is the reference for both the 24-tick timeout and the 13–19 press window.
        PABLO_BOSS_EAT_QTE_CYCLE_START.put(victim.getUUID(), server.getTickCount());
        // Elige al azar la tecla que el jugador debe presionar
        String key = QTE_KEYS[victim.getRandom().nextInt(QTE_KEYS.length)];
        PABLO_BOSS_EAT_QTE_KEY.put(victim.getUUID(), key);
        if (victim instanceof ServerPlayer victimPlayer) {
            PacketDistributor.sendToPlayer(victimPlayer,
                    new com.evveto.network.SyncPabloBossQtePayload(true,
                            progress, 24, key));
        }
    }

    // Procesa cada tick a los jugadores que el boss está comiendo
    private static void tickPabloBossEating(MinecraftServer server) {
        if (PABLO_BOSS_EATING.isEmpty()) {
            return;
        }
        for (var entry : new java.util.ArrayList<>(PABLO_BOSS_EATING.entrySet())) {
            ServerPlayer boss = server.getPlayerList().getPlayer(entry.getKey());
            var victim = boss != null ? findAbsorbEntity(boss.serverLevel(), entry.getValue()) : null;
            
            if (boss == null || victim == null || !victim.isAlive()) {
                // Only a dead victim with an online boss goes through stopEatingPlayer. A missing
                // boss or victim is cleaned up by hand from the map entry's UUIDs.
                if (boss != null && victim != null) {
                    stopEatingPlayer(boss, victim);
                } else {
                    // Limpia todas las variables del jugador capturado
                    PABLO_BOSS_EATING.remove(entry.getKey());
                    PABLO_BOSS_EAT_DAMAGE_TIMER.remove(entry.getValue());
                    PABLO_BOSS_EAT_QTE_PROGRESS.remove(entry.getValue());
                    PABLO_BOSS_EAT_QTE_CYCLE_START.remove(entry.getValue());
                    PABLO_BOSS_EAT_ANCHOR.remove(entry.getValue());
                }
                continue;
            }
            
            // Congela al jugador en su lugar para que no pueda moverse
            Vec3 anchor = PABLO_BOSS_EAT_ANCHOR.get(victim.getUUID());
            if (anchor != null) {
                victim.teleportTo(anchor.x, anchor.y, anchor.z);
                victim.setDeltaMovement(Vec3.ZERO);
                victim.fallDistance = 0f;
            }
            
            // Mantiene al boss congelado en su posición mientras devora
            Vec3 eaterAnchor = PABLO_BOSS_EATER_ANCHOR.get(boss.getUUID());
            if (eaterAnchor != null) {
                boss.teleportTo(eaterAnchor.x, eaterAnchor.y, eaterAnchor.z);
                boss.setDeltaMovement(Vec3.ZERO);
                boss.fallDistance = 0f;
            }
            
            // With the default of 20, the first hit lands on the 20th tick of eating. After that,
            // 3 damage lands every 20 ticks.
            int remaining = PABLO_BOSS_EAT_DAMAGE_TIMER.getOrDefault(victim.getUUID(), 20);
            remaining--;
            if (remaining <= 0) {
                // Daño directo
                float healthBefore = victim.getHealth();
                victim.hurt(boss.serverLevel().damageSources().generic(), 3.0f);
                boss.serverLevel().sendParticles(ParticleTypes.DAMAGE_INDICATOR,
                    victim.getX(), victim.getY(0.5), victim.getZ(), 6, 0.25, 0.25, 0.25, 0.1);
                // Se escucha el sonido de masticar al boss
                boss.serverLevel().playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.GENERIC_EAT, SoundSource.HOSTILE, 1.2f, 0.6f + boss.getRandom().nextFloat() * 0.3f);
                
                // Si la victima murió, el boss se cura
                if (victim.getHealth() <= 0 || (healthBefore <= 3.0f && !victim.isAlive())) {
                    boss.setHealth(Math.min(boss.getMaxHealth(), boss.getHealth() + 50.0f));
                    stopEatingPlayer(boss, victim);
                    // continue skips the put below, so a timer is not written back for a victim
                    // that was already released.
                    continue;
                }
                remaining = 20; // Reinicia el contador de daño
            }
            PABLO_BOSS_EAT_DAMAGE_TIMER.put(victim.getUUID(), remaining);
            
            // Valida que no se pase del tiempo de esperar la presión de la tecla
            Integer cycleStart = PABLO_BOSS_EAT_QTE_CYCLE_START.get(victim.getUUID());
            // The cycle expires on the 25th tick after its start, which is past the 13–19 press
            // window. The new key keeps the stored progress.
            if (cycleStart != null && server.getTickCount() - cycleStart > 24) {
                // Se acabo el tiempo de presionar y se reasigna un ciclo nuevo
                startQteCycle(server, victim,
                        PABLO_BOSS_EAT_QTE_PROGRESS.getOrDefault(victim.getUUID(), 0));
            }
        }
    }

    // Procesa la tecla que presionó la victima durante la qte
    public static void handleQteKeyPress(ServerPlayer victim, String key) {
        Integer cycleStart = PABLO_BOSS_EAT_QTE_CYCLE_START.get(victim.getUUID());
        if (cycleStart == null) {
            return;
        }
        
        String expectedKey = PABLO_BOSS_EAT_QTE_KEY.get(victim.getUUID());
        if (expectedKey == null || !expectedKey.equals(key)) {
            return;
        }
        
        int ticksSinceCycleStart = victim.server.getTickCount() - cycleStart;
        int targetTicks = 16; // Tick objetivo desde el inicio del ciclo, con margen de 3 ticks
        // Only presses 13 to 19 ticks after the cycle start count, since 16 ± 3 gives that window.
        // Early, late or wrong-key presses are ignored without resetting progress.
        if (Math.abs(ticksSinceCycleStart - targetTicks) > 3) {
            return;
        }

        int progress = PABLO_BOSS_EAT_QTE_PROGRESS.getOrDefault(victim.getUUID(), 0) + 1;
        
        boolean isPhase2Victim = PABLO_BOSS_PHASE2_VICTIMS.contains(victim.getUUID());
        // Phase 2 victims need 20 successful presses to escape; eaten players need 5.
        int required = isPhase2Victim ? 20 : 5;
        
        if (progress >= required) {
            if (isPhase2Victim) {
                clearPhase2Victim(victim.getUUID(), victim);
                return;
            }
            // Escape en la fase normal: busca que boss lo está comiendo
            UUID bossUuid = null;
            // The eating boss is found by scanning map values, since the map is keyed by boss
            // UUID.
            for (var e : PABLO_BOSS_EATING.entrySet()) {
                if (e.getValue().equals(victim.getUUID())) {
                    bossUuid = e.getKey();
                    break;
                }
            }
            if (bossUuid != null) {
                ServerPlayer boss = victim.server.getPlayerList().getPlayer(bossUuid);
                // If the boss is offline, nothing changes and the press is used up.
                if (boss != null) {
                    stopEatingPlayer(boss, victim);
                    PABLO_BOSS_EATING.remove(bossUuid);
                }
            } else if (QTE_TEST_PLAYERS.contains(victim.getUUID())) {
                // Completó la prueba de qte
                stopQteTest(victim);
            }
            return;
        }
        
        PABLO_BOSS_EAT_QTE_PROGRESS.put(victim.getUUID(), progress);
        // Every success starts a new cycle with a new key. So 5 escapes take at least 5 × 13 = 65
        // ticks, and 20 take at least 260 ticks.
        startQteCycle(victim.server, victim, progress);
    }

    
    // Activa o quita el brillo rojo del boss usando un equipo del scoreboard
    private static void setPabloBossRedGlow(ServerPlayer boss, boolean glow) {
        boss.setGlowingTag(glow);
        Scoreboard scoreboard = boss.server.getScoreboard();
        if (glow) {
            PlayerTeam team = scoreboard.getPlayerTeam("extremosinnombre_boss_glow");
            if (team == null) {
                team = scoreboard.addPlayerTeam("extremosinnombre_boss_glow");
                team.setColor(ChatFormatting.RED);
            }
            // The glowing outline takes the team colour, so this team makes the boss glow red. The
            // team is created once and reused.
            scoreboard.addPlayerToTeam(boss.getScoreboardName(), team);
        } else {
            PlayerTeam current = scoreboard.getPlayersTeam(boss.getScoreboardName());
            // The player is only removed from the glow team, so membership in any other team is
            // left alone.
            if (current != null && "extremosinnombre_boss_glow".equals(current.getName())) {
                scoreboard.removePlayerFromTeam(boss.getScoreboardName());
            }
        }
    }

    // Inicia el salto bomba de pablo boss si no está saltando ya
    public static void handlePabloBossBombJump(ServerPlayer boss) {
        if (!"pablo_boss".equals(roleplayRole(boss))) return;
        // A second trigger while a jump is in progress is ignored until the jump entry is removed.
        if (PABLO_BOSS_BOMB_JUMP.containsKey(boss.getUUID())) {
            return; // Ya está saltando
        }
        PABLO_BOSS_BOMB_JUMP.put(boss.getUUID(), 0);
        // The hover height is fixed at 30 blocks above where the jump started.
        PABLO_BOSS_BOMB_JUMP_HOVER_Y.put(boss.getUUID(), boss.getY() + 30.0);
        // Animacion 2: salto bomba
        broadcastPabloAnimState(boss, 2);
    }

}
