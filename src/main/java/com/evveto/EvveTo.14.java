package com.evveto;
import com.evveto.data.NucleoExtremoSavedData;
import com.evveto.effect.DecepcionATusMayoresEffect;
import com.evveto.network.SyncAnyoneHasDecepcionPayload;
import com.evveto.network.SyncNucleoExtremoStatePayload;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.registries.DeferredHolder;

@Mod("extremosinnombre")
public class EvveTo {
    // sounds
    public static final Supplier<SoundEvent> BOING_SOUND = EvveTo.SOUND_EVENTS.register("boing",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "boing")));
    public static final Supplier<SoundEvent> WHISTLE_SOUND = EvveTo.SOUND_EVENTS.register("whistle",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "whistle")));

    // mob effects
    public static final DeferredHolder<MobEffect, DecepcionATusMayoresEffect> DECEPCION_A_TUS_MAYORES =
            EvveTo.MOB_EFFECTS.register("decepcion_a_tus_mayores", DecepcionATusMayoresEffect::new);
    

    private static final java.util.Map<java.util.UUID, java.util.UUID> PABLO_BOSS_EATING =
            new java.util.HashMap<>();

    // Item entity id -> watch on who is holding the cookie and for how long
    private static final Map<Integer, AbuelitaCookieWatch> ABUELITA_COOKIE_WATCHES = new HashMap<>();
    public static final Map<java.util.UUID, String> COMPASS_MESSAGE = new HashMap<>();

    private static final class AbuelitaCookieWatch {
        UUID holderUuid;
        int ticksRemaining;
        AbuelitaCookieWatch(UUID holderUuid, int ticksRemaining) {
            this.holderUuid = holderUuid;
            this.ticksRemaining = ticksRemaining;
        }
    }

    private static void tickAbuelitaCookieWatch(MinecraftServer server) {
        if (ABUELITA_COOKIE_WATCHES.isEmpty()) return;

        Iterator<Map.Entry<Integer, AbuelitaCookieWatch>> it = ABUELITA_COOKIE_WATCHES.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, AbuelitaCookieWatch> entry = it.next();
            AbuelitaCookieWatch watch = entry.getValue();

            ItemEntity itemEntity = null;
            // Only the numeric entity id is stored, so every level is searched for it.
            for (ServerLevel level : server.getAllLevels()) {
                if (level.getEntity(entry.getKey()) instanceof ItemEntity ie) {
                    itemEntity = ie;
                    break;
                }
            }

            // Cookie gone or no longer a cookie — stop watching
            if (itemEntity == null || itemEntity.getItem().isEmpty()
                    || !itemEntity.getItem().is(GALLETA_DE_LA_ABUELITA.get())) {
                // Removal goes through the iterator because the map is being iterated.
                it.remove();
                continue;
            }

            ServerPlayer holder = null;
            for (ServerPlayer candidate : server.getPlayerList().getPlayers()) {
                for (ItemStack stack : candidate.getInventory().items) {
                    // The holder is found by matching the exact stack object this item entity
                    // holds, not an equal item; a player carrying a different cookie does not
                    // count.
                    if (stack == itemEntity.getItem()) {
                        holder = candidate;
                        break;
                    }
                }
            }
            // With no holder found the countdown is paused, not reset, and the watch stays in the
            // map.
            if (holder == null) continue;

            // New holder restarts the countdown (600 ticks = 30 s)
            if (watch.holderUuid == null || !watch.holderUuid.equals(holder.getUUID())) {
                watch.holderUuid = holder.getUUID();
                watch.ticksRemaining = 600;
            }

            watch.ticksRemaining--;
            if (watch.ticksRemaining <= 0) {
                // This removes every matching cookie from the main inventory list, not just the
                // watched one. Offhand and armor slots are not touched.
                holder.getInventory().items.removeIf(s -> s.is(GALLETA_DE_LA_ABUELITA.get()));
                // Decepción a tus mayores for 5 min
                holder.addEffect(new MobEffectInstance(DECEPCION_A_TUS_MAYORES, 6000, 0));
                COMPASS_MESSAGE.put(holder.getUUID(),
                        Component.translatable("msg.evveto.evveto.046").getString());
                // Broadcast after the effect is added so the new holder is counted.
                broadcastAnyoneHasDecepcion(server);
                it.remove();
            }
        }
    }
    public static void broadcastAnyoneHasDecepcion(MinecraftServer server) {
        // The flag is recomputed from every online player and sent to all of them, so one call
        // also clears it when nobody has the effect.
        boolean anyone = findAnyPlayerWithDecepcion(server) != null;
        SyncAnyoneHasDecepcionPayload payload = new SyncAnyoneHasDecepcionPayload(anyone);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(p, payload);
        }
    }
    private static final Map<UUID, Integer>          FAKE_EATING      = new HashMap<>();
    private static final Map<UUID, InteractionHand> FAKE_EATING_HAND = new HashMap<>();
    /**
     * A player counts as eating while any of the three eating maps holds their UUID.
     */
    private static boolean isEating(UUID uuid) {
        return FAKE_EATING.containsKey(uuid) || EATING_SESSIONS.containsKey(uuid) || PABLO_BOSS_EATING.containsKey(uuid);
    }
    private static void reflectRoleplayerDamage(Player target, net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event) {
    // Damage caused by the target itself is never reflected, so the reflection cannot feed back
    // into itself.
    if (!(event.getSource().getEntity() instanceof LivingEntity attacker)
            || event.getSource().getEntity() == target) return;

    // Don't reflect if attacker is also a roleplayer
    if (attacker instanceof Player ap && isRoleplaying(ap)) return;

    float reflected = event.getAmount();

    if (reflected > 0f)
        attacker.hurt(target.damageSources().playerAttack(target), reflected);

    // ── Sound at the target's position ───────────────────────────────────
    target.level().playSound(null, target.getX(), target.getY(), target.getZ(),
            BOING_SOUND.get(), SoundSource.PLAYERS, 1.0f, 1.0f);

    // ── Launch the attacker up and away from the target ──────────────────
    double dx = attacker.getX() - target.getX();
    double dz = attacker.getZ() - target.getZ();
    double dist = Math.sqrt(dx * dx + dz * dz);
    // When attacker and target share a column there is no direction, so the push falls back to +Z
    // instead of dividing by zero.
    if (dist < 0.01) { dx = 0; dz = 1; dist = 1; }

    double strength = 2.75;
    attacker.push((dx / dist) * strength,
                  0.65,
                  (dz / dist) * strength);

    // Player movement is client-driven, so a server-side push on a player only takes effect once
    // the new velocity is sent to that client.
    if (attacker instanceof net.minecraft.server.level.ServerPlayer ap)
        ap.connection.send(new net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket(ap));
}
    public static void onRoleplayerFall(net.neoforged.neoforge.event.entity.living.LivingFallEvent event) {
    if (!(event.getEntity() instanceof ServerPlayer player)) return;
    if (!isPablo(player)) return;
    if (event.getDistance() < 4.0f) return;

    event.setCanceled(true);

    double radius = 4.0;
    net.minecraft.world.phys.AABB area = player.getBoundingBox().inflate(radius);

    for (Entity nearby : player.level().getEntities(player, area)) {
        double dx = nearby.getX() - player.getX();
        double dz = nearby.getZ() - player.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        // The inflated box is square, so corner entities beyond 4 blocks are skipped. Entities
        // almost exactly above or below are skipped to avoid dividing by zero.
        if (dist > radius || dist < 0.01) continue;

        // The push weakens linearly with distance: 1.9 right next to the player, 1.1 at 2 blocks,
        // 0.3 at the 4-block edge.
        double strength = (1.0 - dist / radius) * 1.6 + 0.3;
        nearby.push((dx / dist) * strength, 0.5, (dz / dist) * strength);

        if (nearby instanceof ServerPlayer sp)
            sp.connection.send(new net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket(sp));
    }

    player.level().playSound(null,
            player.getX(), player.getY(), player.getZ(),
            net.minecraft.sounds.SoundEvents.GENERIC_EXPLODE.value(),
            SoundSource.PLAYERS, 1.0f, 1.2f);
}
    public static void onRoleplayerEatAnything(PlayerInteractEvent.RightClickItem event) {
    Player player = event.getEntity();
    if (!player.isShiftKeyDown() || !isPablo(player)) return;
    if (player.level().isClientSide()) return;

    ItemStack stack = event.getItemStack();
    if (stack.isEmpty()) return;
    // A second shift-click while eating is ignored, so the 32-tick timer cannot be restarted.
    if (FAKE_EATING.containsKey(player.getUUID())) return;

    // Start the eating animation on any item; the bite is finished in tickFakeEating
    player.startUsingItem(event.getHand());

    // ~1.6 seconds
    FAKE_EATING.put(player.getUUID(), 32);
    FAKE_EATING_HAND.put(player.getUUID(), event.getHand());

    // Cancelling with CONSUME stops the normal item use from running, so only the fake bite
    // happens.
    event.setCanceled(true);
    event.setCancellationResult(net.minecraft.world.InteractionResult.CONSUME);
}
    public static void tickFakeEating(net.minecraft.server.MinecraftServer server) {
    if (FAKE_EATING.isEmpty()) return;

    Iterator<Map.Entry<UUID, Integer>> it = FAKE_EATING.entrySet().iterator();
    while (it.hasNext()) {
        Map.Entry<UUID, Integer> entry = it.next();
        ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());

        // Player logged off mid-eat — clean up silently
        if (player == null) {
            // The timer and hand entry are removed together so no stale hand is left for a later
            // eat.
            it.remove();
            FAKE_EATING_HAND.remove(entry.getKey());
            continue;
        }

        int remaining = entry.getValue() - 1;

        if (remaining <= 0) {
            it.remove();
            // The hand is taken out together with the timer, so both maps are emptied in the same
            // step. A missing hand falls back to the main hand.
            InteractionHand hand = FAKE_EATING_HAND.remove(entry.getKey());

            player.stopUsingItem();

            // Consume one of whatever is in the eating hand now
            ItemStack stack = player.getItemInHand(
                    hand != null ? hand : InteractionHand.MAIN_HAND);
            if (!stack.isEmpty()) {
                stack.shrink(1);
            }

            // Fill hunger and saturation completely
            player.getFoodData().setFoodLevel(20);
            player.getFoodData().setSaturation(20.0f);

            player.level().playSound(null,
                    player.getX(), player.getY(), player.getZ(),
                    SoundEvents.PLAYER_BURP, SoundSource.PLAYERS,
                    1.0f, 1.0f);

        } else {
            entry.setValue(remaining);

            // Particle feedback every 4 ticks — same behaviour as a real eat
            if (player.serverLevel() instanceof net.minecraft.server.level.ServerLevel sl
                    && remaining % 4 == 0) {

                ItemStack stack = player.getItemInHand(
                        FAKE_EATING_HAND.getOrDefault(entry.getKey(), InteractionHand.MAIN_HAND));
                if (!stack.isEmpty()) {
                    float yawRad  = (float) Math.toRadians(player.getYRot());
                    // Yaw 0 faces +Z, so the forward vector is (-sin, cos); at yaw 90 particles
                    // appear 0.5 blocks toward -X.
                    double fwdX   = -Math.sin(yawRad) * 0.5;
                    double fwdZ   =  Math.cos(yawRad) * 0.5;

                    sl.sendParticles(
                            new ItemParticleOption(ParticleTypes.ITEM, stack),
                            player.getX() + fwdX,
                            player.getEyeY() - 0.25,
                            player.getZ() + fwdZ,
                            6, 0.1, 0.1, 0.1, 0.05);

                    player.level().playSound(null,
                            player.getX(), player.getY(), player.getZ(),
                            SoundEvents.GENERIC_EAT, SoundSource.PLAYERS,
                            1.0f, 0.9f + player.getRandom().nextFloat() * 0.2f);
                }
            }
        }
    }
}
    private static class EatingSession {
    final int     mobId;
    final double  playerX, playerY, playerZ;
    final float   playerYaw, playerPitch;
    final double  mobX, mobY, mobZ;
    final float   mobYaw, mobPitch;
    /**
     * Counts down before the first bite: 20 ticks, 1 second.
     */
    int           ticksUntilNextBite = 20; // first bite after 1 second
    int           chewTicks          = 0;

    EatingSession(LivingEntity mob, ServerPlayer player) {
        this.mobId       = mob.getId();
        this.playerX     = player.getX();
        this.playerY     = player.getY();
        this.playerZ     = player.getZ();
        this.playerYaw   = player.getYRot();
        this.playerPitch = player.getXRot();
        this.mobX        = mob.getX();
        this.mobY        = mob.getY();
        this.mobZ        = mob.getZ();
        this.mobYaw      = mob.getYRot();
        this.mobPitch    = mob.getXRot();
    }
}

