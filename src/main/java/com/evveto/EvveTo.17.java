package com.evveto;
import com.evveto.data.DangerSavedData;
import com.evveto.data.LoginSavedData;
import com.evveto.data.PvPSavedData;
import com.evveto.data.QuestSavedData;
import com.evveto.data.RoleplayerSavedData;
import com.evveto.data.SpawnProtectionSavedData;
import com.evveto.data.TeamsSavedData;
import com.evveto.network.StartDeathAnimationPayload;
import com.evveto.network.SyncCoinsPayload;
import com.evveto.network.SyncDangerPayload;
import com.evveto.network.SyncDeathNotificationPayload;
import com.evveto.network.SyncFranAngryPayload;
import com.evveto.network.SyncLivesPayload;
import com.evveto.network.SyncPlayerElimPayload;
import com.evveto.network.SyncPvPPayload;
import com.evveto.network.SyncQuestEditModePayload;
import com.evveto.network.SyncRoleplayersPayload;
import com.evveto.network.SyncTeamsPayload;
import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * This mod id is the same namespace used in the sound resource locations below.
 */
@Mod("extremosinnombre")
public class EvveTo {

    // ── ATTACHMENT TYPES ────────────────────────────────────────────────────

    public static final Supplier<AttachmentType<Integer>> LIVES =
            ATTACHMENT_TYPES.register("lives", () ->
                    AttachmentType.builder(() -> 5)
                            .serialize(Codec.INT)
                            .copyOnDeath()
                            .build()
            );

    // ── SOUND EVENTS ────────────────────────────────────────────────────────

