package com.evveto;
import com.evveto.data.ChestLocksSavedData;
import com.evveto.data.HomeVillageSavedData;
import com.evveto.data.LoginSavedData;
import com.evveto.data.PlayerStatsSavedData;
import com.evveto.item.CajaDeGalletasItem;
import com.evveto.item.CerbezaItem;
import com.evveto.network.SyncChestLockPayload;
import com.evveto.network.SyncCombatPayload;
import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@Mod("extremosinnombre")
public class EvveTo {

    /**
     * Default of 5 lives. copyOnDeath keeps the value across respawns, so deaths do not reset it.
     */
    public static final Supplier<AttachmentType<Integer>> LIVES = ATTACHMENT_TYPES.register(
            "lives",
            () -> AttachmentType.builder(() -> 5)
                    .serialize(Codec.INT)
                    .copyOnDeath()
                    .build()
    );

    // Active combats per player: opponent UUID → expiry time in ms.
    private static final Map<UUID, LinkedHashMap<UUID, Long>> ACTIVE_COMBATS = new HashMap<>();

    // === Alianza de Crimen (MB) ===
    // Pending MB requests: target UUID → requestor UUID
    private static final Map<UUID, UUID> PENDING_MB_REQUESTS = new HashMap<>();
    // Pairs that can't ask for MB again after being denied
    private static final Set<String> MB_DENIED_PAIRS = new HashSet<>();

    /**
     * The key is directional: requester:target and target:requester are different entries. UUID
     * strings contain no colon, so the key cannot be ambiguous.
     */
    private static String mbPairKey(UUID requester, UUID target) {
        return requester + ":" + target;
    }

    @Nullable
    public static UUID getPendingMbRequester(UUID target) { return PENDING_MB_REQUESTS.get(target); }
    /**
     * Only one pending request per target; a newer requester overwrites the older one.
     */
    public static void setPendingMbRequest(UUID target, UUID requester) { PENDING_MB_REQUESTS.put(target, requester); }
    public static void clearPendingMbRequest(UUID target) { PENDING_MB_REQUESTS.remove(target); }
    public static boolean isMbAskBlocked(UUID requester, UUID target) { return MB_DENIED_PAIRS.contains(mbPairKey(requester, target)); }
    public static void blockMbAsk(UUID requester, UUID target) { MB_DENIED_PAIRS.add(mbPairKey(requester, target)); }

    public static final Supplier<Item> CERBEZA = ITEMS.register("cerbeza",
            () -> new CerbezaItem(new Item.Properties().stacksTo(1)));

    public static final Supplier<Item> CAJA_DE_GALLETAS = ITEMS.register("caja_de_galletas",
            () -> new CajaDeGalletasItem(new Item.Properties().stacksTo(1)));

    public static final Supplier<AttachmentType<Integer>> DANGER_LEVEL = ATTACHMENT_TYPES.register(
            "danger_level",
            () -> AttachmentType.builder(() -> 0)
                    .serialize(Codec.INT)
                    .copyOnDeath()
                    .build()
    );

    public static final Supplier<AttachmentType<Integer>> COINS = ATTACHMENT_TYPES.register(
            "coins",
            () -> AttachmentType.builder(() -> 0)
                    .serialize(Codec.INT)
                    .copyOnDeath()
                    .build()
    );

    // Expiry timestamp for the danger level. 0 = no active danger.
    public static final Supplier<AttachmentType<Long>> DANGER_EXPIRY = ATTACHMENT_TYPES.register(
            "danger_expiry",
            () -> AttachmentType.builder(() -> 0L)
                    .serialize(Codec.LONG)
                    .copyOnDeath()
                    .build()
    );

    /**
     * Snapshot of where a player and the mob they are eating stood when the session began. Each
     * tick both are moved back to these positions, so neither can walk or be pushed away mid-meal.
     * The first bite lands 20 ticks after the session starts.
     */
    private static class EatingSession {
        final int mobId;
        final double playerX, playerY, playerZ;
        final float playerYaw, playerPitch;
        final double mobX, mobY, mobZ;
        final float mobYaw, mobPitch;
        int ticksUntilNextBite = 20;
        int chewTicks = 0;

