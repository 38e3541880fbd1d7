package com.evveto.data;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Spawn protection box: no natural spawns, no building and no PvP inside. The box covers every height; its X/Z bounds are inclusive. get() always reads the
 * overworld's storage, so every dimension shares the one instance under "evveto_spawn_protection".
 */
public class SpawnProtectionSavedData extends BoxSavedData {

    public static SpawnProtectionSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        return read(new SpawnProtectionSavedData(), tag);
    }

    public static SpawnProtectionSavedData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(SpawnProtectionSavedData::new, SpawnProtectionSavedData::load, null),
                "evveto_spawn_protection"
        );
    }
}
