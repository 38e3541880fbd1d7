/*
 * Keeps each player's named waypoints (block coordinates, icon, color) in one world saved-data
 * object keyed by player UUID. get returns the single instance stored with the overworld, which is
 * either created empty or rebuilt through load. Mutating methods change the in-memory map and call
 * setDirty so that save later writes it out as a "players" list of compounds. upsert keeps names
 * unique within a player's list, while the position methods match exact block coordinates.
 */
package com.evveto.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Waypoints del juego persistidos con el mundo, agrupados por jugador.
 */
public class WaypointSavedData extends SavedData {

    /**
     * Immutable entry; upsert and remove identify one by name, the position methods by exact x, y
     * and z.
     */
    public record Waypoint(String name, int x, int y, int z, String icon, int color) {}

    /**
     * A missing key means the player has no waypoints; stored lists are mutable ArrayLists.
     */
    private final Map<UUID, List<Waypoint>> byPlayer = new HashMap<>();

    public static WaypointSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        WaypointSavedData data = new WaypointSavedData();
        // 10 is the NBT compound type id, so only compound entries are read; a missing key yields
        // an empty list.
        ListTag players = tag.getList("players", 10);
        for (int i = 0; i < players.size(); i++) {
            CompoundTag p = players.getCompound(i);
            // A malformed uuid string throws IllegalArgumentException, which aborts the whole
            // load.
            UUID uuid = UUID.fromString(p.getString("uuid"));
            List<Waypoint> list = new ArrayList<>();
            ListTag waypoints = p.getList("waypoints", 10);
            for (int j = 0; j < waypoints.size(); j++) {
                CompoundTag w = waypoints.getCompound(j);
                String icon = w.contains("icon") ? w.getString("icon") : "";
                // Entries without icon or color get an empty icon and the same default color the
                // short upsert uses.
                int color = w.contains("color") ? w.getInt("color") : 0xFFE9C716;
                list.add(new Waypoint(
                    w.getString("name"), w.getInt("x"), w.getInt("y"), w.getInt("z"),
                    icon, color));
            }
            // A repeated uuid replaces the earlier list, so the last one wins.
            data.byPlayer.put(uuid, list);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag players = new ListTag();
        for (Map.Entry<UUID, List<Waypoint>> entry : byPlayer.entrySet()) {
            CompoundTag p = new CompoundTag();
            p.putString("uuid", entry.getKey().toString());
            ListTag waypoints = new ListTag();
            for (Waypoint w : entry.getValue()) {
                CompoundTag wt = new CompoundTag();
                wt.putString("name", w.name());
                wt.putInt("x", w.x());
                wt.putInt("y", w.y());
                wt.putInt("z", w.z());
                wt.putString("icon", w.icon());
                wt.putInt("color", w.color());
                waypoints.add(wt);
            }
            p.put("waypoints", waypoints);
            players.add(p);
        }
        tag.put("players", players);
        return tag;
    }

    /** Los waypoints son compartidos entre mundos, se guardan en la overworld. */
    public static WaypointSavedData get(ServerLevel level) {
        // Always resolves through the overworld, so every dimension shares one instance under this
        // storage key.
        return level.getServer().overworld().getDataStorage()
            .computeIfAbsent(
                new SavedData.Factory<>(WaypointSavedData::new, WaypointSavedData::load, null),
                "extremosinnombre_waypoints");
    }

    public List<Waypoint> getFor(UUID uuid) {
        // A known player gets the internal list itself; an unknown player gets an immutable empty
        // list.
        return byPlayer.getOrDefault(uuid, List.of());
    }

    /** Añade o reemplaza un waypoint existente del mismo nombre (marca icono y color por defecto). */
    public void upsert(UUID uuid, String name, int x, int y, int z) {
        upsert(uuid, name, x, y, z, "\u2726", 0xFFE9C716);
    }

    /** Añade o reemplaza un waypoint existente del mismo nombre. */
    public void upsert(UUID uuid, String name, int x, int y, int z, String icon, int color) {
        List<Waypoint> list = byPlayer.computeIfAbsent(uuid, k -> new ArrayList<>());
        // Removing before adding moves a replaced entry to the end: with [A, B], upserting A gives
        // [B, A'].
        list.removeIf(w -> w.name().equals(name));
        list.add(new Waypoint(name, x, y, z, icon, color));
        setDirty();
    }

    public boolean remove(UUID uuid, String name) {
        List<Waypoint> list = byPlayer.get(uuid);
        // Short-circuits for unknown players; removeIf drops every entry with that name.
        boolean removed = list != null && list.removeIf(w -> w.name().equals(name));
        if (removed) setDirty();
        return removed;
    }

    /** Borra el waypoint (si existe) que apunta a esta posición, de este jugador. */
    public boolean removeAt(UUID uuid, int x, int y, int z) {
        List<Waypoint> list = byPlayer.get(uuid);
        // Every waypoint of this player at that exact block is removed, not only the first.
        boolean removed = list != null && list.removeIf(w -> w.x() == x && w.y() == y && w.z() == z);
        if (removed) setDirty();
        return removed;
    }

    /** UUIDs de todos los jugadores que tienen un waypoint en esta posición. */
    public List<UUID> findOwnersAt(int x, int y, int z) {
        List<UUID> owners = new ArrayList<>();
        for (Map.Entry<UUID, List<Waypoint>> entry : byPlayer.entrySet()) {
            for (Waypoint w : entry.getValue()) {
                if (w.x() == x && w.y() == y && w.z() == z) {
                    owners.add(entry.getKey());
                    // break lists each owner once, even with several waypoints on the same block.
                    break;
                }
            }
        }
        return owners;
    }

    /** Waypoint de este jugador en esta posición, o null. */
    public Waypoint findAt(UUID uuid, int x, int y, int z) {
        List<Waypoint> list = byPlayer.get(uuid);
        if (list == null) return null;
        for (Waypoint w : list) {
            // Returns the first match in list order.
            if (w.x() == x && w.y() == y && w.z() == z) return w;
        }
        return null;
    }
}