    public static final Supplier<SoundEvent> LIFE_LOST_SOUND = SOUND_EVENTS.register("life_lost",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "life_lost")));

    public static final Supplier<SoundEvent> ELIMINATED_SOUND = SOUND_EVENTS.register("eliminated",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "eliminated")));

    public static final Supplier<SoundEvent> DANGER_DEATH_SOUND = SOUND_EVENTS.register("danger_death",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "danger_death")));

    public static final Supplier<SoundEvent> ELIMINATED_PLAYERS_SOUND = SOUND_EVENTS.register("eliminated_players",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "eliminated_players")));

    public static final Supplier<SoundEvent> DEATH_PLAYERS_SOUND = SOUND_EVENTS.register("death_players",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "death_players")));

    public static final Supplier<SoundEvent> DANGER_DEATH_PLAYERS_SOUND = SOUND_EVENTS.register("dangerdeath_players",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "dangerdeath_players")));

    // ── ITEMS ───────────────────────────────────────────────────────────────

    public static final Supplier<Item> FRUTO_DE_HOGAR = ITEMS.register(
            "fruto_de_hogar", () -> new FrutoDeHogarItem(new Item.Properties().stacksTo(16)));

    /**
     * Copied on death so danger survives respawn. The default is level 0.
     */
    public static final Supplier<AttachmentType<Integer>> DANGER_LEVEL =
            ATTACHMENT_TYPES.register("danger_level", () ->
                    AttachmentType.builder(() -> 0)
                            .serialize(Codec.INT)
                            .copyOnDeath()
                            .build()
            );

    // ── ESTRELLAS ──────────────────────────────────────────────────────────
    public static final Supplier<AttachmentType<Integer>> COINS =
            ATTACHMENT_TYPES.register("coins", () ->
                    AttachmentType.builder(() -> 0)
                            .serialize(Codec.INT)
                            .copyOnDeath()
                            .build()
            );

    /**
     * Epoch milliseconds when danger ends. The default 0 reads as already expired, and it is
     * copied on death with the level.
     */
    public static final Supplier<AttachmentType<Long>> DANGER_EXPIRY =
            ATTACHMENT_TYPES.register("danger_expiry", () ->
                    AttachmentType.builder(() -> 0L)
                            .serialize(Codec.LONG)
                            .copyOnDeath()
                            .build()
            );

    // ── QUEST EDIT MODE (per player) ────────────────────────────────────────
    public static final Supplier<AttachmentType<Boolean>> QUEST_EDIT_MODE =
            ATTACHMENT_TYPES.register("quest_edit_mode", () ->
                    AttachmentType.builder(() -> false)
                            .serialize(Codec.BOOL)
                            .build()
            );

    // ── COOLDOWNS per player ──────────────────────────────────────────────
    /** Epoch-ms when Fruto de Hogar cooldown expires; 0 = ready */
    public static final Supplier<AttachmentType<Long>> FRUTO_COOLDOWN_EXPIRY =
            ATTACHMENT_TYPES.register("fruto_cooldown_expiry", () ->
                    AttachmentType.builder(() -> 0L)
                            .serialize(Codec.LONG)
                            .build()
            );

    // ── COMPASS MESSAGE STATE ──────────────────────────────────────────────
    public static final Map<UUID, String> COMPASS_MESSAGE =
            new HashMap<>();

    /**
     * Held in memory only, keyed by player UUID. It is not saved with world data and is sent to
     * each player at login.
     */
    private static final Map<UUID, Integer> FRAN_ANGRY = new HashMap<>();

    public static void onLivingExperienceDrop(LivingExperienceDropEvent event) {
        // Wardens drop no experience.
        if (event.getEntity() instanceof Warden) {
            event.setCanceled(true);
        }
    }

    public static void onLivingUseItemFinish(LivingEntityUseItemEvent.Finish event) {
        ItemStack item = event.getItem();
        // Absorption from golden apples is removed as soon as one is eaten, so they give no extra
        // hearts.
        if (item.is(Items.GOLDEN_APPLE) || item.is(Items.ENCHANTED_GOLDEN_APPLE)) {
            LivingEntity who = event.getEntity();
            who.removeEffect(MobEffects.ABSORPTION);
        }

        // ── ANDREA: 10% chance to get 10 stars when eating a cookie ──────────
        if ((item.is(Items.COOKIE) || item.is(GALLETA_DE_LA_ABUELITA.get()))
                && event.getEntity() instanceof ServerPlayer andrea) {
            if (isAndrea(andrea)) {
                // 10% chance per cookie; the new coin total is synced to the client right away.
                if (andrea.getRandom().nextFloat() < 0.10f) {
                    andrea.setData(COINS.get(), andrea.getData(COINS.get()) + 10);
                    PacketDistributor.sendToPlayer(andrea, new SyncCoinsPayload(andrea.getData(COINS.get())));
                    COMPASS_MESSAGE.put(andrea.getUUID(),
                            Component.translatable("msg.evveto.evveto.047").getString());
                }
            }
        }
    }

    public static void onEnderPearlTeleport(EntityTeleportEvent.EnderPearl event) {
        // Every ender pearl landing deals 14 damage, seven hearts.
        event.setAttackDamage(14f);
    }

    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();

        if (entity instanceof ServerPlayer victim) {
            String victimRole = roleplayRole(victim);
            // The boss music tied to this role stops when that player dies.
            if ("pablo_boss".equals(victimRole)) {
                stopPabloBossMusic(victim);
            }

            // ── LIVES ──
            ServerPlayer attacker = null;
            Entity trueAttacker = event.getSource().getEntity();
            // getEntity is the entity responsible for the damage, not the projectile. Deaths with
            // no player responsible leave attacker null and skip revenge entirely.
            if (trueAttacker instanceof ServerPlayer ap) attacker = ap;

            int currentLives  = victim.getData(LIVES.get());
            int decrementAmount = 1;
            // Lives are clamped at 0 so repeated deaths never go negative.
            int newLives = Math.max(0, currentLives - decrementAmount);

            // Written before the revenge section so the award check sees the post-death count.
            victim.setData(LIVES.get(), newLives);

            // ── DANGER SYSTEM BROKEN HEARTS (danger level 3) ──
            int victimDanger = victim.getData(DANGER_LEVEL.get());
            // At danger level 3 each death also adds one broken heart.
            if (victimDanger >= 3) {
                int newBroken = getBrokenHearts(victim) + 1;
                setBrokenHearts(victim, newBroken);
                victim.setData(LIVES.get(), newLives);
            }

            // ── REVENGE ──
            if (attacker != null) {
                DangerSavedData dmg = DangerSavedData.get(victim.serverLevel());
                String victimUUID = victim.getUUID().toString();
                String attackerUUID = attacker.getUUID().toString();
                CompoundTag attackerTag = dmg.getPlayerData(attackerUUID);
                // A kill counts as revenge only when the attacker's stored target is this exact
                // victim. A missing tag or key means no revenge.
                boolean attackerHasRevengeOnVictim =
                        attackerTag != null &&
                        attackerTag.contains("revenge_target") &&
                                attackerTag.getString("revenge_target").equals(victimUUID);

                // ── KILLER GETS +1 LIFE for revenge kills ──
                if (attacker != victim && attackerHasRevengeOnVictim) {
                    // Reads the victim's lives after the decrement above. A victim who had 3 lives
                    // now has 2, so the killer is awarded 1.
                    int livesToAward = (int) (victim.getData(LIVES.get()) < 5 ? 1 : 0);
                    if (livesToAward > 0) {
                        int attackerLives = attacker.getData(LIVES.get());
                        // The killer's lives never exceed 5, the same value as the LIVES default.
                        int attackerNewLives = Math.min(5, attackerLives + livesToAward);
                        attacker.setData(LIVES.get(), attackerNewLives);
                        PacketDistributor.sendToPlayer(attacker, new SyncLivesPayload(attackerNewLives));
                        attacker.sendSystemMessage(Component.translatable("msg.evveto.evveto.032",
                                attackerNewLives));
                        attacker.serverLevel().getServer().getPlayerList().broadcastSystemMessage(
                                Component.translatable("msg.evveto.evveto.033", attacker.getScoreboardName(), victim.getScoreboardName()).withStyle(ChatFormatting.RED), false);
                    }

                    // Clear revenge after use
                    attackerTag.remove("revenge_target");
                    attackerTag.remove("revenge_target_name");
                    attackerTag.remove("revenge_owner_name");
                    attackerTag.remove("revenge_damage");
                    attackerTag.remove("revenge_defense");
                    attackerTag.remove("revenge_expiry");
                    dmg.setPlayerData(attackerUUID, attackerTag);
                }

                // ── GUARDAR LA VENGANZA (Solo si no era una venganza ya cumplida por arriba) ──
                if (attacker != victim) {
                    // A fulfilled revenge only refreshes both players' revenge state. It creates
                    // no counter-revenge on the attacker and does not raise the attacker's danger.
                    if (attackerHasRevengeOnVictim) {
                        // ── VENGANZA CUMPLIDA: actualizar el estado de revancha de ambos ──
                        sendRevengeState(victim);
                        sendRevengeState(attacker);
                    } else {
                        // El atacante NO tenía revancha sobre la víctima. Se genera la revancha NORMAL.
                        CompoundTag tag = dmg.getPlayerData(victimUUID);
                        tag.putString("revenge_target", attackerUUID);
                        tag.putString("revenge_target_name", attacker.getScoreboardName());
                        tag.putString("revenge_owner_name", victim.getScoreboardName());

                        int dmgReward = 60;
                        int defReward = 60;

                        // Revenge bonus shrinks with the victim's own danger: level 0 gives 60, 1
                        // gives 40, 2 gives 20, 3 gives 0. Any other level keeps 60.
                        if (victimDanger == 1) {
                            dmgReward = 40; defReward = 40;
                        } else if (victimDanger == 2) {
                            dmgReward = 20; defReward = 20;
                        } else if (victimDanger == 3) {
                            dmgReward = 0; defReward = 0;
                        }

                        tag.putInt("revenge_damage", dmgReward);
                        tag.putInt("revenge_defense", defReward);
                        // Revenge lasts 2_400_000 ms, which is 40 minutes of wall-clock time from
                        // this death.
                        tag.putLong("revenge_expiry", System.currentTimeMillis() + 2_400_000L);
                        dmg.setPlayerData(victimUUID, tag);

                        sendRevengeState(victim);
                        sendRevengeState(attacker);

                        // ── ESCALAMIENTO DE NIVELES AL ASESINO ──
                        // Determinamos el nivel del atacante y lo incrementamos.
                        int attackerDanger = attacker.getData(DANGER_LEVEL.get());
                        long attackerExpiry = attacker.getData(DANGER_EXPIRY.get());

                        // Each revenge-creating kill raises the attacker one level, 0→1→2→3, and
                        // restarts a 24 h window (86_400_000 ms). Levels outside 0–3 are left
                        // unchanged.
                        if (attackerDanger == 0) {
                            attackerDanger = 1;
                            attackerExpiry = System.currentTimeMillis() + 24L * 60L * 60L * 1000L;
                        } else if (attackerDanger == 1) {
                            attackerDanger = 2;
                            attackerExpiry = System.currentTimeMillis() + 24L * 60L * 60L * 1000L;
                        } else if (attackerDanger == 2) {
                            attackerDanger = 3;
                            attackerExpiry = System.currentTimeMillis() + 24L * 60L * 60L * 1000L;
                        } else if (attackerDanger == 3) {
                            // Ya est\u00e1 en el nivel m\u00e1ximo. Solo se le extiende la expiraci\u00f3n.
                            attackerExpiry = Math.max(attackerExpiry, System.currentTimeMillis()) + 24L * 60L * 60L * 1000L;
                        }

                        attacker.setData(DANGER_LEVEL.get(), attackerDanger);
                        attacker.setData(DANGER_EXPIRY.get(), attackerExpiry);

                        // Same seconds calculation as at login, sent so the attacker's client
                        // shows the new level and timer.
                        long attackerRemainingMs = attackerExpiry > System.currentTimeMillis() ? (attackerExpiry - System.currentTimeMillis()) : 0;
                        int attackerRemainingSecs = (int)(attackerRemainingMs / 1000);
                        PacketDistributor.sendToPlayer(attacker, new SyncDangerPayload(attackerDanger, attackerRemainingSecs));

                        // Players tracking the attacker also receive the updated vitals.
                        syncVitalsToTracking(attacker);
                    }
                }
            }

            // ── DEATH MEMORIAL ──
            createDeathMemorial(victim);
            // Runs after all lives and danger changes above so the synced state is final.
            syncVitalState(victim);

            // ── NOTIFICATIONS ──
            boolean eliminated = (newLives <= 0);
            // Elimination takes precedence: a danger-3 player who reaches 0 lives is reported as
            // eliminated, not as a danger death.
            boolean dangerDeath = !eliminated && victimDanger >= 3;
            PacketDistributor.sendToPlayer(victim, new StartDeathAnimationPayload(eliminated, dangerDeath));
            SyncPlayerElimPayload elimPayload = new SyncPlayerElimPayload(victim.getScoreboardName(), eliminated, dangerDeath);
            
            // Other players get the elimination payload; the victim already received the death
            // animation instead.
            for (ServerPlayer other : victim.serverLevel().getServer().getPlayerList().getPlayers()) {
                if (other != victim) {
                    PacketDistributor.sendToPlayer(other, elimPayload);
                }
            }

            PacketDistributor.sendToAllPlayers(new SyncDeathNotificationPayload(buildDeathNotificationBlob(victim, event.getSource())));
            MinecraftServer server = victim.serverLevel().getServer();

            // Victim and everyone else hear different sounds, picked from the same three outcomes
            // as the flags above.
            if (eliminated) {
                sendPositionalSound(victim, ELIMINATED_SOUND.get());
                for (ServerPlayer other : server.getPlayerList().getPlayers()) {
                    if (other != victim) sendPositionalSound(other, ELIMINATED_PLAYERS_SOUND.get());
                }
            } else if (dangerDeath) {
                sendPositionalSound(victim, DANGER_DEATH_SOUND.get());
                for (ServerPlayer other : server.getPlayerList().getPlayers()) {
                    if (other != victim) sendPositionalSound(other, DANGER_DEATH_PLAYERS_SOUND.get());
                }
            } else {
                sendPositionalSound(victim, LIFE_LOST_SOUND.get());
                for (ServerPlayer other : server.getPlayerList().getPlayers()) {
                    if (other != victim) sendPositionalSound(other, DEATH_PLAYERS_SOUND.get());
                }
            }

            if (!eliminated) {
                victim.serverLevel().getServer().getPlayerList().broadcastSystemMessage(
                        Component.translatable("msg.evveto.evveto.034", victim.getScoreboardName(), newLives)
                                .withStyle(ChatFormatting.RED), false);
            } else {
                String victimName = victim.getScoreboardName();
                victim.serverLevel().getServer().getPlayerList().broadcastSystemMessage(
                        Component.translatable("msg.evveto.evveto.037", victimName).withStyle(ChatFormatting.RED), false);
                // The final ban is scheduled only when the victim has no lives left.
                scheduleFinalBan(victim);
            }

        } else if (!entity.level().isClientSide()) {
            // Entities tagged as a spawned boss complete final quests whoever killed them. Other
            // kills give quest progress only when a server player is responsible.
            if (entity.getPersistentData().getBoolean("evveto_spawn_boss")) {
                completeFinalQuestsFor(entity);
            } else if (event.getSource().getEntity() instanceof ServerPlayer killer) {
                ResourceLocation entityId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
                addQuestProgress(killer, QuestSavedData.ObjectiveType.KILL, entityId);
            }
        }
    }

    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        Player player = event.getEntity();
        if (!(player instanceof ServerPlayer sp)) return;
        syncVitalState(sp);
        PvPSavedData respawnPvp = PvPSavedData.get(sp.serverLevel());
        // Respawn resends the same state as login, since the client needs it again after the
        // player entity is recreated.
        PacketDistributor.sendToPlayer(sp, new SyncPvPPayload(respawnPvp.isPvPActive(), respawnPvp.isAleatoryActive()));
        PacketDistributor.sendToPlayer(sp, buildSyncSpawnProtectionPayload(SpawnProtectionSavedData.get(sp.serverLevel())));
        sendWaypointsTo(sp);
        sendLiveLocationsTo(sp);
        PacketDistributor.sendToPlayer(sp, new SyncQuestEditModePayload(sp.getData(QUEST_EDIT_MODE.get())));
        applyArmorHealthBonus(sp);
        sendRevengeState(sp);
        String respawnRole = RoleplayerSavedData.get(sp.serverLevel()).getRole(sp.getUUID());
        applyFranInventoryItems(sp, respawnRole);
        applyAndreaInventoryItems(sp, respawnRole);
        // If this player has no lives left, make sure they stay in spectator.
        if (sp.getData(LIVES.get()) <= 0) {
            sp.setGameMode(GameType.SPECTATOR);
            sp.sendSystemMessage(Component.translatable("msg.evveto.evveto.038"));
        }
    }

    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        if (!(player instanceof ServerPlayer sp)) return;
        // Runs before syncVitalState below, so anything it restores is included in the first sync.
        restoreStatsIfNeeded(sp);
        // Apply pending combat desertion kill
        applyPendingCombatDesertionKill(sp);
        // ── Reapply Fruto de Hogar cooldown on re-login ──
        reapplyFrutoDeHogarCooldown(sp);
        LoginSavedData loginDataCheck = LoginSavedData.get(sp.serverLevel());
        if (loginDataCheck.isEnabled()) beginLoginFlow(sp, loginDataCheck);
        syncVitalState(sp);
        PvPSavedData pvpData = PvPSavedData.get(sp.serverLevel());
        PacketDistributor.sendToPlayer(sp, new SyncPvPPayload(pvpData.isPvPActive(), pvpData.isAleatoryActive()));
        PacketDistributor.sendToPlayer(sp, buildSyncSpawnProtectionPayload(SpawnProtectionSavedData.get(sp.serverLevel())));
        sendDungeonNucleoListTo(sp);
        sendWaypointsTo(sp);
        sendLiveLocationsTo(sp);
        PacketDistributor.sendToPlayer(sp, new SyncQuestEditModePayload(sp.getData(QUEST_EDIT_MODE.get())));
        applyArmorHealthBonus(sp);
        sendRevengeState(sp);

        // Sincronizar equipos al jugador conectado
        PacketDistributor.sendToPlayer(sp, new SyncTeamsPayload(TeamsSavedData.get(sp.serverLevel()).encodeBlob()));

        // Sincronizar la asignación de roleplayers
        PacketDistributor.sendToPlayer(sp, new SyncRoleplayersPayload(RoleplayerSavedData.get(sp.serverLevel()).encodeBlob()));

        // Sync any already-angry Fran state to the logging-in player
        StringBuilder angryBlobSb = new StringBuilder();
        // Angry UUIDs are joined with ';'. With none angry the payload carries an empty string.
        for (UUID angUuid : FRAN_ANGRY.keySet()) {
            if (angryBlobSb.length() > 0) angryBlobSb.append(';');
            angryBlobSb.append(angUuid);
        }
        PacketDistributor.sendToPlayer(sp, new SyncFranAngryPayload(angryBlobSb.toString()));

        // Aplicar tamaño de personaje por rol
        applyRoleplayScale(sp,
                RoleplayerSavedData.get(sp.serverLevel()).getRole(sp.getUUID()));

        applyFranMaxHealth(sp, RoleplayerSavedData.get(sp.serverLevel()).getRole(sp.getUUID()));
        applyFranInventoryItems(sp, RoleplayerSavedData.get(sp.serverLevel()).getRole(sp.getUUID()));
        applyAndreaInventoryItems(sp, RoleplayerSavedData.get(sp.serverLevel()).getRole(sp.getUUID()));
        sendCurrentPabloBossStateTo(sp);

        sendChestLocksTo(sp);

        // Sincronizar el nivel de peligro inmediatamente al conectar
        long expiry = sp.getData(DANGER_EXPIRY.get());
        int dangerLevel = sp.getData(DANGER_LEVEL.get());
        // Remaining time is 0 once expired and is truncated to whole seconds: 90_500 ms sends 90.
        long remainingMs = expiry > System.currentTimeMillis() ? (expiry - System.currentTimeMillis()) : 0;
        int remainingSecs = (int)(remainingMs / 1000);
        PacketDistributor.sendToPlayer(sp, new SyncDangerPayload(dangerLevel, remainingSecs));

        // ── Evaluar misiones caducadas al iniciar sesión ──
        QuestSavedData questData = QuestSavedData.get(sp.serverLevel());
        // Each expired quest returned here costs one life, clamped at 0. With 3 lives and 4
        // expired quests the player ends at 0.
        List<QuestSavedData.Quest> expired = questData.collectUnpenalizedExpiredQuests(sp.getUUID());
        if (!expired.isEmpty()) {
            int currentLives = sp.getData(LIVES.get());
            int newLives = Math.max(0, currentLives - expired.size());
            sp.setData(LIVES.get(), newLives);
            syncVitalState(sp);
            
            // Quest titles are joined with ", " for the message.
            StringBuilder missed = new StringBuilder();
            for (QuestSavedData.Quest q : expired) {
                if (missed.length() > 0) missed.append(", ");
                missed.append(q.title);
            }
            sp.sendSystemMessage(Component.translatable("msg.evveto.evveto.039",
                            missed.toString(), expired.size())
                    .withStyle(ChatFormatting.RED));
        }
        // Sincronizar las misiones
        syncQuestsToPlayer(sp);
    }

    // ── REAPPLY FRUTO DE HOGAR COOLDOWN ON LOGIN ───────────────────────────────

    private static void reapplyFrutoDeHogarCooldown(ServerPlayer player) {
        long expiry = player.getData(FRUTO_COOLDOWN_EXPIRY.get());
        long remainingMs = expiry - System.currentTimeMillis();
        // Zero or negative means the fruit is ready, including the default expiry of 0, so no
        // cooldown is added.
        if (remainingMs > 0) {
            // Converts milliseconds to ticks at 50 ms per tick. The +1 rounds up so the client
            // cooldown never ends before the stored expiry: 120_000 ms left gives 2401 ticks. The
            // value is capped before the int cast so a far-future expiry cannot overflow.
            int ticks = (int) Math.min(Integer.MAX_VALUE, remainingMs / 50 + 1);
            player.getCooldowns().addCooldown(FRUTO_DE_HOGAR.get(), ticks);
        }
    }
}
