package com.evveto;
import com.evveto.data.RoleplayerSavedData;
import com.evveto.item.PabloBossAbsorbItem;
import com.evveto.item.PabloBossBlockThrowItem;
import com.evveto.item.PabloBossBombJumpItem;
import com.evveto.item.PabloBossDashItem;
import com.evveto.item.PabloBossMachineGunItem;
import com.evveto.item.PabloBossMeteorItem;
import com.evveto.item.PabloBossSpinDashItem;
import com.evveto.network.ResetAllPabloAnimStatesPayload;
import com.evveto.network.ScreenShakePayload;
import com.evveto.network.SyncPabloBossAnimStatePayload;
import com.evveto.network.SyncPabloBossHealthPayload;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;

@Mod("extremosinnombre")
public class EvveTo {


    public static final Supplier<Item> PABLO_BOSS_ATTACK_1 = ITEMS.register("pablo_boss_attack_1",
            () -> new PabloBossBlockThrowItem(new Item.Properties()
                    .stacksTo(1)));

    public static final Supplier<Item> PABLO_BOSS_ATTACK_2 = ITEMS.register("pablo_boss_attack_2",
            () -> new PabloBossDashItem(new Item.Properties()
                    .stacksTo(1)));

    public static final Supplier<Item> PABLO_BOSS_ATTACK_3 = ITEMS.register("pablo_boss_attack_3",
            () -> new PabloBossBombJumpItem(new Item.Properties()
                    .stacksTo(1)));

    public static final Supplier<Item> PABLO_BOSS_ATTACK_4 = ITEMS.register("pablo_boss_attack_4",
            () -> new PabloBossAbsorbItem(new Item.Properties()
                    .stacksTo(1)));

    public static final Supplier<Item> PABLO_BOSS_ATTACK_5 = ITEMS.register("pablo_boss_attack_5",
            () -> new PabloBossSpinDashItem(new Item.Properties()
                    .stacksTo(1)));

    public static final Supplier<Item> PABLO_BOSS_ATTACK_6 = ITEMS.register("pablo_boss_attack_6",
            () -> new PabloBossMeteorItem(new Item.Properties()
                    .stacksTo(1)));

    public static final Supplier<Item> PABLO_BOSS_ATTACK_7 = ITEMS.register("pablo_boss_attack_7",
            () -> new PabloBossMachineGunItem(new Item.Properties()
                    .stacksTo(1)));

    /** Mapeo swallower UUID -> swallowed UUID. Temporal en memoria (no persiste). */
    private static final Map<UUID, UUID> PABLO_SWALLOWED = new HashMap<>();

    /**
     * Secuencia del Fruto Extremo. key = UUID de Pablo, value = ticks desde el consumo.
     * El movimiento usa posiciones absolutas (teleport), por eso el jugador
     * NO puede moverse durante la secuencia: cualquier input se sobrescribe al teleportar.
     * Fases por tick:
     *  - [0..99]    elevación hasta +3 bloques.
     *  - [100..199] flotación a +3: rayos rojos cada 3 ticks, luego esfera creciente (radio 3.9).
     *  - [200..299] flotación girando con esfera de partículas.
     *  - [300]      Pablo se transforma en Pablo Boss.
     */
    private static final Map<UUID, Integer> FRUTO_EXTREMO_SEQUENCE = new HashMap<>();
    /** Posición origen capturada al consumir el fruto, usada para el desplazamiento absoluto. */
    private static final Map<UUID, Vec3> FRUTO_EXTREMO_ORIGIN = new HashMap<>();
    /** Jugadores recién convertidos en Pablo Boss que aún no aterrizaron. */
    private static final Set<UUID> FRUTO_EXTREMO_LANDING_WATCH = new HashSet<>();
    /** Polvo rojo para los rayos y la esfera del Fruto Extremo. */
    private static final DustParticleOptions FRUTO_RED_DUST =
            new DustParticleOptions(new Vector3f(0.65f, 0.05f, 0.05f), 2.2f);

