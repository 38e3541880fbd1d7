package com.evveto.data;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Dungeon box: no building inside, random monster spawns and the núcleo sidebar. The box covers every height; its X/Z bounds are inclusive. get() always reads the
 * overworld's storage, so every dimension shares the one instance under "evveto_dungeon_protection".
 */
public class DungeonProtectionSavedData extends SavedData {
    private boolean set = false;
    private int minX, maxX, minZ, maxZ;

    public static DungeonProtectionSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        DungeonProtectionSavedData data = new DungeonProtectionSavedData();
        // A missing "set" key loads as unset, the same as a new world.
        data.set = tag.getBoolean("set");
        data.minX = tag.getInt("minX");
        data.maxX = tag.getInt("maxX");
        data.minZ = tag.getInt("minZ");
        data.maxZ = tag.getInt("maxZ");
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("set", set);
        tag.putInt("minX", minX);
        tag.putInt("maxX", maxX);
        tag.putInt("minZ", minZ);
        tag.putInt("maxZ", maxZ);
        return tag;
    }

    public static DungeonProtectionSavedData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(DungeonProtectionSavedData::new, DungeonProtectionSavedData::load, null),
                "evveto_dungeon_protection"
        );
    }

    public boolean isSet() { return set; }
    public int getMinX() { return minX; }
    public int getMaxX() { return maxX; }
    public int getMinZ() { return minZ; }
    public int getMaxZ() { return maxZ; }

    /** Inclusive on all four edges; always false while unset. */
    public boolean contains(int x, int z) {
        return set && x >= minX && x <= maxX && z >= minZ && z <= maxZ;
    }

    /** The two corners may be given in any order; they are sorted into min and max. */
    public void setBox(int x1, int z1, int x2, int z2) {
        this.minX = Math.min(x1, x2);
        this.maxX = Math.max(x1, x2);
        this.minZ = Math.min(z1, z2);
        this.maxZ = Math.max(z1, z2);
        this.set = true;
        setDirty();
    }

    public void clear() {
        this.set = false;
        setDirty();
    }
}
