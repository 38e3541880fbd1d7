package com.evveto.data;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Dungeon box: no building inside, random monster spawns and the núcleo sidebar. The box covers every height; its X/Z bounds are inclusive. get() always reads the
 * overworld's storage, so every dimension shares the one instance under "evveto_dungeon_protection".
 */
public class DungeonProtectionSavedData extends BoxSavedData {

    public static DungeonProtectionSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        return read(new DungeonProtectionSavedData(), tag);
    }

    public static DungeonProtectionSavedData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(DungeonProtectionSavedData::new, DungeonProtectionSavedData::load, null),
                "evveto_dungeon_protection"
        );
    }
}
