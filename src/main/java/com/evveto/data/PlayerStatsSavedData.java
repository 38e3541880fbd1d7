/*
 * Keeps a server-side backup of each player's lives, coins, danger level and danger expiry, keyed
 * by UUID and stored in the overworld's storage under "extremosinnombre_player_stats". backup
 * replaces a player's record and get reads it back, returning null for players who were never
 * backed up. load and save map each record to one compound in the "players" list.
 */
package com.evveto.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Copia de respaldo server-side de las vidas/coins/peligrosidad de cada jugador,
 * guardada en el SavedData del overworld.
 */
public class PlayerStatsSavedData extends SavedData {

    /**
     * Record equality compares all four fields, and backup relies on this to skip writes that
     * change nothing.
     */
    public record Stats(int lives, int coins, int dangerLevel, long dangerExpiry) {}

    private final Map<UUID, Stats> byPlayer = new HashMap<>();

    public static PlayerStatsSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        PlayerStatsSavedData data = new PlayerStatsSavedData();
        ListTag list = tag.getList("players", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag p = list.getCompound(i);
            // UUID.fromString throws IllegalArgumentException on a malformed or empty string,
            // which aborts the whole load.
            UUID uuid = UUID.fromString(p.getString("uuid"));
            data.byPlayer.put(uuid, new Stats(
                    p.getInt("lives"),
                    p.getInt("coins"),
                    p.getInt("dangerLevel"),
                    p.getLong("dangerExpiry")));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Stats> entry : byPlayer.entrySet()) {
            CompoundTag p = new CompoundTag();
            p.putString("uuid", entry.getKey().toString());
            p.putInt("lives", entry.getValue().lives());
            p.putInt("coins", entry.getValue().coins());
            p.putInt("dangerLevel", entry.getValue().dangerLevel());
            p.putLong("dangerExpiry", entry.getValue().dangerExpiry());
            list.add(p);
        }
        tag.put("players", list);
        return tag;
    }

    public static PlayerStatsSavedData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(PlayerStatsSavedData::new, PlayerStatsSavedData::load, null),
                "extremosinnombre_player_stats");
    }

    /** Actualiza la copia de respaldo de un jugador (sin marcar dirty si no cambió). */
    public void backup(UUID uuid, int lives, int coins, int dangerLevel, long dangerExpiry) {
        Stats newStats = new Stats(lives, coins, dangerLevel, dangerExpiry);
        // equals(null) is false, so a player's first backup always stores a record and marks
        // dirty. Example: backing up (3, 10, 0, 0) twice in a row marks the data dirty only once.
        if (!newStats.equals(byPlayer.get(uuid))) {
            byPlayer.put(uuid, newStats);
            setDirty();
        }
    }

    @Nullable
    public Stats get(UUID uuid) {
        return byPlayer.get(uuid);
    }
}
