/*
 * Records, for the whole server, which block positions are locked and with what integer code, plus
 * an optional original door block id per position. Both maps share one string key made of the
 * dimension id, "|" and x,y,z, so the same coordinates in different dimensions stay separate. The
 * data lives once in the overworld's storage under "evveto_chest_locks". lock and unlock change
 * entries and mark the data dirty, and save writes one compound per lock, with its door block
 * attached when present.
 */
package com.evveto.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Guarda qué bloques están bloqueados (y su código) a nivel de todo el servidor. Persistencia autoritativa
 * en servidor.
 */
public class ChestLocksSavedData extends SavedData {

    /** posición -> código. Clave: dimension|x,y,z */
    private final Map<String, Integer> locks = new HashMap<>();
    /** posición -> nombre original del bloque puerta */
    private final Map<String, String> originalDoorBlocks = new HashMap<>();

    public static ChestLocksSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        ChestLocksSavedData data = new ChestLocksSavedData();
        // Each entry carries a key and a code; doorBlock is optional and is restored only when
        // present.
        ListTag list = tag.getList("locks", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            data.locks.put(entry.getString("key"), entry.getInt("code"));
            if (entry.contains("doorBlock")) {
                data.originalDoorBlocks.put(entry.getString("key"), entry.getString("doorBlock"));
            }
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        // Iterates over locks rather than originalDoorBlocks, so a door block stored for a
        // position with no lock is not written at the next save.
        for (Map.Entry<String, Integer> e : locks.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.putString("key", e.getKey());
            entry.putInt("code", e.getValue());
            String doorBlock = originalDoorBlocks.get(e.getKey());
            if (doorBlock != null) entry.putString("doorBlock", doorBlock);
            list.add(entry);
        }
        tag.put("locks", list);
        return tag;
    }

    public static ChestLocksSavedData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ChestLocksSavedData::new, ChestLocksSavedData::load, null),
                "evveto_chest_locks");
    }

    /**
     * Example: the overworld at (10, -5, 3) gives "minecraft:overworld|10,-5,3".
     */
    private static String key(ResourceKey<Level> dimension, BlockPos pos) {
        return dimension.location() + "|" + pos.getX() + "," + pos.getY() + "," + pos.getZ();
    }

    public boolean isLocked(ResourceKey<Level> dimension, BlockPos pos) {
        return locks.containsKey(key(dimension, pos));
    }

    @Nullable
    public Integer getCode(ResourceKey<Level> dimension, BlockPos pos) {
        return locks.get(key(dimension, pos));
    }

    /** @return true si se bloqueó; false si ya estaba bloqueado. */
    public boolean lock(ResourceKey<Level> dimension, BlockPos pos, int code) {
        String k = key(dimension, pos);
        // An existing lock is never overwritten, so its code stays the same and the caller gets
        // false.
        if (locks.containsKey(k)) return false;
        locks.put(k, code);
        this.setDirty();
        return true;
    }

    /** @return true si se desbloqueó; false si no estaba bloqueado. */
    public boolean unlock(ResourceKey<Level> dimension, BlockPos pos) {
        String k = key(dimension, pos);
        boolean removed = locks.remove(k) != null;
        // The door block entry is cleared even when no lock existed, but the data is marked dirty
        // only if a lock was removed.
        originalDoorBlocks.remove(k);
        if (removed) this.setDirty();
        return removed;
    }

    /**
     * Stores the id whether or not the position is locked; it persists only if a lock exists at
     * that key when save runs.
     */
    public void setOriginalDoorBlock(ResourceKey<Level> dimension, BlockPos pos, String blockId) {
        originalDoorBlocks.put(key(dimension, pos), blockId);
        this.setDirty();
    }

    @Nullable
    public String getOriginalDoorBlock(ResourceKey<Level> dimension, BlockPos pos) {
        return originalDoorBlocks.get(key(dimension, pos));
    }

    /** Posiciones bloqueadas en una dimensión. */
    public List<Long> getLockedPositions(ResourceKey<Level> dimension) {
        // The trailing "|" stops one dimension id from matching another id that merely starts with
        // the same text.
        String prefix = dimension.location() + "|";
        List<Long> result = new ArrayList<>();
        for (String k : locks.keySet()) {
            if (!k.startsWith(prefix)) continue;
            String coords = k.substring(prefix.length());
            // Limit -1 keeps empty trailing fields, so a malformed key like "1,2," yields three
            // parts; the empty part then fails parseInt and the key is skipped.
            String[] parts = coords.split(",", -1);
            if (parts.length != 3) continue;
            try {
                int x = Integer.parseInt(parts[0]);
                int y = Integer.parseInt(parts[1]);
                int z = Integer.parseInt(parts[2]);
                // Packed with BlockPos.asLong, so callers can rebuild the position with
                // BlockPos.of.
                result.add(BlockPos.asLong(x, y, z));
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }
}