// Player UUID -> active eating session
private static final Map<UUID, EatingSession> EATING_SESSIONS = new HashMap<>();

public static void onRoleplayerEatMob(PlayerInteractEvent.EntityInteract event) {
    Player playerEntity = event.getEntity();
    if (!playerEntity.isShiftKeyDown() || !isPablo(playerEntity)) return;
    if (playerEntity.level().isClientSide()) return;
    if (!(playerEntity instanceof ServerPlayer player)) return;

    // Already eating a mob — ignore further interactions
    if (EATING_SESSIONS.containsKey(player.getUUID())) {
        event.setCanceled(true);
        return;
    }

    if (!(event.getTarget() instanceof LivingEntity target) || target instanceof Player) return;

    // Mobs with 40 health or more are too big to eat
    if (target.getHealth() >= 40.0f) {
        player.sendSystemMessage(Component.translatable("msg.evveto.evveto.013")
                .withStyle(ChatFormatting.RED));
        event.setCanceled(true);
        return;
    }

    // One session per player, keyed by player UUID. It snapshots both entities' positions and
    // rotations at the moment eating starts.
    EATING_SESSIONS.put(player.getUUID(), new EatingSession(target, player));
    event.setCanceled(true);
}


private static final Map<java.util.UUID, java.util.UUID> FRAN_SPECTATING = new HashMap<>();

