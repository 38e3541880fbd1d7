// Stand-in for the game's player list: joining, leaving, respawning, lookups, whitelist, bans and ops.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new LinkedHashMap<>();
    private final UserWhiteList whitelist = new UserWhiteList();
    private final UserBanList bans = new UserBanList();
    private final ServerOpList ops = new ServerOpList();
    private boolean usingWhitelist;

    public PlayerList(MinecraftServer server) { this.server = server; }

    /** The offline-mode UUID of a name (the same name always gives the same UUID). */
    public static UUID offlineUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Why the profile may not join (banned, not whitelisted, already online), or null when it may. */
    @Nullable
    public Component canPlayerLogin(GameProfile profile) {
        // This stub uses literal English text where the game uses translatable messages, and it
        // checks no IP ban or player limit; a profile already online is refused here, while the
        // game lets it in and disconnects the older session.
        if (bans.isBanned(profile)) return Component.literal("You are banned from this server. Reason: " + bans.get(profile).getReason());
        if (!isWhiteListed(profile)) return Component.literal("You are not whitelisted on this server!");
        if (playersByUUID.containsKey(profile.getId())) return Component.literal("You are already logged in");
        return null;
    }

    /** A player joins: made from its saved data (if any), added to its level, then PlayerLoggedInEvent and tracking. */
    public ServerPlayer placeNewPlayer(GameProfile profile) {
        server.getProfileCache().add(profile);
        CompoundTag saved = NbtIo.read(playerFile(profile.getId()));
        ServerLevel level = server.overworld();
        if (saved != null) {
            for (var key : server.levelKeys()) {
                if (key.location().toString().equals(saved.getString("Dimension"))) level = server.getLevel(key);
            }
        }
        ServerPlayer player = new ServerPlayer(server, level, profile);
        if (saved != null) player.loadPlayerData(saved);
        else player.moveToSpawn(level);
        // The first profile to join becomes the local player, whose client shows messages and
        // opens menus in ServerPlayer; the game's server has no such rule.
        if (standin.Network.localPlayer == null) standin.Network.localPlayer = profile.getId();
        players.add(player);
        playersByUUID.put(profile.getId(), player);
        level.addNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        startTracking(player);
        return player;
    }

    /** Each other player in the same level starts tracking the new one and the other way round. */
    private void startTracking(ServerPlayer player) {
        for (ServerPlayer other : new ArrayList<>(players)) {
            if (other == player || other.level() != player.level()) continue;
            NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(other, player));
            NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, other));
        }
    }

    /** A player leaves: PlayerLoggedOutEvent, then saved and taken out of its level. */
    public void remove(ServerPlayer player) {
        if (!playersByUUID.containsKey(player.getUUID())) return;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        player.stopRiding();
        player.serverLevel().removePlayerImmediately(player);
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
        playersByUUID.remove(player.getUUID());
    }

    public void removeAll() {
        for (ServerPlayer p : new ArrayList<>(players)) p.connection.disconnect(Component.literal("Server closed"));
    }

    /** The respawn: a NEW player for the same profile, copy-on-death attachments carried over, PlayerRespawnEvent fired. */
    public ServerPlayer respawn(ServerPlayer old, boolean keepAll) {
        ServerPlayer current = playersByUUID.get(old.getUUID());
        // A second respawn call for the same dead player returns the player already made, with no
        // new one created.
        if (current != null && current != old) return current; // already respawned
        ServerLevel level = old.server.getLevel(old.getRespawnDimension());
        if (level == null || old.getRespawnPosition() == null) level = server.overworld();
        players.remove(old);
        old.serverLevel().removePlayerImmediately(old);
        old.remove(Entity.RemovalReason.DISCARDED);
        ServerPlayer player = new ServerPlayer(server, level, old.getGameProfile());
        player.connection = old.connection;
        player.connection.player = player;
        player.restoreFrom(old, keepAll || level.getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY));
        // The player goes straight to the stored position, with no check that a bed or respawn
        // anchor is still there, unlike the game.
        if (old.getRespawnPosition() != null && level.dimension() == old.getRespawnDimension()) {
            var pos = old.getRespawnPosition();
            player.moveTo(pos.getX() + 0.5, pos.getY() + 0.1, pos.getZ() + 0.5, 0f, 0f);
        } else {
            player.moveToSpawn(level);
        }
        players.add(player);
        playersByUUID.put(player.getUUID(), player);
        level.addNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        return player;
    }

    public List<ServerPlayer> getPlayers() { return players; }

    @Nullable
    public ServerPlayer getPlayer(UUID id) { return playersByUUID.get(id); }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        server.getConsoleMessages().add(message);
        for (ServerPlayer p : new ArrayList<>(players)) p.sendSystemMessage(message, overlay);
    }

    public UserWhiteList getWhiteList() { return whitelist; }
    public UserBanList getBans() { return bans; }
    public ServerOpList getOps() { return ops; }
    public boolean isUsingWhitelist() { return usingWhitelist; }
    public void setUsingWhiteList(boolean using) { this.usingWhitelist = using; }

    public boolean isWhiteListed(GameProfile profile) {
        return !usingWhitelist || whitelist.isWhiteListed(profile) || isOp(profile);
    }

    /**
     * Level 4 is fixed in this stub; the game takes the server's configured operator level (4 by
     * default) and also sends the new level to an online player.
     */
    public void op(GameProfile profile) { op(profile, 4); }

    public void op(GameProfile profile, int level) { ops.add(new ServerOpListEntry(profile, level, false)); }

    public boolean isOp(GameProfile profile) { return ops.get(profile) != null; }

    private Path playerFile(UUID id) { return server.getWorldPath().resolve("playerdata").resolve(id + ".dat"); }

    /** Writes the player's data (position, attachments, persistent data …) under <world>/playerdata. */
    public void save(ServerPlayer player) { NbtIo.write(player.savePlayerData(), playerFile(player.getUUID())); }

    public void saveAll() { for (ServerPlayer p : players) save(p); }

    /** Whitelist, bans, ops and the whitelist switch, for the server's save file. */
    public CompoundTag save() {
        // All of this is kept as one NBT tag in this stub, while the game keeps the whitelist,
        // bans and ops in separate JSON files.
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("UsingWhitelist", usingWhitelist);
        tag.put("Whitelist", profiles(whitelist.getEntries().stream().map(StoredUserEntry::getUser).toList()));
        ListTag banList = new ListTag();
        for (UserBanListEntry e : bans.getEntries()) {
            CompoundTag b = profile(e.getUser());
            b.putString("Source", e.getSource());
            b.putString("Reason", e.getReason());
            b.putLong("Created", e.getCreated().getTime());
            if (e.getExpires() != null) b.putLong("Expires", e.getExpires().getTime());
            banList.add(b);
        }
        tag.put("Bans", banList);
        ListTag opList = new ListTag();
        for (ServerOpListEntry e : ops.getEntries()) {
            CompoundTag o = profile(e.getUser());
            o.putInt("Level", e.getLevel());
            opList.add(o);
        }
        tag.put("Ops", opList);
        return tag;
    }

    public void load(CompoundTag tag) {
        usingWhitelist = tag.getBoolean("UsingWhitelist");
        ListTag wl = tag.getList("Whitelist", 10);
        for (int i = 0; i < wl.size(); i++) whitelist.add(new UserWhiteListEntry(profile(wl.getCompound(i))));
        ListTag bl = tag.getList("Bans", 10);
        for (int i = 0; i < bl.size(); i++) {
            CompoundTag b = bl.getCompound(i);
            bans.add(new UserBanListEntry(profile(b), new java.util.Date(b.getLong("Created")), b.getString("Source"),
                    b.contains("Expires") ? new java.util.Date(b.getLong("Expires")) : null, b.getString("Reason")));
        }
        ListTag ol = tag.getList("Ops", 10);
        for (int i = 0; i < ol.size(); i++) ops.add(new ServerOpListEntry(profile(ol.getCompound(i)), ol.getCompound(i).getInt("Level"), false));
    }

    private static CompoundTag profile(GameProfile profile) {
        CompoundTag t = new CompoundTag();
        t.putUUID("Id", profile.getId());
        t.putString("Name", profile.getName());
        return t;
    }

    private static GameProfile profile(CompoundTag t) { return new GameProfile(t.getUUID("Id"), t.getString("Name")); }

    private static ListTag profiles(List<GameProfile> list) {
        ListTag out = new ListTag();
        for (GameProfile p : list) out.add(profile(p));
        return out;
    }
}
