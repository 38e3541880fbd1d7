package com.evveto;
import com.evveto.effect.DecepcionATusMayoresEffect;
import com.evveto.item.ChanclaItem;
import com.evveto.item.PabloBossAbsorbItem;
import com.evveto.network.SyncPabloBossHealthPayload;
import com.evveto.network.SyncPabloBossQtePayload;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.registries.DeferredHolder;

@Mod("extremosinnombre")
public class EvveTo {

    /** Ítem del cuarto ataque del pabloboss (absorción). */
    public static final Supplier<Item> PABLO_BOSS_ATTACK_4 = ITEMS.register("pablo_boss_attack_4",
            () -> new PabloBossAbsorbItem(new Item.Properties().stacksTo(1)));

    /** Efecto Decepción a tus mayores. */
    public static final DeferredHolder<MobEffect, DecepcionATusMayoresEffect> DECEPCION_A_TUS_MAYORES =
            MOB_EFFECTS.register("decepcion_a_tus_mayores", DecepcionATusMayoresEffect::new);

    /** Chancla Castigadora: solo se entrega si alguien tiene Decepción. */
    public static final Supplier<Item> CHANCLA = ITEMS.register("chancla",
            () -> new ChanclaItem(new Item.Properties().stacksTo(1)));

    /** Pablo que se está comiendo a qué víctima: pablo UUID -> victim UUID. */
    private static final Map<UUID, UUID> PABLO_SWALLOWED = new HashMap<>();
    /** Golpes acumulados por víctima tragada. */
    private static final Map<UUID, Integer> PABLO_SWALLOW_HITS = new HashMap<>();
    /** Cooldown post-vómito por Pablo (no puede volver a comerse a nadie). */
    private static final Map<UUID, Integer> PABLO_SWALLOW_COOLDOWN = new HashMap<>();
    /** Bloques lanzados por el pabloboss: id de entidad -> UUID de quien lo lanzó. */
    private static final Map<Integer, UUID> PABLO_BOSS_THROWN_BLOCKS = new HashMap<>();
    /**
     * Keyed by the same entity id as PABLO_BOSS_THROWN_BLOCKS. Entries are removed together with
     * it.
     */
    private static final Map<Integer, Vec3> PABLO_BOSS_THROWN_BLOCK_VELOCITY = new HashMap<>();
    /**
     * Eat QTE state, keyed by player UUID.
     */
    private static final Map<UUID, Integer> PABLO_BOSS_EAT_QTE_PROGRESS = new HashMap<>();
    private static final Map<UUID, Integer> PABLO_BOSS_EAT_QTE_CYCLE_START = new HashMap<>();
    private static final Map<UUID, String> PABLO_BOSS_EAT_QTE_KEY = new HashMap<>();
    /**
     * Absorb state keyed by boss UUID. resolvePabloBossAbsorb clears all of it together.
     */
    private static final Set<UUID> PABLO_BOSS_ABSORBING = new HashSet<>();
    private static final Map<UUID, Vec3> PABLO_BOSS_ABSORB_ORIGIN = new HashMap<>();
    private static final Map<UUID, Vec3> PABLO_BOSS_ABSORB_DIR = new HashMap<>();
    private static final Map<UUID, Integer> PABLO_BOSS_ABSORB_NO_VICTIM_TIMER = new HashMap<>();
    private static final Map<UUID, Integer> PABLO_BOSS_ABSORB_ELAPSED = new HashMap<>();
    private static final Map<UUID, Set<UUID>> PABLO_BOSS_ABSORB_IMMUNE = new HashMap<>();
    /**
     * Keyed by victim UUID, with the boss UUID as value.
     */
    private static final Map<UUID, UUID> PABLO_BOSS_ABSORB_VICTIM_OF = new HashMap<>();
    private static final Map<UUID, Integer> PABLO_BOSS_ABSORB_PROGRESS = new HashMap<>();
    private static final Map<UUID, Integer> PABLO_BOSS_ABSORB_DAMAGE_TIMER = new HashMap<>();
    /**
     * Keyed by victim UUID, with the boss UUID as value.
     */
    private static final Map<UUID, UUID> PABLO_BOSS_ABSORB_TRAPPED_OF = new HashMap<>();
    /**
     * Keyed by victim UUID. This entry and the projectile id are kept in step.
     */
    private static final Map<UUID, Vec3> PABLO_BOSS_LAUNCHED_DIR = new HashMap<>();
    private static final Map<UUID, Integer> PABLO_BOSS_LAUNCHED_PROJECTILE = new HashMap<>();


