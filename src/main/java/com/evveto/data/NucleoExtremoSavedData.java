/*
 * Keeps a position-to-State map that round-trips through one NBT list. load rebuilds it from the
 * "nucleos" compounds, and save writes each entry back with its x, y and z, its progress and its
 * completed flag. get always resolves through the overworld's data storage, so every dimension
 * reaches the same instance. setState is the only mutator, and it marks the data dirty so the next
 * save writes the change.
 */
package com.evveto.data;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Progress and completion of every placed Núcleo Extremo, keyed by its lower block. The dial
 * state itself lives only in memory. Stored on the overworld under "evveto_nucleo_extremo".
 */
public class NucleoExtremoSavedData extends SavedData {
    public record State(int progress, boolean completed) {}

    private static final State DEFAULT = new State(0, false);

    /**
     * A LinkedHashMap keeps first-insertion order, so the saved list follows the order positions
     * were first set; setting a known position again keeps its place.
     */
    private final Map<BlockPos, State> states = new LinkedHashMap<>();

    public static NucleoExtremoSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        NucleoExtremoSavedData data = new NucleoExtremoSavedData();
        ListTag list = tag.getList("nucleos", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag n = list.getCompound(i);
            // Missing keys read as 0 or false, so a bare entry loads like DEFAULT; if two entries
            // share a position, the later one wins.
            data.states.put(new BlockPos(n.getInt("x"), n.getInt("y"), n.getInt("z")),
                    new State(n.getInt("progress"), n.getBoolean("completed")));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Map.Entry<BlockPos, State> e : states.entrySet()) {
            CompoundTag n = new CompoundTag();
            n.putInt("x", e.getKey().getX());
            n.putInt("y", e.getKey().getY());
            n.putInt("z", e.getKey().getZ());
            n.putInt("progress", e.getValue().progress());
            n.putBoolean("completed", e.getValue().completed());
            list.add(n);
        }
        tag.put("nucleos", list);
        return tag;
    }

    public static NucleoExtremoSavedData get(ServerLevel level) {
        // The factory builds an empty instance when nothing is stored yet and calls load
        // otherwise.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(NucleoExtremoSavedData::new, NucleoExtremoSavedData::load, null),
                "evveto_nucleo_extremo"
        );
    }

    /** Never null: an unknown position reads as progress 0, not completed. */
    public State getState(BlockPos pos) {
        return states.getOrDefault(pos, DEFAULT);
    }

    public void setState(BlockPos pos, int progress, boolean completed) {
        // immutable() stops a mutable BlockPos from changing later and leaving the map keyed on a
        // moved position.
        states.put(pos.immutable(), new State(progress, completed));
        setDirty();
    }

    public Map<BlockPos, State> getAll() {
        return Collections.unmodifiableMap(states);
    }
}