private static final Map<BlockPos, Float>   NUCLEO_EXTREMO_ANGLE          = new HashMap<>();
private static final Map<BlockPos, Boolean> NUCLEO_EXTREMO_CLOCKWISE      = new HashMap<>();
private static final Map<BlockPos, Float>   NUCLEO_EXTREMO_BAND_START     = new HashMap<>();
private static final Map<BlockPos, Long>    NUCLEO_EXTREMO_COOLDOWN_END_MS   = new HashMap<>();
private static final Map<BlockPos, Set<UUID>>   NUCLEO_EXTREMO_VIEWERS       = new HashMap<>();

public static void onFranSitOnPlayer(PlayerInteractEvent.EntityInteract event) {
    Player playerEntity = event.getEntity();
    if (!isFran(playerEntity)) return;
    if (playerEntity.level().isClientSide()) return;
    if (!(playerEntity instanceof ServerPlayer fran)) return;
    if (!(event.getTarget() instanceof ServerPlayer target)) return;
    if (fran == target) return;

    // Cancelled before any branch, so the normal interaction with the other player never runs.
    event.setCanceled(true);

    if (fran.getVehicle() == target) {
        // Already sitting — dismount
        fran.stopRiding();
        return;
    }

    // Leave any other vehicle first so the forced ride only ever targets this player.
    if (fran.getVehicle() != null) fran.stopRiding();

    fran.startRiding(target, /* force */ true);
    FRAN_SPECTATING.put(fran.getUUID(), target.getUUID());
}