    /**
     * Mueve en línea recta el FallingBlockEntity que lleva a la víctima expulsada
     * hasta chocar contra algo sólido o golpear a una entidad; entonces libera a la víctima.
     */
    private static void tickPabloBossLaunched(MinecraftServer server) {
        if (PABLO_BOSS_LAUNCHED_DIR.isEmpty()) return;
        Iterator<Map.Entry<UUID, Vec3>> it = PABLO_BOSS_LAUNCHED_DIR.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Vec3> e = it.next();
            UUID vid = e.getKey();
            // Players are looked up first. Any other living victim is searched for in every loaded
            // level.
            net.minecraft.world.entity.LivingEntity victim = server.getPlayerList().getPlayer(vid);
            if (victim == null) {
                for (net.minecraft.server.level.ServerLevel lvl : server.getAllLevels()) {
                    if (lvl.getEntity(vid) instanceof net.minecraft.world.entity.LivingEntity le) { victim = le; break; }
                }
            }
            Integer fbId = PABLO_BOSS_LAUNCHED_PROJECTILE.get(vid);
            net.minecraft.world.entity.item.FallingBlockEntity fb = null;
            if (victim != null && fbId != null) {
                net.minecraft.world.entity.Entity ent = victim.level().getEntity(fbId);
                if (ent instanceof net.minecraft.world.entity.item.FallingBlockEntity fbe) fb = fbe;
            }
            // If the victim is gone or the block despawned, the entry is dropped and any surviving
            // victim is dismounted.
            if (victim == null || fb == null) {
                it.remove();
                PABLO_BOSS_LAUNCHED_PROJECTILE.remove(vid);
                if (victim != null) victim.stopRiding();
                continue;
            }
            Vec3 dir = e.getValue();
            double step = 1.5;
            // Probes only a quarter step (0.375 blocks) ahead at the block's current height. A
            // wall ahead stops the flight before the block moves into it.
            BlockPos ahead = BlockPos.containing(fb.getX() + dir.x * (step / 4), fb.getY(), fb.getZ() + dir.z * (step / 4));
            boolean blockedWall = !fb.level().getBlockState(ahead).getCollisionShape(fb.level(), ahead).isEmpty();
            if (blockedWall) {
                // bloqueado por pared: suelta a la víctima y descarta el proyectil, sin daño extra
                it.remove();
                PABLO_BOSS_LAUNCHED_PROJECTILE.remove(vid);
                victim.stopRiding();
                fb.setDeltaMovement(Vec3.ZERO);
                fb.discard();
                continue;
            }
            net.minecraft.world.entity.LivingEntity finalVictim = victim;
            net.minecraft.world.entity.LivingEntity hit = null;
            // Takes the first living entity within 0.4 of the block's box. Only the rider is
            // excluded, so the boss can be hit too.
            for (net.minecraft.world.entity.LivingEntity le : fb.level().getEntitiesOfClass(net.minecraft.world.entity.LivingEntity.class, fb.getBoundingBox().inflate(0.4),
                    en -> en != finalVictim)) { hit = le; break; }
            if (hit != null) {
                hit.hurt(fb.level().damageSources().generic(), 10.0f);
                it.remove();
                PABLO_BOSS_LAUNCHED_PROJECTILE.remove(vid);
                victim.stopRiding();
                fb.setDeltaMovement(Vec3.ZERO);
                fb.discard();
                continue;
            }
            // Each tick overwrites the horizontal speed with dir times 1.5 and keeps the block's
            // own vertical speed. With no gravity, that vertical speed stays at the 0.15 set at
            // launch unless something else changes it.
            fb.setDeltaMovement(dir.x * step, fb.getDeltaMovement().y, dir.z * step);
        }
    }

    /** Jugadores en modo prueba de QTE: bucle continuo. */
    private static final Set<UUID> QTE_TEST_PLAYERS = new HashSet<>();

    public static void startQteTest(ServerPlayer player) {
        QTE_TEST_PLAYERS.add(player.getUUID());
        PABLO_BOSS_EAT_QTE_PROGRESS.put(player.getUUID(), 0);
        startQteCycle(player.getServer(), player, 0);
    }

    public static void stopQteTest(ServerPlayer player) {
        QTE_TEST_PLAYERS.remove(player.getUUID());
        PABLO_BOSS_EAT_QTE_PROGRESS.remove(player.getUUID());
        PABLO_BOSS_EAT_QTE_CYCLE_START.remove(player.getUUID());
        PABLO_BOSS_EAT_QTE_KEY.remove(player.getUUID());
        // An inactive payload hides the QTE on the client.
        PacketDistributor.sendToPlayer(player, new SyncPabloBossQtePayload(false, 0, 24, ""));
    }

    /** Prueba de space mash: el jugador queda como víctima de sí mismo. */
    public static void startSpaceMashTest(ServerPlayer player) {
        // The player is stored as their own boss, so the same victim maps drive the test.
        // stopSpaceMashTest removes those entries.
        PABLO_BOSS_ABSORB_VICTIM_OF.put(player.getUUID(), player.getUUID());
        PABLO_BOSS_ABSORB_PROGRESS.put(player.getUUID(), 0);
        startSpaceMash(player, 0);
    }

    public static void stopSpaceMashTest(ServerPlayer player) {
        PABLO_BOSS_ABSORB_VICTIM_OF.remove(player.getUUID());
        PABLO_BOSS_ABSORB_PROGRESS.remove(player.getUUID());
        stopSpaceMash(player);
    }

    /** Bucle continuo del QTE en modo prueba. */
    private static void tickQteTest(MinecraftServer server) {
        if (QTE_TEST_PLAYERS.isEmpty()) return;
        for (UUID uuid : QTE_TEST_PLAYERS) {
            ServerPlayer player = server.getPlayerList().getPlayer(uuid);
            if (player == null) continue;
            Integer start = PABLO_BOSS_EAT_QTE_CYCLE_START.get(uuid);
            // Starts a new cycle once more than 24 ticks have passed since the last one. Progress
            // is carried over.
            if (start != null && server.getTickCount() - start > 24) {
                startQteCycle(server, player, PABLO_BOSS_EAT_QTE_PROGRESS.getOrDefault(uuid, 0));
            }
        }
    }

    /** Bloques lanzados: avanzan solos y pegan a la primera entidad viva que no sea quien los lanzó. */
    private static void tickPabloBossBlockThrows(MinecraftServer server) {
        if (PABLO_BOSS_THROWN_BLOCKS.isEmpty()) return;
        Iterator<Map.Entry<Integer, UUID>> it = PABLO_BOSS_THROWN_BLOCKS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, UUID> e = it.next();
            net.minecraft.world.entity.item.FallingBlockEntity fb = null;
            ServerLevel fbLevel = null;
            for (ServerLevel lvl : server.getAllLevels()) {
                if (lvl.getEntity(e.getKey()) instanceof net.minecraft.world.entity.item.FallingBlockEntity fbe) {
                    fb = fbe; fbLevel = lvl; break;
                }
            }
            // Dead or unloaded blocks drop both the owner entry and the velocity entry.
            if (fb == null || !fb.isAlive()) {
                it.remove();
                PABLO_BOSS_THROWN_BLOCK_VELOCITY.remove(e.getKey());
                continue;
            }
            Vec3 velocity = PABLO_BOSS_THROWN_BLOCK_VELOCITY.get(e.getKey());
            if (velocity != null) {
                // Moves the block by its stored velocity by hand each tick and mirrors that value
                // in its motion.
                fb.setPos(fb.getX() + velocity.x, fb.getY() + velocity.y, fb.getZ() + velocity.z);
                fb.setDeltaMovement(velocity);
            }
            UUID throwerUuid = e.getValue();
            net.minecraft.world.entity.LivingEntity hit = null;
            for (net.minecraft.world.entity.LivingEntity le : fbLevel.getEntitiesOfClass(
                    net.minecraft.world.entity.LivingEntity.class, fb.getBoundingBox().inflate(0.2),
                    en -> !en.getUUID().equals(throwerUuid))) { hit = le; break; }
            if (hit != null) {
                hit.hurt(fbLevel.damageSources().generic(), 6.0f);
                fbLevel.sendParticles(net.minecraft.core.particles.ParticleTypes.CRIT, fb.getX(), fb.getY(), fb.getZ(), 8, 0.2, 0.2, 0.2, 0.1);
                fb.discard();
                PABLO_BOSS_THROWN_BLOCK_VELOCITY.remove(e.getKey());
                it.remove();
            }
        }
    }

    /** Eyectar a quien se tragó Pablo. Si {@code launch}, la lanza leve hacia adelante. */
    private static void ejectPabloSwallowed(ServerPlayer pablo, ServerPlayer target, boolean launch) {
        target.stopRiding();
        target.setInvisible(false);
        PABLO_SWALLOWED.remove(pablo.getUUID());
        PABLO_SWALLOW_HITS.remove(target.getUUID());
        // 1200 ticks is 60 s at 20 ticks per second.
        PABLO_SWALLOW_COOLDOWN.put(pablo.getUUID(), 1200); // 60 s antes de volver a comerse a nadie
        if (launch) {
            double yaw = Math.toRadians(pablo.getYRot());
            // Forward vector from yaw. For example, yaw 0 gives (0, 1), so the launch is 1.6 along
            // +Z with 0.5 upward.
            double fx = -Math.sin(yaw), fz = Math.cos(yaw);
            target.setDeltaMovement(fx * 1.6, 0.5, fz * 1.6);
            target.hasImpulse = true;
            // Setting motion on the server does not move a player's client by itself, so the new
            // motion is sent explicitly.
            target.connection.send(new ClientboundSetEntityMotionPacket(target));
        }
    }

    /** Descuenta cooldowns de vómito por Pablo tragón por tick. */
    private static void tickPabloSwallowCooldowns() {
        if (PABLO_SWALLOW_COOLDOWN.isEmpty()) return;
        Iterator<Map.Entry<UUID, Integer>> it = PABLO_SWALLOW_COOLDOWN.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Integer> e = it.next();
            // An entry stored as 1200 lasts 1200 calls and is removed when it reaches 0.
            int v = e.getValue() - 1;
            if (v <= 0) it.remove(); else e.setValue(v);
        }
    }

    /**
     * Cada 5 ticks emite la vida del pabloboss a todos los jugadores. Avisa
     * también cuando ya no está activo.
     */
    private static boolean pabloBossWasActive = false;
    private static int pabloBossBroadcastCooldown = 0;

    private static void tickPabloBossHealthBroadcast(MinecraftServer server) {
        net.minecraft.server.level.ServerPlayer boss = null;
        for (net.minecraft.server.level.ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Only the first player with the pablo_boss role is reported.
            if ("pablo_boss".equals(roleplayRole(p))) { boss = p; break; }
        }
        boolean active = boss != null;
        if (!active && !pabloBossWasActive) return;

        // The cooldown is counted down every tick the boss is or was present. While the boss stays
        // present, a payload goes out every 5th tick. A change in presence is sent at once.
        pabloBossBroadcastCooldown--;
        if (active && pabloBossWasActive && pabloBossBroadcastCooldown > 0) return;
        pabloBossBroadcastCooldown = 5;
        // After the absent payload is sent once, this flag is false and later ticks return early
        // until a boss appears again.
        pabloBossWasActive = active;

        SyncPabloBossHealthPayload payload = active
                ? new SyncPabloBossHealthPayload(true, boss.getHealth(), boss.getMaxHealth())
                : new SyncPabloBossHealthPayload(false, 0.0f, 1.0f);
        for (net.minecraft.server.level.ServerPlayer p : server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(p, payload);
        }
    }

    private static boolean isFran(Player player){ return "fran".equals(roleplayRole(player)); }

    private static boolean isAndrea(Player player){ return "andrea".equals(roleplayRole(player)); }

    /** Devuelve a quien tenga el efecto Decepción de tus mayores, o null si nadie. */
    @Nullable
    public static ServerPlayer findAnyPlayerWithDecepcion(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p.hasEffect(DECEPCION_A_TUS_MAYORES)) return p;
        }
        return null;
    }

    /** Entrega la Galleta Casera de la Abuelita a un jugador. */
    public static void handleGalletaCaseraRequest(ServerPlayer player) {
        player.getInventory().add(new ItemStack(com.evveto.EvveTo.GALLETA_DE_LA_ABUELITA.get()));
    }

    /** Entrega la Chancla Castigadora (requiere que alguien tenga Decepción). */
    public static void handleChanclaCastigadoraRequest(ServerPlayer player) {
        // Does nothing if nobody currently has the Decepción effect.
        if (findAnyPlayerWithDecepcion(player.getServer()) == null) return;
        player.getInventory().add(new ItemStack(com.evveto.EvveTo.CHANCLA.get()));
    }

    // ─── Ticket de Bus: teletransporta detrás del objetivo y deja invisible al jugador ──
    /** Jugadores invisibles en el bus. Se revelan al agacharse. */
    private static final Set<UUID> IN_BUS_PLAYERS = new HashSet<>();

    public static void handleTicketDeBus(ServerPlayer player, UUID targetUuid) {
        ServerPlayer target = player.getServer().getPlayerList().getPlayer(targetUuid);
        // Offline targets and targeting oneself are ignored.
        if (target == null || target == player) return;

        // Detrás del atacado, mirando hacia adelante.
        double yaw  = Math.toRadians(target.getYRot());
        // The target faces (-sin, cos). Behind is the position minus 2.5 times that, so yaw 0
        // gives the same X and Z minus 2.5.
        double behindX = target.getX() + Math.sin(yaw) * 2.5;
        double behindZ = target.getZ() - Math.cos(yaw) * 2.5;
        // Misma altura que la víctima
        player.teleportTo((ServerLevel) target.level(), behindX, target.getY(), behindZ,
                Set.of(), target.getYRot(), target.getXRot());

        // Invisible hasta agacharse
        player.setInvisible(true);
        IN_BUS_PLAYERS.add(player.getUUID());

        player.sendSystemMessage(Component.translatable("msg.evveto.evveto.045"));
    }

    /** Revela los pasajeros del bus si se agachan. */
    private static void tickBusPassengers(MinecraftServer server) {
        if (IN_BUS_PLAYERS.isEmpty()) return;
        Iterator<UUID> it = IN_BUS_PLAYERS.iterator();
        while (it.hasNext()) {
            UUID uuid = it.next();
            ServerPlayer p = server.getPlayerList().getPlayer(uuid);
            // A player who logs off is only dropped from the set. Their invisibility is not reset
            // here.
            if (p == null) { it.remove(); continue; }
            // Either shift or crouch reveals the player.
            if (p.isShiftKeyDown() || p.isCrouching()) {
                p.setInvisible(false);
                it.remove();
            }
        }
    }

    /** Galletas de la abuelita soltadas que se vigilan, por id de entidad. */
    private static final Map<Integer, AbuelitaCookieWatch> ABUELITA_COOKIE_WATCHES = new HashMap<>();

    /** Registra este ItemEntity en la lista de vigilancia de galletas. */
    public static void tagAbuelitaCookieDrop(ItemEntity itemEntity) {
        // Vigilar durante 600 ticks, sin portador conocido.
        ABUELITA_COOKIE_WATCHES.put(itemEntity.getId(), new AbuelitaCookieWatch(null, 600));
    }

    private static void resolvePabloBossAbsorb(MinecraftServer server, UUID bossUuid, boolean playChewEffects) {
        ServerPlayer boss = server.getPlayerList().getPlayer(bossUuid);
        if (boss != null) {
            broadcastPabloAnimState(boss, 0);
        }

        // Iterates over a copy because entries are removed inside the loop. Only victims trapped
        // by this boss are handled.
        for (UUID victimUuid : new ArrayList<>(PABLO_BOSS_ABSORB_TRAPPED_OF.keySet())) {
            if (!bossUuid.equals(PABLO_BOSS_ABSORB_TRAPPED_OF.get(victimUuid))) continue;
            PABLO_BOSS_ABSORB_TRAPPED_OF.remove(victimUuid);

            // If the boss is offline, trapped entries are still cleared, but the victims are left
            // as they are.
            LivingEntity victim = boss != null
                    ? findAbsorbEntity(boss.serverLevel(), victimUuid) : null;
            if (victim == null) continue;
            victim.setInvisible(false);
            victim.removeEffect(MobEffects.INVISIBILITY);
            if (boss != null) {
                victim.hurt(boss.serverLevel().damageSources().generic(), 8.0f);
                // la expulsa hacia adelante montada en un bloque proyectil
                double yaw = Math.toRadians(boss.getYRot());
                double fwdX = -Math.sin(yaw), fwdZ = Math.cos(yaw);
                Vec3 exitPos = boss.getEyePosition().add(fwdX * 1.2, -0.2, fwdZ * 1.2);
                net.minecraft.core.BlockPos spawnAt = net.minecraft.core.BlockPos.containing(exitPos);
                net.minecraft.world.entity.item.FallingBlockEntity fb =
                        net.minecraft.world.entity.item.FallingBlockEntity.fall(boss.serverLevel(), spawnAt,
                                net.minecraft.world.level.block.Blocks.SAND.defaultBlockState());
                // The carrier block drops no item.
                fb.dropItem = false;
                // Without gravity, tickPabloBossLaunched fully controls its path.
                fb.setNoGravity(true);
                fb.setDeltaMovement(fwdX * 1.5, 0.15, fwdZ * 1.5);
                fb.hasImpulse = true;
                victim.teleportTo(exitPos.x, exitPos.y, exitPos.z);
                // Forced riding, so the block accepts the victim as a passenger.
                victim.startRiding(fb, true);
                // The direction is horizontal only. This entry and the projectile id are always
                // added and removed together.
                PABLO_BOSS_LAUNCHED_DIR.put(victimUuid, new Vec3(fwdX, 0, fwdZ));
                PABLO_BOSS_LAUNCHED_PROJECTILE.put(victimUuid, fb.getId());
                if (playChewEffects) {
                    boss.serverLevel().playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                            net.minecraft.sounds.SoundEvents.GENERIC_EAT, net.minecraft.sounds.SoundSource.HOSTILE, 1.5f, 0.5f);
                }
            }
        }

        // Space-mash victims of this boss lose their progress and damage timer, and their mash
        // screen is closed.
        for (UUID victimUuid : new ArrayList<>(PABLO_BOSS_ABSORB_VICTIM_OF.keySet())) {
            if (!bossUuid.equals(PABLO_BOSS_ABSORB_VICTIM_OF.get(victimUuid))) continue;
            PABLO_BOSS_ABSORB_VICTIM_OF.remove(victimUuid);
            PABLO_BOSS_ABSORB_PROGRESS.remove(victimUuid);
            PABLO_BOSS_ABSORB_DAMAGE_TIMER.remove(victimUuid);
            ServerPlayer victim = server.getPlayerList().getPlayer(victimUuid);
            if (victim != null) stopSpaceMash(victim);
        }

        PABLO_BOSS_ABSORBING.remove(bossUuid);
        PABLO_BOSS_ABSORB_ORIGIN.remove(bossUuid);
        PABLO_BOSS_ABSORB_DIR.remove(bossUuid);
        PABLO_BOSS_ABSORB_NO_VICTIM_TIMER.remove(bossUuid);
        PABLO_BOSS_ABSORB_ELAPSED.remove(bossUuid);
        PABLO_BOSS_ABSORB_IMMUNE.remove(bossUuid);

        if (boss != null) {
            // 1000 ticks, 50 s at 20 ticks per second, before attack 4 can be used again.
            boss.getCooldowns().addCooldown(PABLO_BOSS_ATTACK_4.get(), 1000);
        }
    }

    /**
     * State for one watched cookie. A null holderUuid means no holder is known yet.
     */
    private static final class AbuelitaCookieWatch {
        UUID holderUuid;
        int ticksRemaining;

        AbuelitaCookieWatch(UUID holderUuid, int ticksRemaining) {
            this.holderUuid = holderUuid;
            this.ticksRemaining = ticksRemaining;
        }
    }
}
