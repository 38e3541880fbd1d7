/*
 * Holds one CompoundTag per player, keyed by a uuid string, in the overworld's storage under
 * "evveto_danger". load copies each child of "players" into the map, and save writes them back the
 * same way. Only setPlayerData marks the data dirty, so a change is persisted only if it goes
 * through that method.
 */
package com.evveto.data;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Estado de peligrosidad SERVER-AUTHORITATIVE, por jugador.
 */
public class DangerSavedData extends SavedData {
    private final Map<String, CompoundTag> data = new HashMap<>();

    public static DangerSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        DangerSavedData d = new DangerSavedData();
        if (tag.contains("players")) {
            CompoundTag players = tag.getCompound("players");
            for (String key : players.getAllKeys()) {
                d.data.put(key, players.getCompound(key));
            }
        }
        return d;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag players = new CompoundTag();
        for (Map.Entry<String, CompoundTag> e : data.entrySet()) {
            players.put(e.getKey(), e.getValue());
        }
        tag.put("players", players);
        return tag;
    }

    public void setPlayerData(String uuid, CompoundTag playerTag) {
        data.put(uuid, playerTag);
        setDirty();
    }

    public CompoundTag getPlayerData(String uuid) {
        // For an unknown player this returns a new empty tag without storing it, so editing that
        // tag changes nothing until it is passed to setPlayerData.
        return data.getOrDefault(uuid, new CompoundTag());
    }

    public Map<String, CompoundTag> getAllData() {
        // Returns a shallow copy: the map can be changed freely, but the tags inside it are the
        // live ones.
        return new HashMap<>(data);
    }

    public static DangerSavedData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(DangerSavedData::new, DangerSavedData::load, null),
                "evveto_danger"
        );
    }
}