// ---------------------------------------------------------------------------
// Whistle goat handler
// ---------------------------------------------------------------------------
public static void handleFranWhistle(ServerPlayer fran) {
    if (!isFran(fran)) return;

    ServerLevel level = fran.serverLevel();

    // Play whistle sound
    level.playSound(null, fran.getX(), fran.getY(), fran.getZ(),
            WHISTLE_SOUND.get(), SoundSource.PLAYERS, 1.0f, 1.0f);

    // Spawn goat in front of the player (2 blocks ahead based on current facing)
    net.minecraft.world.entity.animal.goat.Goat goat =
            net.minecraft.world.entity.EntityType.GOAT.create(level);
    // The whistle has already played by this point, so it sounds even when no goat is created.
    if (goat == null) return;

    double yawRad = Math.toRadians(fran.getYRot());
    // Same facing convention as the eating particles: yaw 0 puts the goat 2 blocks toward +Z.
    double spawnX = fran.getX() - Math.sin(yawRad) * 2.0;
    double spawnY = fran.getY();
    double spawnZ = fran.getZ() + Math.cos(yawRad) * 2.0;

    goat.moveTo(spawnX, spawnY, spawnZ, fran.getYRot(), 0f);
    goat.setPersistenceRequired(); // prevent despawning
    goat.getPersistentData().putUUID("evveto_fran_goat_owner", fran.getUUID());
    level.addFreshEntity(goat);

    FRAN_GOAT_IDS.add(goat.getId());
    // Schedule auto-mount with a timeout of 60 ticks (3s)
    PENDING_GOAT_MOUNT.put(fran.getUUID(), new PendingGoatMount(goat.getId(), 60));
}