    /** Tracking de bloques lanzados por Pablo Boss. clave = EntityId del FallingBlockEntity;
     *  valor = UUID del jugador dueño (Pablo Boss). */
    private static final Map<Integer, UUID> PABLO_BOSS_THROWN_BLOCKS = new HashMap<>();
    /** Velocidad inicial de cada bloque lanzado. */
    private static final Map<Integer, Vec3> PABLO_BOSS_THROWN_BLOCK_VELOCITY = new HashMap<>();
    private static final Set<UUID> PABLO_BOSS_PHASE2_ACTIVATED = new HashSet<>();
    private static final Map<UUID, Integer> PABLO_BOSS_PHASE2_INTRO_TICKS = new HashMap<>();
    private static final Map<UUID, Vec3> PABLO_BOSS_PHASE2_ABSORB_ANCHOR = new HashMap<>();
    private static final Set<UUID> PABLO_BOSS_PHASE2 = new HashSet<>();
    private static final Set<UUID> PABLO_BOSS_PHASE2_ABSORB_STARTED = new HashSet<>();
    private static final Map<UUID, Integer> PABLO_BOSS_PHASE2_ABSORB_ELAPSED = new HashMap<>();
    /** Estado de animación actual (distinto de 0) de cada Pablo Boss. */
    private static final Map<UUID, Integer> PABLO_BOSS_CURRENT_ANIM_STATE = new HashMap<>();



    public static void onPabloBossAttackItemToss(ItemTossEvent event) {
        ItemStack stack = event.getEntity().getItem();
        // Attack items are recognised by item type only, so no player can throw them away,
        // whatever their role.
        boolean isBossAttack = stack.is(PABLO_BOSS_ATTACK_1.get())
                || stack.is(PABLO_BOSS_ATTACK_2.get())
                || stack.is(PABLO_BOSS_ATTACK_3.get())
                || stack.is(PABLO_BOSS_ATTACK_4.get())
                || stack.is(PABLO_BOSS_ATTACK_5.get())
                || stack.is(PABLO_BOSS_ATTACK_6.get())
                || stack.is(PABLO_BOSS_ATTACK_7.get());
        if (!isBossAttack) return;
        // The toss is cancelled on both sides. The server then gives the player a copy back and
        // drops it as an item entity only when the inventory has no room.
        event.setCanceled(true);
        if (!event.getEntity().level().isClientSide
                && event.getPlayer() instanceof ServerPlayer serverPlayer) {
            if (!serverPlayer.getInventory().add(stack.copy())) {
                serverPlayer.drop(stack.copy(), false);
            }
        }
    }

    /** Envía al jugador el estado actual de Pablo Boss (vida/max), o inactivo si no hay ninguno. */
    public static void sendCurrentPabloBossStateTo(ServerPlayer player) {
        // When several pablo_boss players exist, only the first one in the player list is
        // reported.
        ServerPlayer boss = null;
        for (ServerPlayer p : player.server.getPlayerList().getPlayers()) {
            if ("pablo_boss".equals(roleplayRole(p))) { boss = p; break; }
        }
        SyncPabloBossHealthPayload payload = boss != null
                ? new SyncPabloBossHealthPayload(true, boss.getHealth(), boss.getMaxHealth())
                : new SyncPabloBossHealthPayload(false, 0f, 1f);
        PacketDistributor.sendToPlayer(player, payload);
    }


