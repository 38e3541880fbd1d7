/*
 * Remembers whether maintenance mode is on, whether the whitelist was enforced before it began,
 * and the whitelisted names to restore afterwards. begin stores a snapshot and sets active, and
 * end clears the state and hands the names back for the caller to restore. Stored in the
 * overworld's storage under "extremosinnombre_maintenance".
 */
package com.evveto.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persiste el estado global de mantenimiento junto con la lista blanca previa.
 */
public class MaintenanceSavedData extends SavedData {

    private boolean active = false;
    private boolean previousWhitelistEnforced = false;
    private final List<String> savedNames = new ArrayList<>();

    public static MaintenanceSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        MaintenanceSavedData data = new MaintenanceSavedData();
        data.active = tag.getBoolean("active");
        data.previousWhitelistEnforced = tag.getBoolean("previousWhitelistEnforced");
        // A missing key loads an empty list, and the two flags default to false.
        ListTag names = tag.getList("savedNames", Tag.TAG_STRING);
        for (int i = 0; i < names.size(); i++) {
            data.savedNames.add(names.getString(i));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("active", active);
        tag.putBoolean("previousWhitelistEnforced", previousWhitelistEnforced);
        ListTag names = new ListTag();
        for (String name : savedNames) {
            names.add(StringTag.valueOf(name));
        }
        tag.put("savedNames", names);
        return tag;
    }

    public static MaintenanceSavedData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(MaintenanceSavedData::new, MaintenanceSavedData::load, null),
                "extremosinnombre_maintenance"
        );
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Replaces any earlier snapshot, so calling begin twice without end loses the first list.
     */
    public void begin(List<String> whitelistedNames, boolean previousWhitelistEnforced) {
        this.active = true;
        this.previousWhitelistEnforced = previousWhitelistEnforced;
        savedNames.clear();
        savedNames.addAll(whitelistedNames);
        setDirty();
    }

    /**
     * Returns a copy taken before clearing. previousWhitelistEnforced is left unchanged, so
     * wasWhitelistEnforced still answers after end.
     */
    public List<String> end() {
        active = false;
        List<String> names = new ArrayList<>(savedNames);
        savedNames.clear();
        setDirty();
        return names;
    }

    public boolean wasWhitelistEnforced() {
        return previousWhitelistEnforced;
    }
}
