package com.evveto.network;

import com.evveto.EvveTo;
import com.evveto.client.AmethystCoreScreen;
import com.evveto.client.ChestKeypadScreen;
import com.evveto.client.ChestLockClientData;
import com.evveto.client.ClientState;
import com.evveto.client.CombatClientData;
import com.evveto.client.GamblingClientData;
import com.evveto.client.GamblingLobbyScreen;
import com.evveto.client.HUDOverlay;
import com.evveto.client.LatigoSwingClientData;
import com.evveto.client.LiveLocationClientData;
import com.evveto.client.PozoScreen;
import com.evveto.client.QuestClientData;
import com.evveto.client.RoleplayerClientData;
import com.evveto.client.TeamsClientData;
import com.evveto.client.VendingClientData;
import com.evveto.client.WaypointClientData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Handlers de los payloads S2C, todos activándose en el client main thread.
 */
public class ClientPayloadHandler {

    public static void handleSyncLives(SyncLivesPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientState.clientLives = payload.lives());
    }

    public static void handleSyncBrokenHearts(SyncBrokenHeartsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientState.clientBrokenHearts = payload.brokenHearts();
            int maxLives = Math.max(0, 5 - ClientState.clientBrokenHearts);
            if (ClientState.clientLives > maxLives) {
                ClientState.clientLives = maxLives;
            }
        });
    }

    public static void handleSyncPvP(SyncPvPPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            boolean wasInitialized = ClientState.clientPvPInitialized;
            boolean prev = ClientState.clientPvPActive;
            ClientState.clientPvPActive = payload.pvpActive();
            ClientState.clientAleatoryActive = payload.aleatoryActive();
            if (wasInitialized && prev != ClientState.clientPvPActive) {
                ClientState.pvpAnimationTicks = 0;
                ClientState.pvpAnimationForward = ClientState.clientPvPActive;
            }
            ClientState.clientPvPInitialized = true;
        });
    }

    public static void handleSyncSpawnProtection(SyncSpawnProtectionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientState.clientSpawnProtectionSet = payload.set();
            ClientState.clientSpawnProtMinX = payload.minX();
            ClientState.clientSpawnProtMaxX = payload.maxX();
            ClientState.clientSpawnProtMinZ = payload.minZ();
            ClientState.clientSpawnProtMaxZ = payload.maxZ();
        });
    }

    public static void handleStartDeathAnimation(StartDeathAnimationPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientState.eliminatedAnimationActive = payload.eliminated();
            ClientState.dangerDeathAnimationActive = payload.dangerDeath();
            ClientState.deathAnimationTicks = 0;
            ClientState.deathSubtitleEliminated = payload.eliminated();
            ClientState.deathSubtitleDangerDeath = payload.dangerDeath();
            ClientState.deathSubtitleTicks = 0;
        });
    }

    public static void handleSyncPlayerElim(SyncPlayerElimPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientState.broadcastDeathPlayerName = payload.playerName();
            ClientState.broadcastDeathEliminated = payload.eliminated();
            ClientState.broadcastDeathDanger = payload.dangerDeath();
            ClientState.broadcastDeathAnimTicks = 0;
        });
    }

    public static void handleSyncDeathNotification(SyncDeathNotificationPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // 7 campos separados por \x01, más un octavo opcional con las asistencias
            String[] fields = payload.blob().split("\u0001", -1);
            if (fields.length < 7) return;
            String assists = fields.length >= 8 ? fields[7] : "";
            HUDOverlay.pushDeathNotification(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6], assists);
        });
    }

    public static void handleSyncVendingCatalog(SyncVendingCatalogPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> VendingClientData.set(payload.blob()));
    }

    public static void handleSyncVendingProgress(SyncVendingPurchaseProgressPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            VendingClientData.purchaseSlot = payload.catalogSlot();
            VendingClientData.purchaseRemaining = payload.remaining();
        });
    }

    public static void handleSyncWaypoints(SyncWaypointsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> WaypointClientData.set(payload.blob()));
    }

    public static void handleSyncLiveLocations(SyncLiveLocationsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> LiveLocationClientData.set(payload.blob()));
    }

    public static void handleSyncQuestEditMode(SyncQuestEditModePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientState.questEditModeEnabled = payload.enabled());
    }

    public static void handleSyncDanger(SyncDangerPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientState.clientDangerLevel = payload.level();
            ClientState.clientDangerExpiry = System.currentTimeMillis() + payload.secondsRemaining() * 1000L;
        });
    }

    public static void handleSyncRevenge(SyncRevengePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientState.clientHasRevenge = payload.active();
            ClientState.revengeDamagePercent = payload.damagePercent();
            ClientState.revengeDefensePercent = payload.defensePercent();
            ClientState.revengeTargetUuid = payload.revengeTargetUuid();
            ClientState.revengeTargetName = payload.revengeTargetName();
            ClientState.clientRevengeSecondsRemaining = payload.revengeSecondsRemaining();
            ClientState.clientRevengeExpiry = System.currentTimeMillis() + payload.revengeSecondsRemaining() * 1000L;
            ClientState.clientIsHunted = payload.hunted();
            ClientState.revengeHunterUuid = payload.hunterUuid();
            ClientState.revengeHunterName = payload.hunterName();
            ClientState.clientHuntedSecondsRemaining = payload.hunterSecondsRemaining();
            ClientState.clientHuntedExpiry = System.currentTimeMillis() + payload.hunterSecondsRemaining() * 1000L;
            ClientState.hunterDamagePercent = payload.hunterDamagePercent();
            ClientState.hunterDefensePercent = payload.hunterDefensePercent();
            if (!payload.active()) {
                ClientState.revengeTargetUuid = "";
                ClientState.revengeTargetName = "";
                ClientState.clientRevengeExpiry = 0;
            }
            if (!payload.hunted()) {
                ClientState.revengeHunterUuid = "";
                ClientState.revengeHunterName = "";
                ClientState.clientHuntedExpiry = 0;
                ClientState.hunterDamagePercent = 0;
                ClientState.hunterDefensePercent = 0;
            }
        });
    }

    public static void handleSyncCoins(SyncCoinsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientState.clientCoins = payload.coins());
    }

    public static void handleOpenPozoScreen(OpenPozoScreenPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientOnly.openPozoScreen());
    }

    public static void handleSyncPlayerVitals(SyncPlayerVitalsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level == null) {
                return;
            }
            Entity entity = mc.level.getEntity(payload.entityId());
            if (!(entity instanceof Player player)) {
                return;
            }
            player.setData(EvveTo.LIVES.get(), payload.lives());
            player.setData(EvveTo.BROKEN_HEARTS.get(), payload.brokenHearts());
            player.setData(EvveTo.DANGER_LEVEL.get(), payload.dangerLevel());
        });
    }

    public static void handleAnnouncement(AnnouncementPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientState.announcementTitle = payload.title();
            ClientState.announcementMessage = payload.message();
            ClientState.announcementMessageEnglish = payload.messageEnglish();
            ClientState.announcementAnimationTicks = 0;
        });
    }

    public static void handleSyncRoleplayers(SyncRoleplayersPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Map<UUID, String> roles = new HashMap<>();
            String blob = payload.rolesBlob();
            if (!blob.isEmpty()) {
                for (String entry : blob.split(";", -1)) {
                    if (entry.isEmpty()) continue;
                    int sep = entry.indexOf('|');
                    if (sep < 0) continue;
                    try {
                        roles.put(UUID.fromString(entry.substring(0, sep)), entry.substring(sep + 1));
                    } catch (IllegalArgumentException ignored) {}
                }
            }
            RoleplayerClientData.setRoles(roles);
        });
    }

    public static void handleSyncFranAngry(SyncFranAngryPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Set<UUID> angry = new HashSet<>();
            String blob = payload.angryBlob();
            if (!blob.isEmpty()) {
                for (String entry : blob.split(";", -1)) {
                    if (entry.isEmpty()) continue;
                    try { angry.add(UUID.fromString(entry)); } catch (IllegalArgumentException ignored) {}
                }
            }
            RoleplayerClientData.setAngryFrans(angry);
        });
    }

    public static void handleSyncBossWaypoint(SyncBossWaypointPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> HUDOverlay.setBossWaypoint(payload.entityId()));
    }

    public static void handleSyncTeams(SyncTeamsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            List<TeamsClientData.TeamInfo> teams = new ArrayList<>();
            String blob = payload.teamsBlob();
            if (!blob.isEmpty()) {
                for (String teamEntry : blob.split("\n", -1)) {
                    if (teamEntry.isEmpty()) continue;
                    String[] fields = teamEntry.split("\u0001", -1);
                    if (fields.length < 5) continue;
                    int color, maxSize;
                    try {
                        color = Integer.parseInt(fields[2]);
                        maxSize = Integer.parseInt(fields[3]);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    List<TeamsClientData.TeamMember> members = new ArrayList<>();
                    if (!fields[4].isEmpty()) {
                        for (String m : fields[4].split(";", -1)) {
                            if (m.isEmpty()) continue;
                            int sep = m.indexOf('|');
                            if (sep < 0) continue;
                            try {
                                UUID uuid = UUID.fromString(m.substring(0, sep));
                                members.add(new TeamsClientData.TeamMember(uuid, m.substring(sep + 1)));
                            } catch (IllegalArgumentException ignored) {}
                        }
                    }
                    teams.add(new TeamsClientData.TeamInfo(fields[0], fields[1], color, maxSize, members));
                }
            }
            TeamsClientData.setTeams(teams);
        });
    }

    public static void handleSyncTeamsStats(SyncTeamsStatsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Map<UUID, TeamsClientData.MemberStats> stats = new HashMap<>();
            String blob = payload.statsBlob();
            if (!blob.isEmpty()) {
                for (String entry : blob.split(";", -1)) {
                    if (entry.isEmpty()) continue;
                    // uuid | dangerLevel | lives | online(1/0)
                    String[] fields = entry.split("\\|", -1);
                    if (fields.length < 4) continue;
                    try {
                        stats.put(UUID.fromString(fields[0]), new TeamsClientData.MemberStats(
                                Integer.parseInt(fields[1]),
                                Integer.parseInt(fields[2]),
                                "1".equals(fields[3])));
                    } catch (Exception ignored) {}
                }
            }
            TeamsClientData.setStats(stats);
        });
    }

    public static void handleOpenChestKeypad(OpenChestKeypadPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> Minecraft.getInstance()
                .setScreen(new ChestKeypadScreen(payload.pos(), payload.mode())));
    }

    public static void handleSyncChestLock(SyncChestLockPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Set<Long> positions = new HashSet<>();
            String blob = payload.positionsBlob();
            if (!blob.isEmpty()) {
                for (String s : blob.split(",", -1)) {
                    if (s.isEmpty()) continue;
                    try { positions.add(Long.parseLong(s)); } catch (NumberFormatException ignored) {}
                }
            }
            ChestLockClientData.setLockedPositions(positions);
        });
    }

    public static void handleSyncCombat(SyncCombatPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            List<CombatClientData.CombatEntry> entries = new ArrayList<>();
            String blob = payload.combatBlob();
            if (!blob.isEmpty()) {
                for (String s : blob.split(";", -1)) {
                    if (s.isEmpty()) continue;
                    String[] f = s.split("\\|", -1);
                    if (f.length < 5) continue;
                    try {
                        entries.add(new CombatClientData.CombatEntry(UUID.fromString(f[0]), f[1],
                                Float.parseFloat(f[2]), Float.parseFloat(f[3]), Long.parseLong(f[4])));
                    } catch (Exception ignored) {}
                }
            }
            CombatClientData.set(entries);
        });
    }

    public static void handleSyncQuests(SyncQuestsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            List<QuestClientData.QuestInfo> quests = new ArrayList<>();
            String blob = payload.questsBlob();
            if (!blob.isEmpty()) {
                String[] lines = blob.split("\n", -1);
                try { QuestClientData.currentDay = Integer.parseInt(lines[0]); } catch (Exception ignored) {}
                for (int i = 1; i < lines.length; i++) {
                    String ln = lines[i];
                    if (ln.isEmpty()) continue;
                    String[] f = ln.split("\u0001", -1);
                    if (f.length < 12) continue;
                    try {
                        quests.add(new QuestClientData.QuestInfo(f[0], Integer.parseInt(f[1]),
                                QuestClientData.Type.valueOf(f[2]), f[3], f[4],
                                QuestClientData.ObjectiveType.valueOf(f[5]), f[6],
                                Integer.parseInt(f[7]), Integer.parseInt(f[8]), "1".equals(f[9]),
                                Integer.parseInt(f[10]), "1".equals(f[11])));
                    } catch (Exception ignored) {}
                }
            }
            QuestClientData.setQuests(quests);
        });
    }

    public static void handleOpenGamblingLobby(OpenGamblingLobbyPayload payload, IPayloadContext context) {
        context.enqueueWork(ClientOnly::openGamblingLobby);
    }

    public static void handleBlackjackState(BlackjackStatePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            GamblingClientData.bjPlayerCards = payload.playerCards();
            GamblingClientData.bjDealerCards = payload.dealerCards();
            GamblingClientData.bjPlayerTotal = payload.playerTotal();
            GamblingClientData.bjDealerTotal = payload.dealerTotal();
            GamblingClientData.bjPhase = payload.phase();
            GamblingClientData.bjResultMessage = payload.resultMessage();
        });
    }

    public static void handleRouletteResult(RouletteResultPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            GamblingClientData.rouletteLastNumber = payload.number();
            GamblingClientData.roulettePayout = payload.payout();
            GamblingClientData.rouletteHasResult = true;
        });
    }

    public static void handleSlotsResult(SlotsResultPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            GamblingClientData.slot1 = payload.symbol1();
            GamblingClientData.slot2 = payload.symbol2();
            GamblingClientData.slot3 = payload.symbol3();
            GamblingClientData.slotsPayout = payload.payout();
            GamblingClientData.slotsHasResult = true;
        });
    }

    public static void handleSyncAnyoneHasDecepcion(SyncAnyoneHasDecepcionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientState.anyoneHasDecepcion = payload.anyoneHasIt());
    }

    public static void handleSyncCompassMessage(SyncCompassMessagePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientState.compassMessage = payload.message();
            // 5 segundos
            ClientState.compassMessageExpiryMs = System.currentTimeMillis() + 5000L;
        });
    }

    public static void handleOpenAmethystCoreMenu(OpenAmethystCoreMenuPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> Minecraft.getInstance()
                .setScreen(new AmethystCoreScreen(
                        payload.pos(), payload.existingName(), payload.existingIcon(), payload.existingColor())));
    }

    public static void handleOpenNucleoExtremoMenu(OpenNucleoExtremoMenuPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientState.nucleoExtremoActive = !payload.completed();
            ClientState.nucleoExtremoPos = payload.pos();
            ClientState.nucleoExtremoProgress = payload.progress();
            ClientState.nucleoExtremoCompleted = payload.completed();
        });
    }

    public static void handleSyncNucleoExtremoState(SyncNucleoExtremoStatePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!ClientState.nucleoExtremoActive) return;
            ClientState.nucleoExtremoAngle = payload.angleDegrees();
            ClientState.nucleoExtremoClockwise = payload.clockwise();
            ClientState.nucleoExtremoBandStart = payload.bandStartDeg();
            ClientState.nucleoExtremoBandWidth = payload.bandWidthDeg();
            ClientState.nucleoExtremoProgress = payload.progress();
            ClientState.nucleoExtremoCompleted = payload.completed();
            ClientState.nucleoExtremoSyncedAtMs = System.currentTimeMillis();
            ClientState.nucleoExtremoCooldownEndMs =
                    System.currentTimeMillis() + payload.cooldownTicks() * 50L;
            ClientState.nucleoExtremoFlashHit = payload.lastResultHit();
            ClientState.nucleoExtremoFlashUntilMs = System.currentTimeMillis() + 500L;
            if (payload.completed()) {
                ClientState.nucleoExtremoActive = false;
            }
        });
    }

    public static void handleSyncDungeonNucleoList(
            com.evveto.network.SyncDungeonNucleoListPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientState.dungeonNucleoList = payload.entries();
            ClientState.dungeonNucleoTotalCount = payload.totalCount();
        });
    }

    public static void handleSyncPabloBossAnimState(SyncPabloBossAnimStatePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (payload.animState() == 0) {
                ClientState.PABLO_ANIM_STATES.remove(payload.entityId());
                ClientState.PABLO_ANIM_STATES_UPDATED_AT.remove(payload.entityId());
            } else {
                ClientState.PABLO_ANIM_STATES.put(payload.entityId(), payload.animState());
                ClientState.PABLO_ANIM_STATES_UPDATED_AT.put(payload.entityId(), System.currentTimeMillis());
            }
        });
    }

    public static void handleResetAllPabloAnimStates(ResetAllPabloAnimStatesPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientState.PABLO_ANIM_STATES.clear();
            ClientState.PABLO_ANIM_STATES_UPDATED_AT.clear();
        });
    }

    public static void handleSyncPabloBossHealth(SyncPabloBossHealthPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientState.pabloBossActive = payload.active();
            ClientState.pabloBossHealth = payload.health();
            ClientState.pabloBossMaxHealth = Math.max(1.0F, payload.maxHealth());
        });
    }

    public static void handleSyncPabloBossCaption(SyncPabloBossCaptionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientState.bossCaptionText = payload.text();
            ClientState.bossCaptionExpiryMs = System.currentTimeMillis() + 4500L;
        });
    }

    public static void handleSyncPabloBossLocation(SyncPabloBossLocationPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientState.pabloBossLocationActive = payload.active();
            ClientState.pabloBossLocationX = payload.x();
            ClientState.pabloBossLocationY = payload.y();
            ClientState.pabloBossLocationZ = payload.z();
        });
    }

    public static void handleSyncPabloBossSpawnSplash(SyncPabloBossSpawnSplashPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientState.bossSpawnSplashStartMs = System.currentTimeMillis());
    }

    public static void handleSyncFinalPvPSplash(SyncFinalPvPSplashPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientState.finalPvPSplashStartMs = System.currentTimeMillis());
    }

    public static void handleScreenShake(ScreenShakePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientState.screenShakeIntensity = payload.intensity();
            ClientState.screenShakeTicksRemaining = payload.durationTicks();
        });
    }

    public static void handleSyncPabloBossQte(SyncPabloBossQtePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientState.qteActive = payload.active();
            ClientState.qteProgress = payload.progress();
            ClientState.qteCycleDurationTicks = payload.cycleDurationTicks();
            ClientState.qteExpectedKey = payload.expectedKey();
            ClientState.qteCycleStartMs = System.currentTimeMillis();
            if (payload.active()) {
                Random r = new Random();
                ClientState.qteOffsetX = (r.nextFloat() - 0.5f) * 2f;
                ClientState.qteOffsetY = (r.nextFloat() - 0.5f) * 2f;
            }
        });
    }

    public static void handleSyncPabloBossAbsorbBar(SyncPabloBossAbsorbBarPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientState.absorbBarActive = payload.active();
            ClientState.absorbBarProgress = payload.progress();
            ClientState.absorbBarMax = Math.max(1, payload.maxProgress());
        });
    }

    public static void handleSyncLatigoSwing(SyncLatigoSwingPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> LatigoSwingClientData.add(payload.start(), payload.end(), payload.hit()));
    }

    private static class ClientOnly {
        private static void openPozoScreen() {
            Minecraft.getInstance().setScreen(new PozoScreen());
        }

        private static void openGamblingLobby() {
            Minecraft.getInstance().setScreen(new GamblingLobbyScreen());
        }
    }
}