// ---------------------------------------------------------------------------
// Wheelchair request
// ---------------------------------------------------------------------------
public static void handleSillaDeRuedasRequest(ServerPlayer andrea) {
    if (!isAndrea(andrea)) return;

    // Dismount from whatever is being ridden before summoning
    if (andrea.getVehicle() != null) andrea.stopRiding();

    net.minecraft.world.phys.Vec3 pos = andrea.position();

    ServerLevel level = andrea.serverLevel();
    net.minecraft.world.entity.vehicle.Minecart cart =
            new net.minecraft.world.entity.vehicle.Minecart(
                    net.minecraft.world.entity.EntityType.MINECART, level);
    // The cart is placed at the player's position, taken after dismounting, then mounted with
    // force.
    cart.setPos(pos.x, pos.y, pos.z);

    // Mark ownership
    cart.getPersistentData().putUUID("evveto_silla_de_ruedas_owner", andrea.getUUID());

    level.addFreshEntity(cart);

    // Mount the player onto it immediately
    andrea.startRiding(cart, /* force */ true);

    // Explode timers are keyed by entity id, so the new cart starts with no timer entry.
    SILLA_DE_RUEDAS_EXPLODE_TIMERS.remove(cart.getId());
}
 
public static void initNucleoExtremo(ServerLevel level, BlockPos pos) {
    // Resets the block to progress 0, not completed, before the dungeon list is refreshed.
    NucleoExtremoSavedData.get(level).setState(pos, 0, false);
    refreshDungeonNucleoList(level.getServer());
}


