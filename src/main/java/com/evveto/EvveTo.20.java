package com.evveto;
import com.evveto.data.BlacklistSavedData;
import com.evveto.data.DangerSavedData;
import com.evveto.data.HomeVillageSavedData;
import com.evveto.data.QuestSavedData;
import com.evveto.data.SpawnProtectionSavedData;
import com.evveto.data.TeamsSavedData;
import com.evveto.data.WaypointSavedData;
import com.evveto.entity.VendingMachineEntity;
import com.evveto.network.SyncBrokenHeartsPayload;
import com.evveto.network.SyncCoinsPayload;
import com.evveto.network.SyncLiveLocationsPayload;
import com.evveto.network.SyncLivesPayload;
import com.evveto.network.SyncPlayerVitalsPayload;
import com.evveto.network.SyncQuestsPayload;
import com.evveto.network.SyncVendingCatalogPayload;
import com.evveto.network.SyncWaypointsPayload;
import com.mojang.serialization.Codec;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.network.PacketDistributor;

@Mod("extremosinnombre")
public class EvveTo {

    /** Atributo dinamico para vidas. */
    public static final Supplier<AttachmentType<Integer>> LIVES = ATTACHMENT_TYPES.register("lives", () ->
        AttachmentType.builder(() -> 5)
            .serialize(Codec.INT)
            .copyOnDeath()
            .build()
    );

    /** Atributo dinamico para corazones rotos: -1 vida maxima por cada uno. */
    public static final Supplier<AttachmentType<Integer>> BROKEN_HEARTS = ATTACHMENT_TYPES.register("broken_hearts", () ->
        AttachmentType.builder(() -> 0)
            .serialize(Codec.INT)
            .copyOnDeath()
            .build()
    );

    /** Llave especial para abrir los lootboxes. */
    public static final Supplier<Item> LLAVE_DE_LOOTBOX = ITEMS.register("llave_de_lootbox", () ->
        new Item(new Item.Properties().stacksTo(64))
    );

    /** Atributo dinamico para el nivel de peligro. */
    public static final Supplier<AttachmentType<Integer>> DANGER_LEVEL = ATTACHMENT_TYPES.register("danger_level", () ->
        AttachmentType.builder(() -> 0)
            .serialize(Codec.INT)
            .copyOnDeath()
            .build()
    );

    /** Atributo dinamico para las monedas. */
    public static final Supplier<AttachmentType<Integer>> COINS = ATTACHMENT_TYPES.register("coins", () ->
        AttachmentType.builder(() -> 0)
            .serialize(Codec.INT)
            .copyOnDeath()
            .build()
    );

