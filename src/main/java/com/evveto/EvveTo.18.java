package com.evveto;
import com.evveto.block.LockedDoorBlock;
import com.evveto.data.DungeonBlockSavedData;
import com.evveto.data.DungeonProtectionSavedData;
import com.evveto.data.NucleoExtremoSavedData;
import com.evveto.data.SpawnProtectionSavedData;
import com.evveto.network.SyncDungeonNucleoListPayload;
import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.UserBanListEntry;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@Mod("extremosinnombre")
public class EvveTo
{
    public static final Supplier<Block> BLOQUEODUNGEON_BLOCK = BLOCKS.register("bloqueodungeon",
            () -> new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F).sound(SoundType.STONE)));

    /** Por jugador: oponentes en combate y el instante (ms) en que vence cada combate. */
    private static final Map<UUID, LinkedHashMap<UUID, Long>> ACTIVE_COMBATS = new HashMap<>();
    private static final Set<UUID> PENDING_LOGIN = new HashSet<>();
    private static final Map<UUID, LoginFreezeSpot> LOGIN_FREEZE_SPOT = new HashMap<>();

    public static final java.util.function.Supplier<Item> FRUTO_DE_HOGAR = ITEMS.register("fruto_de_hogar",
            () -> new FrutoDeHogarItem(new Item.Properties()
                .stacksTo(16)));

    // =====================================================================
    //  ATACHMENT: pendiente de matar al desertor (sobrevive a deslogueos)
    // =====================================================================

    /** Guarda la desercion pendiente.
     *  Valor: "" (vacio) si no hay desercion pendiente, o nombre del oponente. */
    public static final java.util.function.Supplier<AttachmentType<String>> PENDING_COMBAT_DESERTION =
        ATTACHMENT_TYPES.register("pending_combat_desertion",
            () -> AttachmentType.builder(() -> "")
                .serialize(com.mojang.serialization.Codec.STRING)
                .build());

    /** Cooldown del Fruto de Hogar. Timestamp (ms) hasta el cual el jugador NO
     *  puede usarlo de nuevo. 0 = sin cooldown. Se fija al desloguearse
     *  mientras se esta usando el fruto. */
    public static final java.util.function.Supplier<AttachmentType<Long>> FRUTO_COOLDOWN_EXPIRY =
        ATTACHMENT_TYPES.register("fruto_cooldown_expiry",
            () -> AttachmentType.builder(() -> 0L)
                .serialize(com.mojang.serialization.Codec.LONG)
                .build());

    private static final Map<UUID, Integer> FAKE_EATING = new HashMap<>();
    private static final Map<UUID, InteractionHand> FAKE_EATING_HAND = new HashMap<>();
    private static final Map<UUID, EatingSession> EATING_SESSIONS = new HashMap<>();
    private static final Map<UUID, PendingFinalBan> PENDING_FINAL_BANS;
    /** Clave "dimension|x,y,z" -> game time en que se cierra la puerta. */
    private static final Map<String, Long> PENDING_DOOR_CLOSES;
    private static final Set<ResourceLocation> SPAWN_ZONE_WHITELIST;
    private static final List<EntityType<?>> DUNGEON_MOB_TYPES;
    private static final SyncDungeonNucleoListPayload EMPTY_DUNGEON_NUCLEO_LIST;

    private record PendingFinalBan(GameProfile profile, long banAtGameTime) {}

    /** Arma los datos de la notificacion de muerte, separados por \u0001. */
    private static String buildDeathNotificationBlob(ServerPlayer victim, DamageSource source) {
        String reasonText = source.getLocalizedDeathMessage(victim).getString();
        Entity attacker = source.getEntity();
        String killerName = "";
        String killerUuid = "";
        String mobEntityId = "";
        StringBuilder assists = new StringBuilder();
        String iconCategory;
        if (attacker instanceof ServerPlayer killer) {
            iconCategory = "player";
            killerName = killer.getScoreboardName();
            killerUuid = killer.getUUID().toString();
            Map<UUID, Long> opponents = ACTIVE_COMBATS.get(victim.getUUID());
            if (opponents != null) {
                long now = System.currentTimeMillis();
                // Asistencias: oponentes con combate vigente distintos del asesino
                for (Map.Entry<UUID, Long> entry : opponents.entrySet()) {
                    if (entry.getValue() > now && !entry.getKey().equals(killer.getUUID())) {
                        String assistName = resolvePlayerName(victim.getServer(), entry.getKey());
                        if (assists.length() > 0) {
                            assists.append(',');
                        }
                        assists.append(assistName).append(':').append(entry.getKey());
                    }
                }
            }
        } else if (attacker instanceof Creeper) {
            iconCategory = "creeper";
        } else if (attacker != null) {
            iconCategory = "mob";
            mobEntityId = BuiltInRegistries.ENTITY_TYPE.getKey(attacker.getType()).toString();
        } else {
            String msgId = source.getMsgId();
            if (msgId.contains("fall") || msgId.contains("fly.into.wall") || msgId.contains("stalagmite")) {
                iconCategory = "fall";
            } else if (msgId.contains("lava") || msgId.contains("fire") || msgId.contains("burn")
                    || msgId.contains("hotFloor")) {
                iconCategory = "fire";
            } else if (msgId.contains("drown")) {
                iconCategory = "drown";
            } else if (msgId.contains("cactus") || msgId.contains("sweetBerry")) {
                iconCategory = "cactus";
            } else if (msgId.contains("lightning")) {
                iconCategory = "lightning";
            } else if (msgId.contains("explosion")) {
                iconCategory = "explosion";
            } else if (msgId.contains("starve")) {
                iconCategory = "starve";
            } else if (msgId.contains("magic") || msgId.contains("witch") || msgId.contains("indirectMagic")) {
                iconCategory = "magic";
            } else {
                iconCategory = "generic";
            }
        }
        return String.join("\u0001", victim.getScoreboardName(), victim.getUUID().toString(), reasonText, iconCategory,
                killerName, killerUuid, mobEntityId, assists.toString());
    }

    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID uuid = event.getEntity().getUUID();
        PENDING_LOGIN.remove(uuid);
        LOGIN_FREEZE_SPOT.remove(uuid);
        EATING_SESSIONS.remove(uuid);
        FAKE_EATING.remove(uuid);
        FAKE_EATING_HAND.remove(uuid);
        if (event.getEntity().getVehicle() instanceof Minecart cart
                && cart.getPersistentData().getBoolean("evveto_sit_cart")) {
            cart.discard();
        }
        // Desloguearse mientras se usa el fruto deja 30 min de cooldown
        if (event.getEntity() instanceof ServerPlayer deserter
                && deserter.isUsingItem() && deserter.getUseItem().is(FRUTO_DE_HOGAR.get())) {
            deserter.setData(FRUTO_COOLDOWN_EXPIRY.get(), System.currentTimeMillis() + 1800000L);
        }
        Map<UUID, Long> opponents = ACTIVE_COMBATS.get(uuid);
        if (opponents != null) {
            long now = System.currentTimeMillis();
            UUID stillFightingOpponent = null;
            for (Map.Entry<UUID, Long> entry : opponents.entrySet()) {
                if (entry.getValue() > now) {
                    stillFightingOpponent = entry.getKey();
                }
            }
            if (stillFightingOpponent != null && event.getEntity() instanceof ServerPlayer deserter) {
                String opponentName = resolvePlayerName(deserter.getServer(), stillFightingOpponent);
                deserter.setData(PENDING_COMBAT_DESERTION.get(), opponentName);
            }
        }
        ACTIVE_COMBATS.remove(uuid);
        for (Map<UUID, Long> otherOpponents : ACTIVE_COMBATS.values()) {
            otherOpponents.remove(uuid);
        }
    }

    private static String resolvePlayerName(MinecraftServer server, UUID uuid) {
        ServerPlayer online = server.getPlayerList().getPlayer(uuid);
        if (online != null) {
            return online.getGameProfile().getName();
        }
        return server.getProfileCache() != null
                ? server.getProfileCache().get(uuid).map(GameProfile::getName).orElse("Alguien") : "Alguien";
    }

    private static void applyPendingCombatDesertionKill(ServerPlayer player) {
        String opponentName = player.getData(PENDING_COMBAT_DESERTION.get());
        if (opponentName != null && !opponentName.isEmpty()) {
            player.setData(PENDING_COMBAT_DESERTION.get(), "");
            ServerLevel level = player.serverLevel();
            // Se silencia el mensaje de muerte vanilla y se manda uno propio
            GameRules.BooleanValue showDeathMessages = level.getGameRules()
                    .getRule(GameRules.RULE_SHOWDEATHMESSAGES);
            boolean previous = showDeathMessages.get();
            showDeathMessages.set(false, level.getServer());
            player.invulnerableTime = 0;
            player.hurt(player.damageSources().genericKill(), Float.MAX_VALUE);
            showDeathMessages.set(previous, level.getServer());
            Component message = Component.translatable("msg.evveto.evveto.035", opponentName);
            level.getServer().getPlayerList().broadcastSystemMessage(message, false);
        }
    }

    public static void onLevelLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level) {
            for (ServerLevel serverLevel : level.getServer().getAllLevels()) {
                serverLevel.getGameRules().getRule(GameRules.RULE_KEEPINVENTORY)
                        .set(true, serverLevel.getServer());
                serverLevel.getGameRules().getRule(GameRules.RULE_DO_IMMEDIATE_RESPAWN)
                        .set(true, serverLevel.getServer());
            }
        }
    }

    public static void scheduleFinalBan(ServerPlayer player) {
        long banAt = player.serverLevel().getServer().overworld().getGameTime() + 200L;
        PENDING_FINAL_BANS.put(player.getUUID(), new PendingFinalBan(player.getGameProfile(), banAt));
    }

    private static void tickPendingFinalBans(MinecraftServer server) {
        if (PENDING_FINAL_BANS.isEmpty()) {
            return;
        }
        long now = server.overworld().getGameTime();
        Iterator<Map.Entry<UUID, PendingFinalBan>> it = PENDING_FINAL_BANS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, PendingFinalBan> entry = it.next();
            if (entry.getValue().banAtGameTime() > now) {
                continue;
            }
            it.remove();
            GameProfile profile = entry.getValue().profile();
            UserBanListEntry banEntry = new UserBanListEntry(profile, null, "MC Extremo", null,
                    "Te has quedado sin vidas.");
            server.getPlayerList().getBans().add(banEntry);
            ServerPlayer onlinePlayer = server.getPlayerList().getPlayer(entry.getKey());
            if (onlinePlayer != null) {
                onlinePlayer.connection.disconnect(Component.translatable("msg.evveto.evveto.040"));
            }
        }
    }

    public static void scheduleDoorAutoClose(ServerLevel level, BlockPos pos) {
        long closeAt = level.getServer().overworld().getGameTime() + 100L;
        String key = level.dimension().location() + "|" + pos.getX() + "," + pos.getY() + ","
                + pos.getZ();
        PENDING_DOOR_CLOSES.put(key, closeAt);
    }

    private static boolean isSpawnZoneWhitelisted(Mob mob) {
        return SPAWN_ZONE_WHITELIST.contains(BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()));
    }

    /** Saca a los mobs de la zona de spawn por el borde mas cercano. */
    private static void evictMobsFromSpawnProtection(ServerLevel level) {
        SpawnProtectionSavedData data = SpawnProtectionSavedData.get(level);
        if (!data.isSet()) {
            return;
        }
        AABB zone = new AABB(data.getMinX(), level.getMinBuildHeight(), data.getMinZ(), data.getMaxX() + 1,
                level.getMaxBuildHeight(), data.getMaxZ() + 1);
        for (Mob mob : level.getEntitiesOfClass(Mob.class, zone)) {
            if (!mob.getPersistentData().getBoolean("extremosinnombre_spawn_zone_exempt")
                    && !isSpawnZoneWhitelisted(mob)) {
                double x = mob.getX();
                double z = mob.getZ();
                double distToMinX = x - data.getMinX();
                double distToMaxX = data.getMaxX() - x;
                double distToMinZ = z - data.getMinZ();
                double distToMaxZ = data.getMaxZ() - z;
                double minDist = Math.min(Math.min(distToMinX, distToMaxX), Math.min(distToMinZ, distToMaxZ));
                double newX = x;
                double newZ = z;
                if (minDist == distToMinX) {
                    newX = data.getMinX() - 1;
                } else if (minDist == distToMaxX) {
                    newX = data.getMaxX() + 2;
                } else if (minDist == distToMinZ) {
                    newZ = data.getMinZ() - 1;
                } else {
                    newZ = data.getMaxZ() + 2;
                }
                mob.teleportTo(newX + 0.5, mob.getY(), newZ + 0.5);
            }
        }
    }

    private static void tickDungeonMobSpawns(ServerLevel level) {
        DungeonProtectionSavedData data = DungeonProtectionSavedData.get(level);
        if (!data.isSet() || level.random.nextFloat() > 0.35F) {
            return;
        }
        AABB zone = new AABB(data.getMinX(), level.getMinBuildHeight(), data.getMinZ(), data.getMaxX() + 1,
                level.getMaxBuildHeight(), data.getMaxZ() + 1);
        if (level.getEntitiesOfClass(Monster.class, zone).size() >= 30) {
            return;
        }
        int width = data.getMaxX() - data.getMinX() + 1;
        int depth = data.getMaxZ() - data.getMinZ() + 1;
        int x = data.getMinX() + level.random.nextInt(Math.max(1, width));
        int z = data.getMinZ() + level.random.nextInt(Math.max(1, depth));
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos spawnPos = new BlockPos(x, y, z);
        if (level.getBlockState(spawnPos).isAir() && level.getBlockState(spawnPos.above()).isAir()) {
            EntityType<?> type = DUNGEON_MOB_TYPES.get(level.random.nextInt(DUNGEON_MOB_TYPES.size()));
            Entity entity = type.create(level);
            if (entity instanceof Mob mob) {
                mob.setPos(x + 0.5, y, z + 0.5);
                mob.finalizeSpawn(level, level.getCurrentDifficultyAt(spawnPos), MobSpawnType.SPAWNER, null);
                level.addFreshEntity(mob);
            }
        }
    }

    /** Al completarse todos los nucleos de la zona, rompe los bloques de bloqueo de la dungeon. */
    private static void tickDungeonCompletionCheck(ServerLevel level) {
        DungeonProtectionSavedData zone = DungeonProtectionSavedData.get(level);
        if (!zone.isSet()) {
            return;
        }
        NucleoExtremoSavedData nucleos = NucleoExtremoSavedData.get(level);
        boolean anyInZone = false;
        boolean allCompleted = true;
        for (Map.Entry<BlockPos, NucleoExtremoSavedData.State> entry : nucleos.getAll().entrySet()) {
            BlockPos pos = entry.getKey();
            if (!zone.contains(pos.getX(), pos.getZ())) {
                continue;
            }
            anyInZone = true;
            if (!entry.getValue().completed()) {
                allCompleted = false;
                break;
            }
        }
        if (anyInZone && allCompleted) {
            DungeonBlockSavedData dungeonBlocks = DungeonBlockSavedData.get(level);
            for (BlockPos pos : new ArrayList<>(dungeonBlocks.getAll())) {
                if (zone.contains(pos.getX(), pos.getZ())
                        && level.getBlockState(pos).getBlock() == BLOQUEODUNGEON_BLOCK.get()) {
                    level.destroyBlock(pos, true);
                }
                dungeonBlocks.remove(pos);
            }
        }
    }

    public static void refreshDungeonNucleoList(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        DungeonProtectionSavedData zone = DungeonProtectionSavedData.get(overworld);
        SyncDungeonNucleoListPayload insideZonePayload = buildDungeonNucleoListPayload(overworld);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            boolean inside = zone.isSet() && p.level() == overworld
                    && zone.contains(p.blockPosition().getX(), p.blockPosition().getZ());
            SyncDungeonNucleoListPayload payload = inside ? insideZonePayload : EMPTY_DUNGEON_NUCLEO_LIST;
            PacketDistributor.sendToPlayer(p, payload);
        }
    }

    private static void tickDungeonNucleoSidebarVisibility(MinecraftServer server) {
        if (server.getTickCount() % 20 != 0) {
            return;
        }
        refreshDungeonNucleoList(server);
    }

    public static void sendDungeonNucleoListTo(ServerPlayer player) {
        DungeonProtectionSavedData zone = DungeonProtectionSavedData.get(player.serverLevel());
        boolean inside = zone.isSet() && zone.contains(player.blockPosition().getX(), player.blockPosition().getZ());
        SyncDungeonNucleoListPayload payload = inside ? buildDungeonNucleoListPayload(player.serverLevel())
                : EMPTY_DUNGEON_NUCLEO_LIST;
        PacketDistributor.sendToPlayer(player, payload);
    }

    /** Lista de nucleos completados dentro de la zona de dungeon, con el total de la zona. */
    private static SyncDungeonNucleoListPayload buildDungeonNucleoListPayload(ServerLevel level) {
        DungeonProtectionSavedData zone = DungeonProtectionSavedData.get(level);
        List<SyncDungeonNucleoListPayload.Entry> entries = new ArrayList<>();
        int totalCount = 0;
        if (zone.isSet()) {
            NucleoExtremoSavedData nucleos = NucleoExtremoSavedData.get(level);
            for (Map.Entry<BlockPos, NucleoExtremoSavedData.State> entry : nucleos.getAll().entrySet()) {
                BlockPos pos = entry.getKey();
                if (zone.contains(pos.getX(), pos.getZ())) {
                    totalCount++;
                    if (entry.getValue().completed()) {
                        entries.add(new SyncDungeonNucleoListPayload.Entry(pos, true));
                    }
                }
            }
        }
        return new SyncDungeonNucleoListPayload(entries, totalCount);
    }

    private static void tickDoorAutoCloses(MinecraftServer server) {
        if (PENDING_DOOR_CLOSES.isEmpty()) {
            return;
        }
        long now = server.overworld().getGameTime();
        Iterator<Map.Entry<String, Long>> it = PENDING_DOOR_CLOSES.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> entry = it.next();
            if (entry.getValue() > now) {
                continue;
            }
            it.remove();
            String[] parts = entry.getKey().split("\\|", 2);
            if (parts.length != 2) {
                continue;
            }
            String[] coords = parts[1].split(",", -1);
            if (coords.length != 3) {
                continue;
            }
            try {
                ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION,
                        ResourceLocation.parse(parts[0]));
                ServerLevel level = server.getLevel(dimension);
                if (level == null) {
                    continue;
                }
                BlockPos pos = new BlockPos(Integer.parseInt(coords[0]), Integer.parseInt(coords[1]),
                        Integer.parseInt(coords[2]));
                BlockState state = level.getBlockState(pos);
                if (state.getBlock() instanceof LockedDoorBlock doorBlock && doorBlock.isOpen(state)) {
                    doorBlock.setOpen(null, level, state, pos, false);
                }
            } catch (Exception e) {
                // Clave o coordenadas invalidas: se descarta
            }
        }
    }
}
