package com.evveto;
import com.evveto.data.DangerSavedData;
import com.evveto.data.PvPSavedData;
import com.evveto.data.RoleplayerSavedData;
import com.evveto.data.TeamsSavedData;
import com.evveto.item.CajaDeGalletasItem;
import com.evveto.item.CerbezaItem;
import com.evveto.network.SyncCompassMessagePayload;
import com.evveto.network.SyncDangerPayload;
import com.evveto.network.SyncFranAngryPayload;
import com.evveto.network.SyncPvPPayload;
import com.evveto.network.SyncRevengePayload;
import com.evveto.network.SyncRoleplayersPayload;
import com.evveto.network.SyncTeamsPayload;
import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@Mod("extremosinnombre")
public class EvveTo {

    // ── Sound events ───────────────────────────────────────────────
    public static final Supplier<SoundEvent> PVP_SOUND = EvveTo.SOUND_EVENTS.register("pvp",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(
                    "extremosinnombre", "pvp")));

    public static final Supplier<SoundEvent> PVP_OFF_SOUND = EvveTo.SOUND_EVENTS.register("pvp_off",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(
                    "extremosinnombre", "pvp_off")));

    public static final Supplier<Item> CERBEZA =
            EvveTo.ITEMS.register("cerbeza", () -> new CerbezaItem(new Item.Properties().stacksTo(1)));

    public static final Supplier<Item> CAJA_DE_GALLETAS =
            EvveTo.ITEMS.register("caja_de_galletas", () -> new CajaDeGalletasItem(new Item.Properties().stacksTo(1)));

    public static final Supplier<AttachmentType<Integer>> DANGER_LEVEL =
            EvveTo.ATTACHMENT_TYPES.register("danger_level",
                    () -> AttachmentType.builder(() -> 0)
                            .serialize(Codec.INT)
                            .copyOnDeath()
                            .build());

    public static final Supplier<AttachmentType<Long>> DANGER_EXPIRY =
            EvveTo.ATTACHMENT_TYPES.register("danger_expiry",
                    () -> AttachmentType.builder(() -> 0L)
                            .serialize(Codec.LONG)
                            .copyOnDeath()
                            .build());

    // Scale attribute modifier applied to roleplayers
    private static final ResourceLocation ROLEPLAY_SCALE_ID =
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "roleplay_scale");

    // Pending compass message per player, sent once on the next tick
    public static final Map<UUID, String> COMPASS_MESSAGE = new HashMap<>();

    private static final Map<UUID, Integer> FRAN_ANGRY = new HashMap<>(); // angry ticks remaining

    /** Set of player UUIDs who should have their knockback cancelled on the next server tick. */
    public static final Set<UUID> CANCEL_KNOCKBACK_NEXT_TICK = new HashSet<>();

    /** Tracks riding pairs: Fran → the player being ridden. */
    private static final Map<UUID, UUID> FRAN_SPECTATING = new HashMap<>();

    // ── Server tick - danger expiry check ─────────────────────────
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        tickDoorAutoCloses(server);
        tickPendingFinalBans(server);
        tickFakeEating(server);
        tickEatingSessions(server);
        tickFranMechanics(server);
        ServerLevel overworld = server.overworld();
        if (overworld != null) {
            // Gated on overworld game time, so at 20 ticks per second this runs four times a
            // second, live locations twice, the 20-tick block once a second and the dungeon
            // completion check every 5 seconds.
            if (overworld.getGameTime() % 5L == 0L) {
                tickCombatState(server);
            }
            if (overworld.getGameTime() % 10L == 0L) {
                tickLiveLocations(server);
            }
            if (overworld.getGameTime() % 20L == 0L) {
                evictMobsFromSpawnProtection(overworld);
                tickDungeonMobSpawns(overworld);
            }
            if (overworld.getGameTime() % 100L == 0L) {
                tickDungeonCompletionCheck(overworld);
            }
            // Aleatory PvP tick
            PvPSavedData pvpData = PvPSavedData.get(overworld);
            // The countdown only advances while aleatory mode is on, so turning it off freezes the
            // remaining ticks rather than resetting them.
            if (pvpData.isAleatoryActive()) {
                pvpData.decrementTicks();
                if (pvpData.getTicksUntilNextToggle() <= 0) {
                    boolean current = pvpData.isPvPActive();
                    boolean newVal = !current;
                    pvpData.setPvPActive(newVal);
                    // At 20 ticks per second, nextInt(24001) + 12000 gives 12000..36000 ticks (10
                    // to 30 minutes), and nextInt(34801) + 1200 gives 1200..36000 ticks (1 to 30
                    // minutes).
                    int nextTicks = newVal
                            ? overworld.getRandom().nextInt(24001) + 12000  // 10-30 min ON
                            : overworld.getRandom().nextInt(34801) + 1200;  // 1-30 min OFF
                    pvpData.setTicksUntilNextToggle(nextTicks);
                    PacketDistributor.sendToAllPlayers(new SyncPvPPayload(newVal, true), new CustomPacketPayload[0]);
                    MutableComponent msg = newVal
                            ? Component.translatable("msg.evveto.evveto.041").withStyle(ChatFormatting.RED)
                            : Component.translatable("msg.evveto.evveto.042").withStyle(ChatFormatting.GREEN);
                    server.getPlayerList().broadcastSystemMessage(msg, false);
                    // Play tension sound when PvP activates, calm sound when it ends
                    SoundEvent sound = newVal ? PVP_SOUND.get() : PVP_OFF_SOUND.get();
                    playSoundToAll(server, sound);
                }
            }
            // Danger level expiry check
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                int level = (Integer) player.getData(DANGER_LEVEL.get());
                long expiry = (Long) player.getData(DANGER_EXPIRY.get());
                // Expiry is wall-clock epoch milliseconds, not game time, so danger runs out in
                // real time. An expiry of 0 means "no expiry" and never clears the level.
                if (level > 0 && expiry > 0 && System.currentTimeMillis() > expiry) {
                    int newLevel = 0;
                    player.setData(DANGER_LEVEL.get(), newLevel);
                    player.setData(DANGER_EXPIRY.get(), 0L);
                    long expiry2 = (Long) player.getData(DANGER_EXPIRY.get());
                    // The expiry was just set to 0, so this always yields 0 seconds.
                    int seconds2 = expiry2 > System.currentTimeMillis() ? (int) ((expiry2 - System.currentTimeMillis()) / 1000L) : 0;
                    PacketDistributor.sendToPlayer(player, new SyncDangerPayload(newLevel, seconds2), new CustomPacketPayload[0]);
                    syncVitalsToTracking(player);
                }
            }

            // Revenge expiry check
            DangerSavedData data = DangerSavedData.get(overworld);
            // Walks a snapshot, so the setPlayerData writes inside the loop never change the map
            // being iterated.
            Map<String, CompoundTag> allEntries = new HashMap<>(data.getAllData());
            for (Map.Entry<String, CompoundTag> entry : allEntries.entrySet()) {
                String ownerUuid = entry.getKey();
                CompoundTag tag = entry.getValue();
                long expiryTime;
                // Skips entries with no revenge expiry, a non-positive one, or one not yet
                // reached.
                if (!tag.contains("revenge_expiry") || (expiryTime = tag.getLong("revenge_expiry")) <= 0L || System.currentTimeMillis() <= expiryTime) continue;
                // The target is read before its key is removed below, so that player can still be
                // told the revenge ended.
                String targetUuid = tag.contains("revenge_target") ? tag.getString("revenge_target") : "";
                tag.remove("revenge_target");
                tag.remove("revenge_target_name");
                tag.remove("revenge_owner_name");
                tag.remove("revenge_damage");
                tag.remove("revenge_defense");
                tag.remove("revenge_expiry");
                // The trimmed tag is written back under the same owner key. Any other data in the
                // tag is kept.
                data.setPlayerData(ownerUuid, tag);
                try {
                    UUID ownerUUID = UUID.fromString(ownerUuid);
                    ServerPlayer ownerPlayer = server.getPlayerList().getPlayer(ownerUUID);
                    if (ownerPlayer != null) {
                        EvveTo.sendRevengeState(ownerPlayer);
                    }
                }
                catch (IllegalArgumentException e) {
                    // Malformed UUID: skip
                }
                // No recorded target means there is no second player to resync.
                if (targetUuid.isEmpty()) continue;
                try {
                    UUID targetUUID = UUID.fromString(targetUuid);
                    ServerPlayer targetPlayer = server.getPlayerList().getPlayer(targetUUID);
                    if (targetPlayer == null) continue;
                    EvveTo.sendRevengeState(targetPlayer);
                }
                catch (IllegalArgumentException e) {
                }
            }
        }
    }

    // ── Static helpers exposed to command & event classes ──────────

    public static SyncRevengePayload buildRevengePayloadFor(ServerPlayer player) {
        DangerSavedData data = DangerSavedData.get(player.serverLevel());
        CompoundTag tag = data.getPlayerData(player.getUUID().toString());
        // Whether revenge is active depends only on a stored target. The damage, defense and
        // expiry fields each default to 0 or empty when absent.
        boolean active = tag != null && tag.contains("revenge_target");
        int dmg = active && tag.contains("revenge_damage") ? tag.getInt("revenge_damage") : 0;
        int def = active && tag.contains("revenge_defense") ? tag.getInt("revenge_defense") : 0;
        String revengeTargetUuid = active && tag.contains("revenge_target") ? tag.getString("revenge_target") : "";
        String revengeTargetName = active && tag.contains("revenge_target_name") ? tag.getString("revenge_target_name") : "";
        int revengeSecondsRemaining = 0;
        if (active && tag.contains("revenge_expiry")) {
            long expiry = tag.getLong("revenge_expiry");
            // Integer division rounds down, e.g. 2999 ms left reports 2 seconds. A past expiry
            // reports 0.
            revengeSecondsRemaining = expiry > System.currentTimeMillis() ? (int)((expiry - System.currentTimeMillis()) / 1000L) : 0;
        }
        boolean hunted = false;
        String hunterUuid = "";
        String hunterName = "";
        int hunterSecondsRemaining = 0;
        int hunterDamagePercent = 0;
        int hunterDefensePercent = 0;
        // Only the first entry targeting this player, in the map's iteration order, is reported.
        // Other players hunting the same target are not included.
        for (Map.Entry<String, CompoundTag> entry : data.getAllData().entrySet()) {
            CompoundTag other = entry.getValue();
            if (other == null || !other.contains("revenge_target") || !other.getString("revenge_target").equals(player.getUUID().toString())) continue;
            hunted = true;
            hunterUuid = entry.getKey();
            hunterName = other.contains("revenge_owner_name") ? other.getString("revenge_owner_name") : "";
            hunterDamagePercent = other.contains("revenge_damage") ? other.getInt("revenge_damage") : 0;
            hunterDefensePercent = other.contains("revenge_defense") ? other.getInt("revenge_defense") : 0;
            if (other.contains("revenge_expiry")) {
                long hunterExpiry = other.getLong("revenge_expiry");
                hunterSecondsRemaining = hunterExpiry > System.currentTimeMillis() ? (int)((hunterExpiry - System.currentTimeMillis()) / 1000L) : 0;
            }
            break;
        }
        return new SyncRevengePayload(active, dmg, def, revengeTargetUuid, revengeTargetName, revengeSecondsRemaining, hunted, hunterUuid, hunterName, hunterSecondsRemaining, hunterDamagePercent, hunterDefensePercent);
    }

    public static void sendRevengeState(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, EvveTo.buildRevengePayloadFor(player), new CustomPacketPayload[0]);
    }

    public static void broadcastTeams(MinecraftServer server) {
        String blob = TeamsSavedData.get(server.overworld()).encodeBlob();
        PacketDistributor.sendToAllPlayers(new SyncTeamsPayload(blob), new CustomPacketPayload[0]);
    }

    public static void broadcastRoleplayers(MinecraftServer server) {
        String blob = RoleplayerSavedData.get(server.overworld()).encodeBlob();
        PacketDistributor.sendToAllPlayers(new SyncRoleplayersPayload(blob), new CustomPacketPayload[0]);
    }

    public static void broadcastFranAngry(MinecraftServer server) {
        // The payload is the angry UUIDs joined by ';', or an empty string when nobody is angry.
        StringBuilder sb = new StringBuilder();
        for (UUID uuid : FRAN_ANGRY.keySet()) {
            if (sb.length() > 0) sb.append(';');
            sb.append(uuid);
        }
        PacketDistributor.sendToAllPlayers(new SyncFranAngryPayload(sb.toString()), new CustomPacketPayload[0]);
    }

    public static boolean isFranAngry(UUID uuid) { return FRAN_ANGRY.containsKey(uuid); }

    public static void clearFranAngry(ServerPlayer franPlayer) {
        if (FRAN_ANGRY.remove(franPlayer.getUUID()) != null) {
            broadcastFranAngry(franPlayer.getServer());
        }
    }

    // ── Fran hit reaction ─────────────────────────────────────────
    // Makes Fran angry, plays a roar and knocks Fran away from a living attacker.
    private static void handleFranHit(Player target, LivingIncomingDamageEvent event) {
        if (target instanceof ServerPlayer franPlayer) {
            boolean wasAngry = FRAN_ANGRY.containsKey(franPlayer.getUUID());
            // Every hit resets the timer to 600 ticks (30 seconds at 20 ticks per second) rather
            // than adding to it. Clients are only resynced when the state first turns on.
            FRAN_ANGRY.put(franPlayer.getUUID(), 600);
            if (!wasAngry) {
                EvveTo.broadcastFranAngry(franPlayer.getServer());
            }
            target.level().playSound(null, target.getX(), target.getY(), target.getZ(),
                    SoundEvents.RAVAGER_ROAR,
                    SoundSource.PLAYERS, 1F, 1F);
            // Horizontal push away from the attacker with a fixed strength
            Entity source = event.getSource().getEntity();
            // Sources with no entity, non-living ones and self-damage give no push.
            if (source instanceof LivingEntity && source != franPlayer) {
                double dx = franPlayer.getX() - source.getX();
                double dz = franPlayer.getZ() - source.getZ();
                double dist = Math.sqrt(dx * dx + dz * dz);
                // If the attacker is almost exactly on top of Fran, the direction would divide by
                // near zero, so the push falls back to +Z.
                if (dist < 0.01) { dx = 0; dz = 1; dist = 1; }
                double strength = 6.5;
                // The horizontal push always has magnitude 6.5, e.g. dx=3, dz=4, dist=5 gives
                // (3.9, 1.1, 5.2).
                franPlayer.push(dx / dist * strength, 1.1, dz / dist * strength);
                // Player motion is simulated by the client, so the changed velocity has to be sent
                // explicitly for the push to show.
                franPlayer.connection.send(new ClientboundSetEntityMotionPacket(franPlayer));
            }
        }
    }

    public static void tickFranMechanics(MinecraftServer server) {
        // Decrement angry timers
        if (!EvveTo.FRAN_ANGRY.isEmpty()) {
            boolean changed = false;
            Iterator<Map.Entry<UUID, Integer>> it = EvveTo.FRAN_ANGRY.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, Integer> entry = it.next();
                int remaining = entry.getValue() - 1;
                // Entries also end early when the player is offline. Any removal triggers one
                // broadcast after the loop.
                if (remaining > 0 && server.getPlayerList().getPlayer(entry.getKey()) != null) {
                    entry.setValue(remaining);
                } else {
                    it.remove();
                    changed = true;
                }
            }
            if (changed) EvveTo.broadcastFranAngry(server);
        }
        if (!EvveTo.CANCEL_KNOCKBACK_NEXT_TICK.isEmpty()) {
            for (UUID uuid : EvveTo.CANCEL_KNOCKBACK_NEXT_TICK) {
                ServerPlayer player = server.getPlayerList().getPlayer(uuid);
                if (player == null) continue;
                // Only horizontal motion is zeroed. Vertical motion is kept so jumps and falls
                // continue.
                player.setDeltaMovement(0.0, player.getDeltaMovement().y, 0.0);
                player.connection.send(new ClientboundSetEntityMotionPacket(player));
            }
            // Cleared after every pass, so an offline player's request is dropped rather than kept
            // for a later login.
            EvveTo.CANCEL_KNOCKBACK_NEXT_TICK.clear();
        }
        // Drop riding pairs once either side leaves or dismounts
        if (!EvveTo.FRAN_SPECTATING.isEmpty()) {
            Iterator<Map.Entry<UUID, UUID>> spectateIt =
                    EvveTo.FRAN_SPECTATING.entrySet().iterator();
            while (spectateIt.hasNext()) {
                Map.Entry<UUID, UUID> entry = spectateIt.next();
                ServerPlayer fran = server.getPlayerList().getPlayer(entry.getKey());
                ServerPlayer target = server.getPlayerList().getPlayer(entry.getValue());
                // A pair is dropped if either player is offline or Fran's vehicle is no longer
                // that target.
                boolean stillRiding = fran != null && target != null && fran.getVehicle() == target;
                if (!stillRiding) {
                    spectateIt.remove();
                }
            }
        }
        EvveTo.tickPendingGoatMounts(server);
        EvveTo.tickFranGoatDespawns(server);
        EvveTo.tickFranGoatControl(server);
        EvveTo.tickSillaDeRuedasControl(server);
        EvveTo.tickPabloSwallowCooldowns();
        EvveTo.tickPabloBossHealthBroadcast(server);
        EvveTo.tickPabloBossKeepEmpty(server);
        EvveTo.tickFrutoExtremoSequence(server);
        EvveTo.tickFrutoExtremoLanding(server);
        EvveTo.tickPabloBossBlockThrows(server);
        EvveTo.tickPabloBossDash(server);
        EvveTo.tickPabloBossSpinDash(server);
        EvveTo.tickPabloAnimStateRefresh(server);
        EvveTo.tickPabloBossMeteorCharge(server);
        EvveTo.tickPabloBossMeteorMarkers(server);
        EvveTo.tickPabloBossMeteorImpacts(server);
        EvveTo.tickFinalPvPMusic(server);
        EvveTo.tickDungeonNucleoSidebarVisibility(server);
        EvveTo.tickPabloBossMachineGun(server);
        EvveTo.tickDisableHungerAndRegen(server);
        EvveTo.tickPabloBossEating(server);
        EvveTo.tickPabloBossPhase2Check(server);
        EvveTo.tickPabloBossPhase2Intro(server);
        EvveTo.tickPabloBossPhase2Absorb(server);
        EvveTo.tickPabloBossMusic(server);
        EvveTo.tickPabloBossMusicFade(server);
        EvveTo.tickPendingBossCaptions(server);
        EvveTo.tickNucleoExtremo(server);
        EvveTo.tickPabloBossLocationBroadcast(server);
        EvveTo.tickPabloBossBombJump(server);
        EvveTo.tickPabloBossShockwave(server);
        EvveTo.tickPabloBossAbsorb(server);
        EvveTo.tickPabloBossLaunched(server);
        EvveTo.tickQteTest(server);
        EvveTo.tickBusPassengers(server);
        EvveTo.tickAbuelitaCookieWatch(server);
        // Each message is sent at most once. Entries for offline players are discarded, not kept.
        if (!COMPASS_MESSAGE.isEmpty()) {
            Iterator<Map.Entry<UUID, String>> msgIt = COMPASS_MESSAGE.entrySet().iterator();
            while (msgIt.hasNext()) {
                Map.Entry<UUID, String> entry = msgIt.next();
                ServerPlayer target = server.getPlayerList().getPlayer(entry.getKey());
                if (target != null) {
                    PacketDistributor.sendToPlayer(target, new SyncCompassMessagePayload(entry.getValue()), new CustomPacketPayload[0]);
                }
                msgIt.remove();
            }
        }
    }

    public static void applyRoleplayScale(ServerPlayer player, String role) {
        AttributeInstance scale = player.getAttribute(Attributes.SCALE);
        if (scale == null) return;
        // Removing first keeps repeated calls from stacking and lets a role change clear the old
        // scale.
        scale.removeModifier(ROLEPLAY_SCALE_ID);
        if ("pablo".equals(role) || "pablo_boss".equals(role)) {
            // ADD_MULTIPLIED_BASE with 1.0 doubles the base scale (1.0 to 2.0). The -0.3 below
            // gives 0.7.
            scale.addPermanentModifier(new AttributeModifier(ROLEPLAY_SCALE_ID, 1.0,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        } else if ("fran".equals(role)) {
            scale.addPermanentModifier(new AttributeModifier(ROLEPLAY_SCALE_ID, -0.3,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        // Other roles: no modifier
    }

    /** Fran: 4 HP max, Pablo Boss: 1024 HP max (both heal to full). Others with a role value revert to 20 HP. */
    public static void applyFranMaxHealth(ServerPlayer player, String role) {
        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth == null) return;
        if ("fran".equals(role)) {
            // Base value is set before health so the heal is clamped to the new maximum.
            maxHealth.setBaseValue(4.0);
            player.setHealth(4.0f);
        } else if ("pablo_boss".equals(role)) {
            maxHealth.setBaseValue(1024.0);
            player.setHealth(1024.0f);
        } else if (maxHealth.getBaseValue() == 4.0 || maxHealth.getBaseValue() == 1000 || maxHealth.getBaseValue() == 1024 || maxHealth.getBaseValue() == 2000) {
            maxHealth.setBaseValue(20.0);
            // getMaxHealth includes attribute modifiers, so this heals to the full effective
            // maximum.
            player.setHealth(player.getMaxHealth());
        }
    }

    /** Fran: ensures one Cerbeza is in item slots (prefers 9-35). Others: removes Cerbezas. */
    public static void applyFranInventoryItems(ServerPlayer player, String role) {
        boolean hasCerbeza = false;
        // Only the main item slots are searched, not armor or offhand, so a Cerbeza held in the
        // offhand does not count.
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(CERBEZA.get())) { hasCerbeza = true; break; }
        }

        if ("fran".equals(role)) {
            if (!hasCerbeza) {
                NonNullList<ItemStack> items = player.getInventory().items;
                int targetSlot = -1;
                // Look for an empty slot in the main inventory, past the hotbar
                for (int i = 9; i < items.size(); i++) {
                    if (items.get(i).isEmpty()) { targetSlot = i; break; }
                }
                if (targetSlot != -1) {
                    items.set(targetSlot, new ItemStack(CERBEZA.get()));
                } else {
                    // Main inventory full: fall back to a normal add
                    player.getInventory().add(new ItemStack(CERBEZA.get()));
                }
            }
        } else {
            if (hasCerbeza) {
                NonNullList<ItemStack> items = player.getInventory().items;
                // Removes every Cerbeza stack in the item slots, not just one.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).is(CERBEZA.get())) {
                        items.set(i, ItemStack.EMPTY);
                    }
                }
            }
        }
    }

    /** Andrea: ensures one Caja de Galletas in item slots. Others: removes them. */
    public static void applyAndreaInventoryItems(ServerPlayer player, String role) {
        boolean hasCaja = false;
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(CAJA_DE_GALLETAS.get())) {
                hasCaja = true;
                break;
            }
        }

        if ("andrea".equals(role)) {
            if (!hasCaja) {
                // Unlike the Cerbeza, no slot preference is applied.
                player.getInventory().add(new ItemStack(CAJA_DE_GALLETAS.get()));
            }
        } else {
            if (hasCaja) {
                NonNullList<ItemStack> items = player.getInventory().items;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).is(CAJA_DE_GALLETAS.get())) {
                        items.set(i, ItemStack.EMPTY);
                    }
                }
            }
        }
    }

    /** Prevents dropping Cerbeza or Caja de Galletas; tags dropped Galletas de la Abuelita. */
    public static void onFranCerbezaDrop(ItemTossEvent event) {
        ItemStack stack = event.getEntity().getItem();
        // Matched by item type, so these role items can't be tossed at any stack size.
        if (stack.is(CERBEZA.get()) || stack.is(CAJA_DE_GALLETAS.get())) {
            event.setCanceled(true);
        } else if (stack.is(GALLETA_DE_LA_ABUELITA.get())) {
            tagAbuelitaCookieDrop(event.getEntity());
        }
    }

}
