/*
 * Holds three persisted values (a PvP flag, an aleatory flag and a tick countdown) and round-trips
 * them through NBT with load and save. Every setter, and decrementTicks when it changes the count,
 * calls setDirty so the storage writes the new values at its next save.
 */
package com.evveto.data;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Global PvP state. get() always reads the overworld's storage, so every dimension shares this one
 * instance under "evveto_pvp".
 */
public class PvPSavedData extends SavedData {
    private boolean pvpActive = false;
    private boolean aleatoryActive = false;
    private int ticksUntilNextToggle = 0;

    public static PvPSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        PvPSavedData data = new PvPSavedData();
        // A save without this key leaves PvP off.
        if (tag.contains("pvpActive")) {
            data.pvpActive = tag.getBoolean("pvpActive");
        } else {
            data.pvpActive = false;
        }
        // Missing keys read as false and 0 through the NBT defaults, so an older save without them
        // loads with aleatory off and no countdown.
        data.aleatoryActive = tag.getBoolean("aleatoryActive");
        data.ticksUntilNextToggle = tag.getInt("ticksUntilNextToggle");
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("pvpActive", pvpActive);
        tag.putBoolean("aleatoryActive", aleatoryActive);
        tag.putInt("ticksUntilNextToggle", ticksUntilNextToggle);
        return tag;
    }

    public boolean isPvPActive() {
        return pvpActive;
    }

    public void setPvPActive(boolean active) {
        this.pvpActive = active;
        setDirty();
    }

    public boolean isAleatoryActive() {
        return aleatoryActive;
    }

    public void setAleatoryActive(boolean active) {
        this.aleatoryActive = active;
        setDirty();
    }

    public int getTicksUntilNextToggle() {
        return ticksUntilNextToggle;
    }

    public void setTicksUntilNextToggle(int ticks) {
        this.ticksUntilNextToggle = ticks;
        setDirty();
    }

    /**
     * The count stops at zero and never goes negative: 3 becomes 2, but 0 stays 0. Calling it at
     * zero does not mark the data dirty.
     */
    public void decrementTicks() {
        if (ticksUntilNextToggle > 0) {
            ticksUntilNextToggle--;
            setDirty();
        }
    }

    public static PvPSavedData get(ServerLevel level) {
        DimensionDataStorage dataStorage = level.getServer().overworld().getDataStorage();
        // computeIfAbsent uses the no-arg constructor when nothing is stored yet, and load when a
        // saved file exists.
        return dataStorage.computeIfAbsent(
            new SavedData.Factory<>(PvPSavedData::new, PvPSavedData::load, null),
            "evveto_pvp"
        );
    }
}