    /**
     * Fixed ids let applyArmorHealthBonus find and replace its own modifiers. They are added as
     * permanent, so they persist with the player, and renaming an id would leave the old modifier
     * on saved players.
     */
    private static final ResourceLocation ARMOR_HEALTH_BONUS_ID = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "armor_health_bonus");
    private static final ResourceLocation BROKEN_HEART_HEALTH_PENALTY_ID = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "broken_heart_health_penalty");

    /** Convierte el inventario de la maquina a un catalogo liviano para el cliente. */
    public static void sendVendingCatalog(net.minecraft.server.level.ServerPlayer player,
            VendingMachineEntity machine) {
        // Payload is the machine entity id followed by exactly 9 lines, one per slot, so line n+1
        // is slot n. Filled slots are "item|count|price".
        StringBuilder sb = new StringBuilder();
        sb.append(machine.getId());
        for (int i = 0; i < 9; i++) {
            sb.append('\n');
            net.minecraft.world.item.ItemStack stack = machine.getItem(i);
            if (stack.isEmpty()) {
                // Empty slots still emit a line with empty fields so the following slots keep
                // their positions.
                sb.append("||");
                continue;
            }
            net.minecraft.resources.ResourceLocation itemId =
                    net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem());
            sb.append(itemId).append('|').append(stack.getCount())
                    .append('|').append(machine.getPrice(i));
        }
        PacketDistributor.sendToPlayer(player, new SyncVendingCatalogPayload(sb.toString()));
    }

    /** Envia a TODOS los jugadores la lista de waypoints visibles (propios + hogar). */
    public static void broadcastWaypoints(MinecraftServer server) {
        for (net.minecraft.server.level.ServerPlayer p : server.getPlayerList().getPlayers()) {
            sendWaypointsTo(p);
        }
    }

    /** Envia el blob de waypoints al cliente de un jugador concreto. */
    public static void sendWaypointsTo(net.minecraft.server.level.ServerPlayer player) {
        StringBuilder sb = new StringBuilder();
        // Waypoint HOGAR/SPAWN: aldea si existe (y su dimension cargada), si no spawn. Sin icono.
        HomeVillageSavedData.Target home = HomeVillageSavedData.get(player.serverLevel()).getTarget();
        String name; int hx, hy, hz;
        // The village is used only when its dimension is loaded on this server; otherwise this
        // falls back to the overworld shared spawn.
        if (home != null && player.getServer().getLevel(home.dimension()) != null) {
            name = "Aldea"; hx = home.pos().getX(); hy = home.pos().getY(); hz = home.pos().getZ();
        } else {
            net.minecraft.server.level.ServerLevel ow = player.getServer().overworld();
            net.minecraft.core.BlockPos sp = ow.getSharedSpawnPos();
            name = "Spawn"; hx = sp.getX(); hy = sp.getY(); hz = sp.getZ();
        }
        // The first line is always the home or spawn entry with 4 fields and no icon or color. Own
        // waypoints follow with 6 fields.
        sb.append(name).append('|').append(hx).append('|').append(hy).append('|').append(hz);

        java.util.List<WaypointSavedData.Waypoint> own =
                WaypointSavedData.get(player.serverLevel()).getFor(player.getUUID());
        for (WaypointSavedData.Waypoint w : own) {
            sb.append('\n').append(w.name()).append('|').append(w.x()).append('|').append(w.y())
                    .append('|').append(w.z()).append('|').append(w.icon())
                    .append('|').append(Integer.toHexString(w.color()));
        }
        PacketDistributor.sendToPlayer(player, new SyncWaypointsPayload(sb.toString()));
    }

    /**
     * Envia al cliente dos categorias de ubicaciones en vivo:
     *  - "T|" = miembros de tu equipo, si estan conectados.
     *  - "R|" = tu objetivo de venganza, si esta conectado.
     * Formato:
     *   T|<uuidMiembro>|<nombreVisible>|<dimension>|<x>|<y>|<z>
     *   R|<uuidObjetivo>|<nombreVisible>|<dimension>|<x>|<y>|<z>
     */
    public static void sendLiveLocationsTo(net.minecraft.server.level.ServerPlayer player) {
        net.minecraft.server.MinecraftServer server = player.getServer();
        if (server == null) return;
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        // Miembros del equipo.
        TeamsSavedData.Team team = TeamsSavedData.get(player.serverLevel()).findTeamOf(player.getUUID());
        if (team != null) {
            for (java.util.UUID mateId : team.members().keySet()) {
                // The player itself and offline members are skipped.
                if (mateId.equals(player.getUUID())) continue;
                net.minecraft.server.level.ServerPlayer mate = server.getPlayerList().getPlayer(mateId);
                if (mate == null) continue;
                // Newlines go only between entries, so no online mates and no target gives an
                // empty string.
                if (!first) sb.append('\n');
                first = false;
                sb.append("T|").append(mateId).append('|').append(mate.getScoreboardName()).append('|')
                        .append(mate.level().dimension().location()).append('|')
                        .append(mate.getX()).append('|').append(mate.getY()).append('|').append(mate.getZ());
            }
        }
        // Objetivo de venganza segun DangerSavedData.
        net.minecraft.nbt.CompoundTag tag = DangerSavedData.get(player.serverLevel())
                .getPlayerData(player.getUUID().toString());
        if (tag != null && tag.contains("revenge_target")) {
            // A malformed stored UUID makes fromString throw; the revenge entry is then omitted
            // and the team entries are still sent.
            try {
                java.util.UUID targetId = java.util.UUID.fromString(tag.getString("revenge_target"));
                net.minecraft.server.level.ServerPlayer target = server.getPlayerList().getPlayer(targetId);
                if (target != null) {
                    if (!first) sb.append('\n');
                    first = false;
                    sb.append("R|").append(targetId).append('|').append(target.getScoreboardName()).append('|')
                            .append(target.level().dimension().location()).append('|')
                            .append(target.getX()).append('|').append(target.getY()).append('|').append(target.getZ());
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Sent even when empty, so the client receives an empty list instead of keeping old
        // locations.
        PacketDistributor.sendToPlayer(player, new SyncLiveLocationsPayload(sb.toString()));
    }

    /** Reenvia las ubicaciones en vivo a todos los jugadores conectados. */
    private static void tickLiveLocations(MinecraftServer server) {
        for (net.minecraft.server.level.ServerPlayer p : server.getPlayerList().getPlayers()) {
            sendLiveLocationsTo(p);
        }
    }

    /** Envia a TODOS los jugadores el blob de misiones. */
    public static void broadcastQuests(MinecraftServer server) {
        for (net.minecraft.server.level.ServerPlayer p : server.getPlayerList().getPlayers()) {
            syncQuestsToPlayer(p);
        }
    }

    /**
     * The blob is encoded per player, so each client only sees its own progress.
     */
    public static void syncQuestsToPlayer(net.minecraft.server.level.ServerPlayer player) {
        String blob = QuestSavedData.get(player.serverLevel()).encodeBlobFor(player.getUUID());
        PacketDistributor.sendToPlayer(player, new SyncQuestsPayload(blob));
    }

    /** Otorga la recompensa de una mision. FINAL: llave de lootbox con nota del dia. */
    private static void grantQuestReward(net.minecraft.server.level.ServerPlayer player,
            QuestSavedData.Quest quest) {
        switch (quest.type) {
            case OPTIONAL -> {
                // Coins are added only for a positive reward and pushed to the client straight
                // away.
                if (quest.rewardCoins > 0) {
                    int coins = player.getData(COINS.get()) + quest.rewardCoins;
                    player.setData(COINS.get(), coins);
                    PacketDistributor.sendToPlayer(player, new SyncCoinsPayload(coins));
                }
            }
            case FINAL -> {
                net.minecraft.world.item.ItemStack key = new net.minecraft.world.item.ItemStack(
                        LLAVE_DE_LOOTBOX.get(), 1);
                net.minecraft.nbt.CompoundTag keyTag = new net.minecraft.nbt.CompoundTag();
                // The quest day goes into the key's custom data under this key.
                keyTag.putInt("extremosinnombre_lootbox_day", quest.day);
                key.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA,
                        net.minecraft.world.item.component.CustomData.of(keyTag));
                // Adding through placeItemBackInInventory means the key is dropped at the player
                // rather than lost when the inventory is full.
                player.getInventory().placeItemBackInInventory(key);
            }
            default -> {}
        }
        // The completion message is sent for every quest type, including those with no reward
        // here.
        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("msg.evveto.evveto.043", quest.title)
                .withStyle(net.minecraft.ChatFormatting.GREEN));
    }

    /**
     * Avanza en 1 el progreso de las misiones visibles que coincidan (tipo + target) y que
     * el jugador aun no haya completado. Al cumplir, marca completada y otorga reward.
     */
    private static void addQuestProgress(net.minecraft.server.level.ServerPlayer player,
            QuestSavedData.ObjectiveType type, net.minecraft.resources.ResourceLocation objectId) {
        QuestSavedData data = QuestSavedData.get(player.serverLevel());
        boolean changed = false;
        for (QuestSavedData.Quest quest : data.getVisibleQuestsOrdered()) {
            if (quest.objectiveType != type) continue;
            if (!quest.objectiveTarget.equals(objectId.toString())) continue;
            // Completed quests are skipped, so each reward is granted at most once per player.
            if (data.isCompleted(player.getUUID(), quest.id)) continue;
            int progress = data.addProgress(player.getUUID(), quest.id, 1);
            changed = true;
            // Uses >= so an objectiveCount of 0 or 1 completes on the first matching event.
            if (progress >= quest.objectiveCount) {
                data.markCompleted(player.getUUID(), quest.id);
                grantQuestReward(player, quest);
            }
        }
        // Syncs only when some quest progressed, not on every event.
        if (changed) syncQuestsToPlayer(player);
    }

    private static void createDeathMemorial(net.minecraft.server.level.ServerPlayer player) {
        net.minecraft.server.level.ServerLevel level = player.serverLevel();
        net.minecraft.core.BlockPos basePos = player.blockPosition();
        net.minecraft.core.BlockPos headPos = basePos.above();

        net.minecraft.world.entity.LightningBolt lightningBolt = EntityType.LIGHTNING_BOLT.create(level);
        if (lightningBolt != null) {
            lightningBolt.moveTo(basePos.getX() + 0.5D, basePos.getY(), basePos.getZ() + 0.5D, 0.0F, 0.0F);
            // Visual-only lightning gives the effect without damage or fire.
            lightningBolt.setVisualOnly(true);
            level.addFreshEntity(lightningBolt);
        }

        // Overwrites whatever blocks occupy the player's position and the one above.
        level.setBlockAndUpdate(basePos, net.minecraft.world.level.block.Blocks.OAK_FENCE.defaultBlockState());
        level.setBlockAndUpdate(headPos, net.minecraft.world.level.block.Blocks.PLAYER_HEAD.defaultBlockState());
        net.minecraft.world.level.block.entity.BlockEntity be = level.getBlockEntity(headPos);
        // The skin is set only if the head block entity exists.
        if (be instanceof net.minecraft.world.level.block.entity.SkullBlockEntity skull) {
            skull.setOwner(new net.minecraft.world.item.component.ResolvableProfile(
                    new com.mojang.authlib.GameProfile(player.getUUID(), player.getScoreboardName())));
            skull.setChanged();
            // The block update is re-sent after setting the owner so clients refresh the head's
            // skin.
            level.sendBlockUpdated(headPos, net.minecraft.world.level.block.Blocks.PLAYER_HEAD.defaultBlockState(),
                    net.minecraft.world.level.block.Blocks.PLAYER_HEAD.defaultBlockState(), 3);
        }
    }

    private static void playSoundToAll(MinecraftServer server, net.minecraft.sounds.SoundEvent sound) {
        for (net.minecraft.server.level.ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Each player hears the sound at their own position, so it plays at full volume
            // regardless of distance.
            player.connection.send(new net.minecraft.network.protocol.game.ClientboundSoundPacket(
                    net.minecraft.core.registries.BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound),
                    net.minecraft.sounds.SoundSource.MASTER,
                    player.getX(), player.getY(), player.getZ(), 1.0F, 1.0F, player.getRandom().nextLong()
            ));
        }
    }

    private static int getArmorHealthBonus(net.minecraft.world.entity.player.Player player) {
        int armorDefense = 0;
        // Sums the defense of worn ArmorItems, skipping EsmeraldArmorItem. Full iron armor gives 2
        // + 6 + 5 + 2 = 15, which becomes +15 max health.
        for (net.minecraft.world.item.ItemStack armorStack : player.getArmorSlots()) {
            net.minecraft.world.item.Item item = armorStack.getItem();
            if (item instanceof net.minecraft.world.item.ArmorItem armorItem && !(armorItem instanceof com.evveto.item.EsmeraldArmorItem)) {
                armorDefense += armorItem.getDefense();
            }
        }
        return armorDefense;
    }

    private static void applyArmorHealthBonus(net.minecraft.world.entity.player.Player player) {
        net.minecraft.world.entity.ai.attributes.AttributeInstance maxHealth = player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH);
        if (maxHealth == null) {
            return;
        }

        // Both modifiers are removed before re-adding because adding a modifier whose id is
        // already present throws; recomputing from zero also keeps repeated calls from stacking
        // the bonus.
        maxHealth.removeModifier(ARMOR_HEALTH_BONUS_ID);
        maxHealth.removeModifier(BROKEN_HEART_HEALTH_PENALTY_ID);

        int armorDefense = getArmorHealthBonus(player);
        if (armorDefense > 0) {
            maxHealth.addPermanentModifier(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    ARMOR_HEALTH_BONUS_ID,
                    armorDefense,
                    net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE));
        }

        int brokenHearts = getBrokenHearts(player);
        if (brokenHearts > 0) {
            // Each broken heart removes 2 health points. Example: 15 armor defense and 2 broken
            // hearts give 20 + 15 - 4 = 31 max health.
            maxHealth.addPermanentModifier(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    BROKEN_HEART_HEALTH_PENALTY_ID,
                    -2.0D * brokenHearts,
                    net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE));
        }
        // Lowering max health does not lower current health by itself, so it is clamped here.
        if (player.getHealth() > player.getMaxHealth()) {
            player.setHealth(player.getMaxHealth());
        }
    }

    public static void onLivingEquipmentChange(net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent event) {
        if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
            applyArmorHealthBonus(player);
        }
    }

    public static int getBrokenHearts(net.minecraft.world.entity.player.Player player) {
        // Stored value is clamped to 0..5 on read, so out-of-range data never reaches the health
        // or lives math.
        return Math.max(0, Math.min(5, player.getData(BROKEN_HEARTS.get())));
    }

    public static int getMaxLives(net.minecraft.world.entity.player.Player player) {
        // Five broken hearts give a max of 0 lives.
        return Math.max(0, 5 - getBrokenHearts(player));
    }

    public static void syncVitalState(net.minecraft.server.level.ServerPlayer player) {
        // The health modifiers are refreshed before lives are clamped and sent.
        applyArmorHealthBonus(player);

        int brokenHearts = getBrokenHearts(player);
        int maxLives = getMaxLives(player);
        // Only lowers lives to the current cap; it never raises them.
        int lives = Math.min(player.getData(LIVES.get()), maxLives);
        if (lives != player.getData(LIVES.get())) {
            player.setData(LIVES.get(), lives);
        }

        PacketDistributor.sendToPlayer(player, new SyncLivesPayload(lives));
        PacketDistributor.sendToPlayer(player, new SyncBrokenHeartsPayload(brokenHearts));
        PacketDistributor.sendToPlayer(player, new SyncCoinsPayload(player.getData(COINS.get())));
        // Sincronizar vidas, corazones rotos y nivel de peligro con los jugadores que te rastrean
        syncVitalsToTracking(player);
    }

    /**
     * Sincroniza vidas, broken hearts y danger level con todos los jugadores rastreando esta entity y con el propio jugador.
     */
    public static void syncVitalsToTracking(net.minecraft.server.level.ServerPlayer player) {
        int lives = player.getData(LIVES.get());
        int brokenHearts = getBrokenHearts(player);
        int dangerLevel = player.getData(DANGER_LEVEL.get());

        net.minecraft.network.protocol.common.custom.CustomPacketPayload packet =
            new SyncPlayerVitalsPayload(player.getId(), lives, brokenHearts, dangerLevel);
        
        // Also sends to the player itself, so the owner receives lives both here and through
        // SyncLivesPayload.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, packet);
    }

    /**
     * Al empezar a seguir a un jugador, enviar su estado vital.
     */
    public static void onStartTracking(net.neoforged.neoforge.event.entity.player.PlayerEvent.StartTracking event) {
        net.minecraft.world.entity.Entity target = event.getTarget();
        if (target instanceof net.minecraft.server.level.ServerPlayer targetPlayer &&
            event.getEntity() instanceof net.minecraft.server.level.ServerPlayer trackingPlayer) {
            
            int lives = targetPlayer.getData(LIVES.get());
            int brokenHearts = getBrokenHearts(targetPlayer);
            int dangerLevel = targetPlayer.getData(DANGER_LEVEL.get());

            // A player who starts tracking another gets the current vitals at once instead of
            // waiting for the next change.
            PacketDistributor.sendToPlayer(trackingPlayer,
                new SyncPlayerVitalsPayload(targetPlayer.getId(), lives, brokenHearts, dangerLevel));
        }
    }



    public static void setLives(net.minecraft.server.level.ServerPlayer player, int lives) {
        // Clamped to 0..max lives, where max lives depends on the current broken hearts.
        int clamped = Math.max(0, Math.min(lives, getMaxLives(player)));
        player.setData(LIVES.get(), clamped);
        syncVitalState(player);
    }

    public static void setBrokenHearts(net.minecraft.server.level.ServerPlayer player, int hearts) {
        int clamped = Math.max(0, Math.min(5, hearts));
        player.setData(BROKEN_HEARTS.get(), clamped);
        int maxLives = getMaxLives(player);
        // Lives are lowered to the new cap before syncing, so raising broken hearts immediately
        // takes away lives above it.
        if (player.getData(LIVES.get()) > maxLives) {
            player.setData(LIVES.get(), maxLives);
        }
        syncVitalState(player);
    }

    /**
     * Intercepta el intento de spawnar una criatura en una posición específica.
     * Impide que mobs fuera de la whitelist spawneen de forma natural dentro de las zonas protegidas.
     * Exime de esta protección a entidades que spawnean a través de huevos de spawn, comandos o invocaciones.
     */
    public static void onMobSpawnPositionCheck(net.neoforged.neoforge.event.entity.living.MobSpawnEvent.PositionCheck event) {
        if (!(event.getLevel() instanceof net.minecraft.server.level.ServerLevel serverLevel)) {
            return;
        }
        if (!(event.getEntity() instanceof net.minecraft.world.entity.Mob mob)) {
            return;
        }

        // Whitelist de spawn natural.
        if (isSpawnZoneWhitelisted(mob)) {
            return;
        }

        net.minecraft.world.entity.MobSpawnType spawnType = event.getSpawnType();
        // Todo spawn manual (huevo, comando, invocacion) queda EXENTO de las zonas de spawn.
        if (spawnType == net.minecraft.world.entity.MobSpawnType.SPAWN_EGG
                || spawnType == net.minecraft.world.entity.MobSpawnType.COMMAND
                || spawnType == net.minecraft.world.entity.MobSpawnType.MOB_SUMMONED) {
            // Manual spawns are marked on the mob itself, and the flag is kept in its persistent
            // data.
            mob.getPersistentData().putBoolean("extremosinnombre_spawn_zone_exempt", true);
            return;
        }

        net.minecraft.core.BlockPos mobPos = mob.blockPosition();
        // Los spawns naturales quedan vetados en TODA el area protegida.
        SpawnProtectionSavedData spawnProtection = SpawnProtectionSavedData.get(serverLevel);
        // Only X and Z are checked, so the protected area covers every height.
        if (spawnProtection.contains(mobPos.getX(), mobPos.getZ())) {
            event.setResult(net.neoforged.neoforge.event.entity.living.MobSpawnEvent.PositionCheck.Result.FAIL);
        }
    }

    public static void onEntityJoinLevel(net.neoforged.neoforge.event.entity.EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) {
            return;
        }
        // Aplicamos el filtro de blacklist global.
        net.minecraft.world.entity.Entity entity = event.getEntity();
        // Players are never blacklisted; other entities are cancelled and discarded before any
        // scaling.
        if (!(entity instanceof net.minecraft.world.entity.player.Player) &&
                event.getLevel() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            net.minecraft.resources.ResourceLocation entityId = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
            if (BlacklistSavedData.get(serverLevel).isMobBlacklisted(entityId)) {
                event.setCanceled(true);
                entity.discard();
                return;
            }
        }
        // Aplicamos el bonus de armadura y la penalizacion de corazones rotos al entrar al nivel.
        if (entity instanceof net.minecraft.server.level.ServerPlayer player) {
            // Players return here and are never scaled as mobs.
            applyArmorHealthBonus(player);
            return;
        }
        if (!(entity instanceof net.minecraft.world.entity.Mob mob)) {
            return;
        }
        // Mobs are scaled by the average level of the players in the level they join.
        int averageLevel = getAveragePlayerLevel((net.minecraft.server.level.ServerLevel) event.getLevel());
        scaleMobAttributes(mob, averageLevel);
    }

    public static void onPlayerLevelChange(net.neoforged.neoforge.event.entity.player.PlayerXpEvent.LevelChange event) {
        if (!(event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) || player.level().isClientSide()) {
            return;
        }
        int averageLevel = getAveragePlayerLevel((net.minecraft.server.level.ServerLevel) player.level());
        // Reescalamos los mobs cercanos.
        for (net.minecraft.world.entity.Mob mob : player.level().getEntitiesOfClass(net.minecraft.world.entity.Mob.class, player.getBoundingBox().inflate(32.0D))) {
            scaleMobAttributes(mob, averageLevel);
        }
    }

    private static int getAveragePlayerLevel(net.minecraft.server.level.ServerLevel level) {
        int totalLevels = 0;
        int playerCount = 0;
        for (net.minecraft.world.entity.player.Player player : level.players()) {
            totalLevels += player.experienceLevel;
            playerCount++;
        }
        // Integer division floors the average, and it is at least 1. Levels 10 and 5 give 7; an
        // empty level gives 1.
        return playerCount == 0 ? 1 : Math.max(1, totalLevels / playerCount);
    }

    /**
     * Level 1 gives 1.02, level 50 gives 2.0, and level 100 or higher gives the cap of 3.0.
     */
    private static double getMobScaleFactor(int averagePlayerLevel) {
        // Bonus acotado a +200% (multiplicador maximo x3).
        return 1.0D + Math.min(2.0D, averagePlayerLevel * 0.02D);
    }
}
