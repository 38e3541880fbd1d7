package com.evveto.data;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Positions of the placed dungeon blocking blocks, so they can be destroyed once every núcleo of
 * the dungeon is completed. Stored on the overworld under "evveto_dungeon_blocks".
 */
public class DungeonBlockSavedData extends SavedData {
    private final Set<BlockPos> positions = new LinkedHashSet<>();

    public static DungeonBlockSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        DungeonBlockSavedData data = new DungeonBlockSavedData();
        ListTag list = tag.getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag p = list.getCompound(i);
            data.positions.add(new BlockPos(p.getInt("x"), p.getInt("y"), p.getInt("z")));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (BlockPos pos : positions) {
            CompoundTag p = new CompoundTag();
            p.putInt("x", pos.getX());
            p.putInt("y", pos.getY());
            p.putInt("z", pos.getZ());
            list.add(p);
        }
        tag.put("blocks", list);
        return tag;
    }

    public static DungeonBlockSavedData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(DungeonBlockSavedData::new, DungeonBlockSavedData::load, null),
                "evveto_dungeon_blocks"
        );
    }

    /** Only a real change marks the data dirty. The position is stored immutable. */
    public void add(BlockPos pos) {
        if (positions.add(pos.immutable())) setDirty();
    }

    public void remove(BlockPos pos) {
        if (positions.remove(pos)) setDirty();
    }

    /** A read-only view; callers that remove while iterating copy it first. */
    public Collection<BlockPos> getAll() {
        return Collections.unmodifiableSet(positions);
    }
}