    /** Mantiene en el inventario de Pablo Boss solo sus items de ataque en los slots
     *  fijos; el resto de slots queda vacío. Se ejecuta cada tick. */
    private static void tickPabloBossKeepEmpty(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (!"pablo_boss".equals(roleplayRole(p))) continue;
            // Mantener los items esperados en los slots 0..N según la phase 2.
            // Si un slot tiene el item incorrecto, lo seteamos al correcto. Si tiene otra
            // cosa o nada cuando debería tener item, lo restauramos.
            NonNullList<ItemStack> items = p.getInventory().items;
            boolean inPhase2 = PABLO_BOSS_PHASE2.contains(p.getUUID());
            // Every main-inventory slot is rewritten each tick. Slots 0 to 3 always hold attacks 1
            // to 4, and slots 4 to 6 hold attacks 5 to 7 only in phase 2. Anything else the boss
            // picks up is deleted, and leaving phase 2 empties slots 4 to 6 on the next tick.
            for (int i = 0; i < items.size(); i++) {
                ItemStack expected =
                    i == 0 ? new ItemStack(PABLO_BOSS_ATTACK_1.get()) :
                    i == 1 ? new ItemStack(PABLO_BOSS_ATTACK_2.get()) :
                    i == 2 ? new ItemStack(PABLO_BOSS_ATTACK_3.get()) :
                    i == 3 ? new ItemStack(PABLO_BOSS_ATTACK_4.get()) :
                    (i == 4 && inPhase2) ? new ItemStack(PABLO_BOSS_ATTACK_5.get()) :
                    (i == 5 && inPhase2) ? new ItemStack(PABLO_BOSS_ATTACK_6.get()) :
                    (i == 6 && inPhase2) ? new ItemStack(PABLO_BOSS_ATTACK_7.get()) :
                    ItemStack.EMPTY;
                ItemStack current = items.get(i);
                // A slot matches on item type alone, so the right item with a different count or
                // data is left in place.
                boolean matches = expected.isEmpty()
                        ? current.isEmpty()
                        : current.is(expected.getItem());
                if (!matches) {
                    items.set(i, expected.copy());
                }
            }
        }
    }

    /** Solo Pablo puede iniciar el Fruto Extremo, y no mientras ya está en la secuencia. */
    public static boolean canEatFrutoExtremo(Player player) {
        String role = roleplayRole(player);
        if (!"pablo".equals(role)) return false;
        // Refusing a second start keeps a running sequence from having its tick count and origin
        // reset.
        if (FRUTO_EXTREMO_SEQUENCE.containsKey(player.getUUID())) return false;
        return true;
    }

    /** Inicia la secuencia del Fruto Extremo guardando la posición de origen del jugador. */
    public static void startFrutoExtremoSequence(Player player) {
        // Only server players are tracked, so a call on the client does nothing.
        if (player instanceof ServerPlayer serverPlayer) {
            FRUTO_EXTREMO_SEQUENCE.put(serverPlayer.getUUID(), 0);
            FRUTO_EXTREMO_ORIGIN.put(serverPlayer.getUUID(), serverPlayer.position());
        }
    }

    /** Dibuja 10 rayos rojos radiales que parten del centro y bajan hasta la altura
     * del piso (groundY), a ~2.2 bloques en horizontal. Uso interno de la secuencia
     * del Fruto Extremo. */
    private static void spawnFrutoRays(ServerLevel level, Vec3 center, double groundY, int rotationOffset) {
        int rayCount = 10;
        double rayReach = 2.2; // distancia máxima horizontal
        for (int i = 0; i < rayCount; i++) {
            // rotationOffset adds 0.08 rad per unit to every ray, so calls with a growing offset
            // turn the whole fan.
            double angle = (i * (2 * Math.PI / rayCount)) + (rotationOffset * 0.08);
            // Punto final: a `rayReach` de distancia horizontal, al nivel de groundY
            double groundX = center.x + Math.cos(angle) * rayReach;
            double groundZ = center.z + Math.sin(angle) * rayReach;
            Vec3 groundPoint = new Vec3(groundX, groundY, groundZ);

            // Each ray gets steps + 1 points with both ends included: 13 particles per ray and 130
            // per pulse.
            int steps = 12;
            for (int s = 0; s <= steps; s++) {
                Vec3 pt = center.lerp(groundPoint, (double) s / steps);
                level.sendParticles(FRUTO_RED_DUST, pt.x, pt.y, pt.z, 1, 0, 0, 0, 0);
            }
        }
    }

    /** Dibuja partículas rojas sobre la superficie de una esfera centrada en `center`
     * con el radio dado. `coverage` escala la cantidad de puntos (hasta 40 a 1.0).
     * Puntos con muestreo esférico uniforme (θ=2πu, φ=acos(2v-1)). */
    private static void spawnFrutoSphere(ServerLevel level, Vec3 center, double radius,
                                         double coverage) {
        // At least one point is drawn even at coverage 0. Coverage 0.7 gives 28 points and 1.0
        // gives 40.
        int pointBudget = Math.max(1, (int) Math.round(40.0 * coverage));
        RandomSource random = level.getRandom();

        for (int i = 0; i < pointBudget; i++) {
            double u = random.nextDouble();
            double v = random.nextDouble();
            double theta = 2.0 * Math.PI * u;
            // Taking acos of a uniform value in [-1, 1] spreads the points evenly over the
            // surface. A uniform phi would crowd them at the poles.
            double phi = Math.acos(2.0 * v - 1.0);
            double x = center.x + radius * Math.sin(phi) * Math.cos(theta);
            double y = center.y + radius * Math.cos(phi);
            double z = center.z + radius * Math.sin(phi) * Math.sin(theta);
            level.sendParticles(FRUTO_RED_DUST,
                    x, y, z,
                    1, 0, 0, 0, 0);
        }
    }

    /** Recorre todos los jugadores en secuencia del fruto y aplica la fase correspondiente. */
    private static void tickFrutoExtremoSequence(MinecraftServer server) {
        if (FRUTO_EXTREMO_SEQUENCE.isEmpty()) return;
        Iterator<Map.Entry<UUID, Integer>> it = FRUTO_EXTREMO_SEQUENCE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Integer> entry = it.next();
            UUID uuid = entry.getKey();
            ServerPlayer p = server.getPlayerList().getPlayer(uuid);
            Vec3 origin = FRUTO_EXTREMO_ORIGIN.get(uuid);
            // If the player is offline or has no origin, both entries are dropped, so a player who
            // reconnects does not resume the sequence.
            if (p == null || origin == null) {
                it.remove();
                FRUTO_EXTREMO_ORIGIN.remove(uuid);
                continue;
            }
            // t is the tick count before this tick's work and only advances at the end of the loop
            // body, so the transformation runs on the 301st tick, when t reaches 300, and its
            // entry is removed without advancing.
            int t = entry.getValue();

            // Mantener la animación de uso de item durante toda la secuencia.
            forceUsingItemVisual(p, /*active=*/ true);

            // Fase 1: subida de origin.y a origin.y+3
            if (t < 100) {
                // For example, t = 50 puts the player at origin.y + 1.5. The last rising tick, t =
                // 99, reaches +2.97, and phase 2 then holds exactly +3.
                double progress = t / 100.0;
                double targetY = origin.y + 3.0 * progress;
                // The player is teleported to an absolute point every tick, which overrides any
                // client input. Zeroing motion and fallDistance keeps gravity from building speed
                // or fall damage between teleports.
                p.teleportTo(p.serverLevel(), origin.x, targetY, origin.z,
                        p.getYRot(), p.getXRot());
                p.setDeltaMovement(Vec3.ZERO);
                p.fallDistance = 0f;

            // Fase 2: quieto a origin.y+3.0
            } else if (t < 200) {
                p.teleportTo(p.serverLevel(), origin.x, origin.y + 3.0, origin.z,
                        p.getYRot(), p.getXRot());
                p.setDeltaMovement(Vec3.ZERO);
                p.fallDistance = 0f;

                if (p.level() instanceof ServerLevel serverLevel) {
                    int floatT = t - 100;
                    double floatProgress = floatT / 100.0;
                    // The sphere and rays are centered one block above the player's feet, which
                    // float at origin.y + 3.
                    Vec3 center = new Vec3(origin.x, origin.y + 3.0 + 1.0, origin.z);

                    // The pulse test uses the absolute t, so rays appear on t = 102, 105, ... 147.
                    // floatT is passed as the rotation offset, which turns the ray fan by 0.24 rad
                    // between pulses.
                    if (floatProgress < 0.5) {
                        // Primera mitad: rayos pulsando (cada 3 ticks)
                        if (t % 3 == 0) {
                            spawnFrutoRays(serverLevel, center, origin.y, floatT);
                        }
                    } else {
                        // Segunda mitad: sin rayos, la esfera crece de 0% a 100%
                        double coverage = (floatProgress - 0.5) * 2.0; // 0.0 → 1.0
                        // At t = 150 coverage is 0, which spawnFrutoSphere still draws as one
                        // point. At t = 199 it is 0.98, about 39 points.
                        spawnFrutoSphere(serverLevel, center, 3.9, coverage);
                    }
                }

            // Fase 3: Pablo gira 45° por tick sobre sí mismo dentro de la esfera.
            } else if (t < 300) {
                // At 45 degrees a tick the player makes a full turn every 8 ticks, so the 100
                // ticks of this phase give 12.5 turns.
                float newYaw = p.getYRot() + 45.0f;
                p.teleportTo(p.serverLevel(), origin.x, origin.y + 3.0, origin.z,
                        newYaw, p.getXRot());
                p.setDeltaMovement(Vec3.ZERO);
                p.fallDistance = 0f;

                if (p.level() instanceof ServerLevel serverLevel) {
                    Vec3 center = new Vec3(origin.x, origin.y + 3.0 + 1.0, origin.z);
                    double coverage = 0.7;
                    spawnFrutoSphere(serverLevel, center, 3.9, coverage);
                }

            // Transformación al llegar a t=300
            } else {
                transformIntoPabloBoss(server, p);
                it.remove();
                FRUTO_EXTREMO_ORIGIN.remove(uuid);
                continue;
            }

            entry.setValue(t + 1);
        }
    }

    /** Limpia todo el estado de phase 2 del boss. */
    public static void resetPabloBossPhase2State(UUID bossUuid) {
        PABLO_BOSS_PHASE2_ACTIVATED.remove(bossUuid);
        PABLO_BOSS_PHASE2.remove(bossUuid);
        PABLO_BOSS_PHASE2_INTRO_TICKS.remove(bossUuid);
        PABLO_BOSS_PHASE2_ABSORB_STARTED.remove(bossUuid);
        PABLO_BOSS_PHASE2_ABSORB_ELAPSED.remove(bossUuid);
        PABLO_BOSS_PHASE2_ABSORB_ANCHOR.remove(bossUuid);
    }

    /** Transformación final: el jugador se convierte en Pablo Boss con sus items de ataque. */
    private static void transformIntoPabloBoss(MinecraftServer server, ServerPlayer p) {
        // Asegurar phase 2 limpio desde el inicio del boss (en caso de re-transformación)
        resetPabloBossPhase2State(p.getUUID());
        forceUsingItemVisual(p, /*active=*/ false);
        // Rayo cosmético
        if (p.level() instanceof ServerLevel serverLevel) {
            LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(serverLevel);
            if (bolt != null) {
                bolt.moveTo(p.getX(), p.getY(), p.getZ());
                // Being visual only, the bolt deals no damage and lights no fire.
                bolt.setVisualOnly(true);
                serverLevel.addFreshEntity(bolt);
            }
        }

        // Cambiar rol a pablo_boss
        RoleplayerSavedData.get(p.serverLevel()).setRole(p.getUUID(), "pablo_boss");
        applyRoleplayScale(p, "pablo_boss");
        applyFranMaxHealth(p, "pablo_boss");

        // Reemplazar inventario con los 4 items de ataque de la fase 1
        p.getInventory().clearContent();
        p.getInventory().items.set(0, new ItemStack(PABLO_BOSS_ATTACK_1.get()));
        p.getInventory().items.set(1, new ItemStack(PABLO_BOSS_ATTACK_2.get()));
        p.getInventory().items.set(2, new ItemStack(PABLO_BOSS_ATTACK_3.get()));
        p.getInventory().items.set(3, new ItemStack(PABLO_BOSS_ATTACK_4.get()));

        broadcastRoleplayers(server);

        // Activar el watcher de aterrizaje: cuando onGround, explosión con
        // empuje de todos los jugadores en radio 8.
        FRUTO_EXTREMO_LANDING_WATCH.add(p.getUUID());

        // Música de la fase 1 + splash de aparición para todos.
        startPabloBossMusic(p, 1);
        broadcastPabloBossSpawnSplash(server);
    }

    /** Detecta el aterrizaje de un Pablo Boss recién spawneado via Fruto Extremo
     * y produce una explosión de empuje con temblor de pantalla. */
    private static void tickFrutoExtremoLanding(MinecraftServer server) {
        if (FRUTO_EXTREMO_LANDING_WATCH.isEmpty()) return;
        Iterator<UUID> it = FRUTO_EXTREMO_LANDING_WATCH.iterator();
        while (it.hasNext()) {
            ServerPlayer p = server.getPlayerList().getPlayer(it.next());
            if (p == null) {
                it.remove();
                continue;
            }
            // A boss that never lands stays watched until it disconnects.
            if (!p.onGround()) continue;
            it.remove();
            // Explosión con empuje en radio 8
            double radius = 8.0;
            java.util.List<ServerPlayer> nearby = p.serverLevel().getPlayers(
                    np -> np.distanceToSqr(p) <= radius * radius);
            for (ServerPlayer nb : nearby) {
                if (nb != p) {
                    Vec3 dir = nb.position().subtract(p.position());
                    double dist = dir.horizontalDistance();
                    // This is the unit horizontal direction away from the boss. For example, an
                    // offset of (3, y, 4) gives dist 5 and a push of (0.96, 0.5, 1.28). A player
                    // within 0.01 blocks horizontally is pushed along +Z.
                    double kx = dist > 0.01 ? dir.x / dist : 0.0;
                    double kz = dist > 0.01 ? dir.z / dist : 1.0;
                    nb.push(kx * 1.6, 0.5, kz * 1.6);
                    // Player movement is driven by the client, so the new velocity is sent
                    // explicitly. Without the packet the push would not take effect.
                    nb.connection.send(new ClientboundSetEntityMotionPacket(nb));
                }
                // El temblor también lo recibe el propio boss
                PacketDistributor.sendToPlayer(nb, new ScreenShakePayload(1.4f, 15));
            }
            // With a null player the sound goes to everyone in range, the boss included.
            p.serverLevel().playSound(null, p.getX(), p.getY(), p.getZ(),
                    SoundEvents.GENERIC_EXPLODE,
                    SoundSource.HOSTILE,
                    1.5f, 0.6f);
        }
    }

    /** Cuando Pablo pide expulsar al swallowed: lo expulsa lanzándolo. */
    public static void handlePabloLaunchRequest(ServerPlayer pablo) {
        UUID swallowedUuid = PABLO_SWALLOWED.get(pablo.getUUID());
        if (swallowedUuid == null) return; // no tiene a nadie
        ServerPlayer target = pablo.server.getPlayerList().getPlayer(swallowedUuid);
        // The swallowed player has left, so the mapping is dropped instead of ejecting.
        if (target == null) {
            // target ya no existe (salió del server) — limpiar mapping
            PABLO_SWALLOWED.remove(pablo.getUUID());
            return;
        }
        ejectPabloSwallowed(pablo, target, /*launch=*/ true);
    }

    /**
     * Spawnea un FallingBlockEntity de tipo Cobblestone volando recto en la dirección
     * de la mirada del boss, sin gravedad. Se guarda el UUID del owner y la velocidad inicial.
     */
    public static void handlePabloBossBlockThrow(ServerPlayer boss) {
        if (!"pablo_boss".equals(roleplayRole(boss))) return;
        ServerLevel level = boss.serverLevel();
        double yawRad = Math.toRadians(boss.getYRot());
        double pitchRad = Math.toRadians(boss.getXRot());
        // This is the unit look vector from yaw and pitch in degrees. For example, yaw 0 with
        // pitch 0 gives (0, 0, 1), facing +Z, and pitch -90 (looking straight up) gives (0, 1, 0).
        double forwardX = -Math.sin(yawRad) * Math.cos(pitchRad);
        double forwardZ = Math.cos(yawRad) * Math.cos(pitchRad);
        double forwardY = -Math.sin(pitchRad);
        // The spawn point is 1.5 blocks ahead horizontally, scaled by cos(pitch), and 0.3 below
        // the eyes.
        Vec3 spawnPos = boss.getEyePosition().add(forwardX * 1.5, -0.3, forwardZ * 1.5);
        BlockPos spawnBlockPos = BlockPos.containing(spawnPos);
        FallingBlockEntity thrown = FallingBlockEntity.fall(level, spawnBlockPos,
                Blocks.COBBLESTONE.defaultBlockState());
        // The block leaves no item behind when it breaks or lands.
        thrown.dropItem = false;
        thrown.time = 1;
        // Without gravity the block keeps its launch velocity in a straight line.
        thrown.setNoGravity(true);
        double speed = 0.6;
        thrown.setDeltaMovement(forwardX * speed, forwardY * speed, forwardZ * speed);
        thrown.hasImpulse = true;
        // fall() places the entity at the block-aligned position, so it is moved back to the exact
        // spawn point.
        thrown.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
        // Both maps are keyed by entity id, which is only unique within a running server, and
        // neither is saved.
        PABLO_BOSS_THROWN_BLOCKS.put(thrown.getId(), boss.getUUID());
        PABLO_BOSS_THROWN_BLOCK_VELOCITY.put(thrown.getId(),
                new Vec3(forwardX * speed, forwardY * speed, forwardZ * speed));
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.LLAMA_SPIT, SoundSource.HOSTILE, 1.2f, 0.6f);
    }

    /** Guarda el estado de animación del boss (0 = ninguno) y lo envía a los jugadores cercanos. */
    private static void broadcastPabloAnimState(ServerPlayer boss, int animState) {
        // Removing the entry on 0 also stops tickPabloAnimStateRefresh from resending it.
        if (animState == 0) {
            PABLO_BOSS_CURRENT_ANIM_STATE.remove(boss.getUUID());
        } else {
            PABLO_BOSS_CURRENT_ANIM_STATE.put(boss.getUUID(), animState);
        }
        sendPabloAnimStatePacket(boss, animState);
    }

    /** Envía el estado de animación a los jugadores a menos de 64 bloques del boss. */
    private static void sendPabloAnimStatePacket(ServerPlayer boss, int animState) {
        SyncPabloBossAnimStatePayload payload = new SyncPabloBossAnimStatePayload(boss.getId(), animState);
        // 4096 is 64 squared, a 3D radius of 64 blocks.
        for (ServerPlayer nearby : boss.serverLevel().getPlayers(p -> p.distanceToSqr(boss) <= 4096.0)) {
            PacketDistributor.sendToPlayer(nearby, payload);
        }
    }

    /** Borra todos los estados de animación y avisa a todos los clientes.
     *  Devuelve cuántos estados había. */
    public static int forceResetAllPabloAnimStates(MinecraftServer server) {
        // The count is taken before clearing. The reset goes to every online player regardless of
        // distance.
        int count = PABLO_BOSS_CURRENT_ANIM_STATE.size();
        PABLO_BOSS_CURRENT_ANIM_STATE.clear();
        ResetAllPabloAnimStatesPayload payload = new ResetAllPabloAnimStatesPayload();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(p, payload);
        }
        return count;
    }

    /** Cada 10 ticks reenvía los estados de animación activos; descarta los de bosses desconectados. */
    private static void tickPabloAnimStateRefresh(MinecraftServer server) {
        // Resending every 10 ticks lets players who come within 64 blocks after a change still
        // receive the current state.
        if (PABLO_BOSS_CURRENT_ANIM_STATE.isEmpty() || server.getTickCount() % 10 != 0) return;
        // The entries are iterated over a copy because disconnected bosses are removed from the
        // live map inside the loop, and removing from a HashMap while iterating its own entry set
        // would throw ConcurrentModificationException.
        for (Map.Entry<UUID, Integer> entry : new HashMap<>(PABLO_BOSS_CURRENT_ANIM_STATE).entrySet()) {
            ServerPlayer boss = server.getPlayerList().getPlayer(entry.getKey());
            if (boss == null) {
                PABLO_BOSS_CURRENT_ANIM_STATE.remove(entry.getKey());
                continue;
            }
            sendPabloAnimStatePacket(boss, entry.getValue());
        }
    }
}
