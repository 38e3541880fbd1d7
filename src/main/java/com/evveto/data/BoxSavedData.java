package com.evveto.data;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * An X/Z box over every height, inclusive on all four edges, that may be unset: the shared state of
 * the spawn protection and the dungeon boxes.
 */
public abstract class BoxSavedData extends SavedData {
    private boolean set = false;
    private int minX, maxX, minZ, maxZ;

    /** Fills the box from its saved tag and returns it. */
    protected static <T extends BoxSavedData> T read(T data, CompoundTag tag) {
        BoxSavedData box = data;
        // A missing "set" key loads as unset, the same as a new world.
        box.set = tag.getBoolean("set");
        box.minX = tag.getInt("minX");
        box.maxX = tag.getInt("maxX");
        box.minZ = tag.getInt("minZ");
        box.maxZ = tag.getInt("maxZ");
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