public static void openNucleoExtremoMenu(ServerPlayer player, BlockPos pos) {
    // If already viewing this block, clicking again closes it
    if (NUCLEO_EXTREMO_VIEWERS.getOrDefault(pos, java.util.Collections.emptySet())
            .contains(player.getUUID())) {
        closeNucleoExtremoMenu(player, pos);
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(
                player, new com.evveto.network.OpenNucleoExtremoMenuPayload(pos, 0, true));
        return;
    }

    NucleoExtremoSavedData.State saved =
            NucleoExtremoSavedData.get(player.serverLevel()).getState(pos);

    // Completed blocks register no viewer and get no live sync, only the opening payload.
    if (!saved.completed()) {
        // Register this player as an active viewer
        NUCLEO_EXTREMO_VIEWERS.computeIfAbsent(pos, k -> new java.util.HashSet<>())
                .add(player.getUUID());

        // First viewer randomizes the game state for this block
        if (!NUCLEO_EXTREMO_ANGLE.containsKey(pos)) {
            net.minecraft.util.RandomSource rng = player.getRandom();
            NUCLEO_EXTREMO_ANGLE.put(pos, rng.nextFloat() * 360.0f);
            NUCLEO_EXTREMO_CLOCKWISE.put(pos, rng.nextBoolean());
            NUCLEO_EXTREMO_BAND_START.put(pos, rng.nextFloat() * 360.0f);
        }
    }

    // Send initial sync to this player directly
    net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player,
            new com.evveto.network.OpenNucleoExtremoMenuPayload(
                    pos, saved.progress(), saved.completed()));

    if (!saved.completed()) {
        sendNucleoExtremoSync(player.serverLevel(), pos, false);
    }
}

public static void closeNucleoExtremoMenu(ServerPlayer player, BlockPos pos) {
    Set<UUID> viewers = NUCLEO_EXTREMO_VIEWERS.get(pos);
    if (viewers == null) return;
    viewers.remove(player.getUUID());
    // When the last viewer leaves, the random state is dropped so the next opening rolls a new
    // one. The cooldown entry is kept.
    if (viewers.isEmpty()) {
        NUCLEO_EXTREMO_VIEWERS.remove(pos);
        NUCLEO_EXTREMO_ANGLE.remove(pos);
        NUCLEO_EXTREMO_CLOCKWISE.remove(pos);
        NUCLEO_EXTREMO_BAND_START.remove(pos);
    }
}

private static void sendNucleoExtremoSync(ServerLevel level, BlockPos pos, boolean lastResultHit) {
    NucleoExtremoSavedData.State saved =
            NucleoExtremoSavedData.get(level).getState(pos);

    // Defaults apply when nobody has opened the block: angle 0, clockwise, band at 0.
    float   angle     = NUCLEO_EXTREMO_ANGLE.getOrDefault(pos, 0f);
    boolean clockwise = NUCLEO_EXTREMO_CLOCKWISE.getOrDefault(pos, true);
    float   bandStart = NUCLEO_EXTREMO_BAND_START.getOrDefault(pos, 0f);
    // The cooldown is kept as wall-clock milliseconds and turned into ticks at 50 ms each; 1500 ms
    // left gives 30 ticks. A past end time gives a negative value, clamped to 0.
    int     remainingTicks = (int) Math.max(0,
            (NUCLEO_EXTREMO_COOLDOWN_END_MS.getOrDefault(pos, 0L) - System.currentTimeMillis()) / 50);

    int flags = SyncNucleoExtremoStatePayload.buildFlags(clockwise, saved.completed(), lastResultHit);
    SyncNucleoExtremoStatePayload payload = new SyncNucleoExtremoStatePayload(
            angle, flags, bandStart,
            16.0f,
            remainingTicks,
            saved.progress()
    );

    Set<UUID> viewers = NUCLEO_EXTREMO_VIEWERS.get(pos);
    if (viewers == null) return;
    // Viewers who are offline are skipped but stay in the set.
    for (UUID uuid : viewers) {
        ServerPlayer viewer = level.getServer().getPlayerList().getPlayer(uuid);
        if (viewer != null) {
            net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(viewer, payload);
        }
    }
}
    private static final Map<Integer, Integer>  SILLA_DE_RUEDAS_EXPLODE_TIMERS = new HashMap<>();
private static final java.util.Set<Integer> FRAN_GOAT_IDS = new HashSet<>();

private static final class PendingGoatMount {
    final int goatEntityId;
    int ticksRemaining;
    PendingGoatMount(int goatEntityId, int ticksRemaining) {
        this.goatEntityId = goatEntityId;
        this.ticksRemaining = ticksRemaining;
    }
}
private static final java.util.Map<java.util.UUID, PendingGoatMount> PENDING_GOAT_MOUNT = new java.util.HashMap<>();
}