        EatingSession(LivingEntity mob, ServerPlayer player) {
            this.mobId = mob.getId();
            this.playerX = player.getX(); this.playerY = player.getY(); this.playerZ = player.getZ();
            this.playerYaw = player.getYRot(); this.playerPitch = player.getXRot();
            this.mobX = mob.getX(); this.mobY = mob.getY(); this.mobZ = mob.getZ();
            this.mobYaw = mob.getYRot(); this.mobPitch = mob.getXRot();
        }
    }

    /**
     * Keyed by player UUID, so a player has at most one eating session; a new put replaces the old
     * one.
     */
    private static final java.util.Map<java.util.UUID, EatingSession> EATING_SESSIONS = new java.util.HashMap<>();

    public static void tickEatingSessions(MinecraftServer server) {
        if (EATING_SESSIONS.isEmpty()) return;
        var iter = EATING_SESSIONS.entrySet().iterator();
        while (iter.hasNext()) {
            var entry = iter.next();
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            // An offline player's session is dropped without the food refill; only a finished or
            // vanished mob grants it.
            if (player == null) { iter.remove(); continue; }
            EatingSession s = entry.getValue();
            net.minecraft.world.entity.Entity entity = player.serverLevel().getEntity(s.mobId);
            // The mob died some other way, despawned or left the player's level, so the meal
            // counts as finished and food is refilled.
            if (!(entity instanceof LivingEntity mob) || !mob.isAlive()) {
                iter.remove();
                // Mob is gone — restore food
                player.getFoodData().setFoodLevel(20);
                player.getFoodData().setSaturation(20f);
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.PLAYER_BURP, SoundSource.PLAYERS, 1.0f, 1.0f);
                continue;
            }
            // Lock player in place
            player.teleportTo(player.serverLevel(), s.playerX, s.playerY, s.playerZ, s.playerYaw, s.playerPitch);
            player.setDeltaMovement(Vec3.ZERO);
            // Lock mob in place
            mob.moveTo(s.mobX, s.mobY, s.mobZ, s.mobYaw, s.mobPitch);
            mob.setDeltaMovement(Vec3.ZERO);
            // Chewing sound + particles every 4 ticks
            s.chewTicks++;
            // Every 4 ticks, which is five chews per second at the normal 20 ticks per second.
            if (s.chewTicks % 4 == 0) {
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.GENERIC_EAT, SoundSource.PLAYERS, 1.0f,
                        0.9f + player.getRandom().nextFloat() * 0.2f);
                if (player.serverLevel() instanceof ServerLevel mc) {
                    float yaw = (float) Math.toRadians(player.getYRot());
                    // Places the particles half a block in front of the player on the horizontal
                    // plane. Yaw 0 gives (0, +0.5) along Z and yaw 90 gives (-0.5, 0) along X.
                    double fx = -Math.sin(yaw) * 0.5, fz = Math.cos(yaw) * 0.5;
                    mc.sendParticles(
                            new net.minecraft.core.particles.ItemParticleOption(
                                    net.minecraft.core.particles.ParticleTypes.ITEM,
                                    new ItemStack(Items.ROTTEN_FLESH)),
                            player.getX() + fx, player.getEyeY() - 0.25, player.getZ() + fz,
                            6, 0.1, 0.1, 0.1, 0.05);
                }
            }
            // Bite every 20 ticks
            s.ticksUntilNextBite--;
            if (s.ticksUntilNextBite <= 0) {
                // One bite per second at 20 ticks per second. At full 5 damage, a 20-health mob
                // takes 4 bites, about 4 seconds.
                s.ticksUntilNextBite = 20;
                mob.hurt(player.damageSources().playerAttack(player), 5.0f);
                if (player.serverLevel() instanceof ServerLevel mc2) {
                    mc2.sendParticles(ParticleTypes.DAMAGE_INDICATOR, mob.getX(), mob.getY(0.5), mob.getZ(), 6, 0.25, 0.25, 0.25, 0.1);
                }
                player.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                        SoundEvents.GENERIC_EAT, SoundSource.PLAYERS, 1.0f, 0.7f + player.getRandom().nextFloat() * 0.3f);
                // Checked right after the bite, so a killing bite ends the session and refills
                // food in the same tick instead of waiting for the next tick's lookup.
                if (!mob.isAlive() || mob.getHealth() <= 0f) {
                    iter.remove();
                    player.getFoodData().setFoodLevel(20);
                    player.getFoodData().setSaturation(20f);
                    player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                            SoundEvents.PLAYER_BURP, SoundSource.PLAYERS, 1.0f, 1.0f);
                }
            }
        }
    }

    private static BlockPos doorBasePos(BlockState state, BlockPos pos) {
        if (state.hasProperty(DoorBlock.HALF) && state.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER) {
            return pos.below();
        }
        return pos;
    }

    /**
     * basePos must be the lower half; use doorBasePos to get it from either half. Flag 3 both
     * notifies neighbours and sends the change to clients.
     */
    public static void swapDoorBlock(ServerLevel level, BlockPos basePos, Block newBlock) {
        BlockPos topPos = basePos.above();
        BlockState lower = newBlock.defaultBlockState();
        BlockState upper = lower;

        BlockState oldLower = level.getBlockState(basePos);
        BlockState oldUpper = level.getBlockState(topPos);

        // Copy properties from old door to preserve state
        lower = copyDoorProps(lower, oldLower);
        upper = copyDoorProps(upper, oldUpper);

        level.setBlock(basePos, lower, 3);
        level.setBlock(topPos,  upper, 3);
    }

    @SuppressWarnings("unchecked")
    private static BlockState copyDoorProps(BlockState dst, BlockState src) {
        var facing = DoorBlock.FACING;
        var half   = DoorBlock.HALF;
        var hinge  = DoorBlock.HINGE;
        var open   = DoorBlock.OPEN;
        var power  = DoorBlock.POWERED;

        // Only properties present on both states are copied; anything else keeps the new block's
        // default.
        for (net.minecraft.world.level.block.state.properties.Property<?> prop : new net.minecraft.world.level.block.state.properties.Property<?>[]{facing, half, hinge, open, power}) {
            if (src.hasProperty(prop) && dst.hasProperty(prop)) {
                // The raw cast binds the wildcard to a concrete T so copyProp can call setValue,
                // which is why unchecked warnings are suppressed.
                dst = copyProp(dst, src, (net.minecraft.world.level.block.state.properties.Property)prop);
            }
        }
        return dst;
    }

    private static <T extends Comparable<T>> BlockState copyProp(BlockState dst, BlockState src,
            net.minecraft.world.level.block.state.properties.Property<T> prop) {
        return dst.setValue(prop, src.getValue(prop));
    }

    private static void registerCombat(UUID attackerId, UUID targetId) {
        // Both sides share the same expiry. Hitting again refreshes it, and because LinkedHashMap
        // keeps the original insertion slot, opponents stay in the order they were first hit.
        long expiry = System.currentTimeMillis() + 180_000L; // 3 minutes
        ACTIVE_COMBATS.computeIfAbsent(attackerId, k -> new LinkedHashMap<>()).put(targetId, expiry);
        ACTIVE_COMBATS.computeIfAbsent(targetId,   k -> new LinkedHashMap<>()).put(attackerId, expiry);
    }

    public static boolean isInActiveCombat(UUID targetId, UUID attackerId) {
        // registerCombat writes both directions, so the argument order does not change the result.
        // An unknown player yields an empty map rather than null.
        Map<UUID, Long> m = ACTIVE_COMBATS.getOrDefault(targetId, new LinkedHashMap<>());
        Long expiry = m.get(attackerId);
        return expiry != null && expiry > System.currentTimeMillis();
    }

    public static void clearCombatBetween(UUID a, UUID b) {
        Map<UUID, Long> mA = ACTIVE_COMBATS.get(a);
        if (mA != null) mA.remove(b);
        Map<UUID, Long> mB = ACTIVE_COMBATS.get(b);
        if (mB != null) mB.remove(a);
    }

    public static boolean hasRevengeOrHuntRelation(ServerPlayer a, ServerPlayer b) {
        // revenge_target is stored as String UUID in persistentData
        String aRevenge = a.getPersistentData().contains("revenge_target")
                ? a.getPersistentData().getString("revenge_target") : "";
        String bRevenge = b.getPersistentData().contains("revenge_target")
                ? b.getPersistentData().getString("revenge_target") : "";
        return aRevenge.equals(b.getUUID().toString()) || bRevenge.equals(a.getUUID().toString());
    }

    /** Builds and sends a combat-state payload to a single player. */
    private static void sendCombatState(MinecraftServer server, UUID playerUuid, Map<UUID, Long> opponents) {
        ServerPlayer player = server.getPlayerList().getPlayer(playerUuid);
        if (player == null) return;
        long now = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<UUID, Long> e : opponents.entrySet()) {
            ServerPlayer opp = server.getPlayerList().getPlayer(e.getKey());
            if (opp == null) continue;
            if (!first) sb.append(';');
            first = false;
            // One entry per online opponent, separated by ';' with fields split by '|':
            // uuid|name|health|maxHealth|remainingMs. An opponent with 42000 ms left sends 42000
            // as the last field. Offline opponents are left out of the payload but keep their
            // timer.
            sb.append(e.getKey()).append('|')
              .append(opp.getScoreboardName()).append('|')
              .append(opp.getHealth()).append('|')
              .append(opp.getMaxHealth()).append('|')
              .append(e.getValue() - now);
        }
        PacketDistributor.sendToPlayer(player, new SyncCombatPayload(sb.toString()));
    }

    /** Expires finished combats and sends the current combat state to each involved player. */
    private static void tickCombatState(MinecraftServer server) {
        long now = System.currentTimeMillis();
        var iter = ACTIVE_COMBATS.entrySet().iterator();
        while (iter.hasNext()) {
            var entry = iter.next();
            UUID attackerId = entry.getKey();
            Map<UUID, Long> targets = entry.getValue();
            // expire individual targets
            var tIter = targets.entrySet().iterator();
            while (tIter.hasNext()) {
                var t = tIter.next();
                if (t.getValue() <= now) {
                    // Expiry clears an MB denial in both directions, so a denial only lasts as
                    // long as the combat between the pair.
                    MB_DENIED_PAIRS.remove(mbPairKey(attackerId, t.getKey()));
                    MB_DENIED_PAIRS.remove(mbPairKey(t.getKey(), attackerId));
                    tIter.remove();
                }
            }
            // The entry is removed, but the now-empty map is still sent, producing an empty
            // payload that tells that player their last combat ended.
            if (targets.isEmpty()) { iter.remove(); sendCombatState(server, entry.getKey(), targets); continue; }
            sendCombatState(server, attackerId, targets);
        }
    }

    /**
     * The sound goes only to this player's connection and plays at their own position, so nearby
     * players never hear it.
     */
    private static void sendPositionalSound(ServerPlayer target, SoundEvent sound) {
        target.connection.send(new ClientboundSoundPacket(
                BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound),
                SoundSource.MASTER,
                target.getX(), target.getY(), target.getZ(),
                1.0f, 1.0f,
                target.getRandom().nextLong()));
    }

    private static void restoreStatsIfNeeded(ServerPlayer player) {
        PlayerStatsSavedData.Stats s =
                PlayerStatsSavedData.get(player.serverLevel()).get(player.getUUID());
        if (s == null) return;
        int curLives = player.getData(LIVES.get());
        int curCoins = player.getData(COINS.get());
        int curDanger = player.getData(DANGER_LEVEL.get());
        // The defaults 5, 0 and 0 must match the builder defaults of LIVES, COINS and
        // DANGER_LEVEL. Otherwise a wiped player is never recognised as reset. DANGER_EXPIRY plays
        // no part in this check.
        boolean looksReset    = curLives == 5 && curCoins == 0 && curDanger == 0;
        // If the backup itself holds only defaults, there is nothing to restore and no message is
        // shown.
        boolean backupHasData = s.lives() != 5 || s.coins() != 0 || s.dangerLevel() != 0;
        if (looksReset && backupHasData) {
            player.setData(LIVES.get(),        s.lives());
            player.setData(COINS.get(),        s.coins());
            player.setData(DANGER_LEVEL.get(), s.dangerLevel());
            player.setData(DANGER_EXPIRY.get(), s.dangerExpiry());
            player.sendSystemMessage(Component.translatable("msg.evveto.evveto.014").withStyle(ChatFormatting.GREEN));
        }
    }

    private static void backupPlayerStats(ServerPlayer player) {
        int    lives    = player.getData(LIVES.get());
        int    coins    = player.getData(COINS.get());
        int    danger   = player.getData(DANGER_LEVEL.get());
        long   expiry   = player.getData(DANGER_EXPIRY.get());
        PlayerStatsSavedData.get(player.serverLevel()).backup(
                player.getUUID(), lives, coins, danger, expiry);
    }

    /** Teleports a player to the home village (or OW spawn as fallback). */
    public static void teleportToHomeVillage(ServerPlayer player) {
        HomeVillageSavedData.Target home =
                HomeVillageSavedData.get(player.serverLevel()).getTarget();
        ServerLevel dest;
        BlockPos pos;
        // The home dimension may not be loaded; in that case the overworld spawn is used instead.
        if (home != null && player.getServer().getLevel(home.dimension()) != null) {
            dest = player.getServer().getLevel(home.dimension());
            pos  = home.pos();
        } else {
            dest = player.getServer().overworld();
            pos  = dest.getSharedSpawnPos();
        }
        // Adding 0.5 centres the player on the block horizontally.
        player.teleportTo(dest, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                player.getYRot(), player.getXRot());
        player.playSound(net.minecraft.sounds.SoundEvents.ENDERMAN_TELEPORT, 1f, 1f);
        player.sendSystemMessage(Component.translatable("msg.evveto.evveto.015").withStyle(ChatFormatting.GREEN));
    }

    // === Register/Login ===

    private static final java.util.Set<UUID> PENDING_LOGIN = new java.util.HashSet<>();
    private static final java.util.Map<UUID, LoginFreezeSpot> LOGIN_FREEZE_SPOT =
            new java.util.HashMap<>();

    private record LoginFreezeSpot(
            ServerLevel level, double x, double y, double z, float yaw, float pitch) {}

    public static boolean isPendingLogin(UUID uuid) { return PENDING_LOGIN.contains(uuid); }

    public static void beginLoginFlow(ServerPlayer player, LoginSavedData data) {
        UUID uuid = player.getUUID();
        PENDING_LOGIN.add(uuid);
        // Save location only if no pending location already queued
        data.savePendingLocationIfAbsent(uuid,
                player.level().dimension(),
                player.getX(), player.getY(), player.getZ(),
                player.getYRot(), player.getXRot());
        // Teleport to home village and freeze there
        HomeVillageSavedData.Target home =
                HomeVillageSavedData.get(player.serverLevel()).getTarget();
        net.minecraft.server.level.ServerLevel dest;
        BlockPos pos;
        if (home != null && player.getServer().getLevel(home.dimension()) != null) {
            dest = player.getServer().getLevel(home.dimension());
            pos  = home.pos();
        } else {
            dest = player.getServer().overworld();
            pos  = dest.getSharedSpawnPos();
        }
        player.teleportTo(dest, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                player.getYRot(), player.getXRot());
        // Records the exact teleport destination so the player can be held at that spot until
        // login completes.
        LOGIN_FREEZE_SPOT.put(uuid, new LoginFreezeSpot(
                dest, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                player.getYRot(), player.getXRot()));
        boolean registered = data.isRegistered(uuid);
        if (registered)
            player.sendSystemMessage(Component.translatable("msg.evveto.evveto.016").withStyle(ChatFormatting.YELLOW));
        else
            player.sendSystemMessage(Component.translatable("msg.evveto.evveto.017").withStyle(ChatFormatting.YELLOW));
    }

    public static void completeLogin(ServerPlayer player, LoginSavedData data) {
        UUID uuid = player.getUUID();
        // The pending flags are cleared first, so the player is no longer treated as logging in
        // even when no saved location exists.
        PENDING_LOGIN.remove(uuid);
        LOGIN_FREEZE_SPOT.remove(uuid);
        // Restore saved pre-login location
        LoginSavedData.PendingLocation loc = data.getPendingLocation(uuid);
        if (loc != null) {
            net.minecraft.server.level.ServerLevel dest =
                    player.getServer().getLevel(loc.dimension());
            // The saved dimension may be unloaded; the coordinates are then applied in the
            // player's current level.
            if (dest == null) dest = player.serverLevel();
            player.teleportTo(dest, loc.x(), loc.y(), loc.z(), loc.yaw(), loc.pitch());
            data.clearPendingLocation(uuid);
        }
    }

    // === Chest Locks: sync ===

    /** Broadcasts the locked-chest list for dimension to every player currently in it. */
    public static void broadcastChestLocks(MinecraftServer server,
                                           ResourceKey<Level> dim) {
        ServerLevel level = server.getLevel(dim);
        // A dimension that is not loaded sends nothing.
        if (level == null) return;
        List<Long> positions =
                ChestLocksSavedData.get(level).getLockedPositions(dim);
        // Comma-separated longs; an empty list is sent as an empty string.
        String blob = joinLongs(positions);
        SyncChestLockPayload payload = new SyncChestLockPayload(blob);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p.level().dimension().equals(dim)) {
                PacketDistributor.sendToPlayer(p, payload);
            }
        }
    }

    /** Sends the current dimension's locks to a single player (e.g. on entering). */
    public static void sendChestLocksTo(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        List<Long> positions =
                ChestLocksSavedData.get(level)
                        .getLockedPositions(level.dimension());
        PacketDistributor.sendToPlayer(player,
                new SyncChestLockPayload(joinLongs(positions)));
    }

    /**
     * A list of [1, -2, 3] becomes "1,-2,3".
     */
    private static String joinLongs(List<Long> values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(values.get(i));
        }
        return sb.toString();
    }

    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sendChestLocksTo(player);
        }
    }

    public static void onLivingDrops(LivingDropsEvent event) {
        // Bosses spawned with a persistentData flag drop nothing.
        if (event.getEntity().getPersistentData().getBoolean("evveto_spawn_boss")) {
            // Cancelling and returning early also skips the Warden swap and the item filter below.
            event.getDrops().clear();
            event.setCanceled(true);
            return;
        }
        if (event.getEntity() instanceof Warden warden) {
            event.getDrops().clear();
            // All normal Warden drops are replaced by a single golden apple.
            event.getDrops().add(new ItemEntity(warden.level(), warden.getX(), warden.getY(), warden.getZ(), new ItemStack(Items.GOLDEN_APPLE, 1)));
        }
        // Remove Cerbeza and Caja de Galletas from all entity drops
        event.getDrops().removeIf(i -> i.getItem().is(CERBEZA.get()) || i.getItem().is(CAJA_DE_GALLETAS.get()));
    }

}
