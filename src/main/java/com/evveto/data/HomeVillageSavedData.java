/*
 * Holds one optional target, a dimension key plus a block position, and persists it in the
 * overworld's data storage. load rebuilds the target only when the tag has a "dim" key, and save
 * writes that key and the coordinates only when a target exists, so an unset village is still
 * unset after a save and load. setTarget replaces the whole target and marks the data dirty so the
 * change is written.
 */
package com.evveto.data;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The home village: where the fruto de hogar and the login gate send players, and the first
 * waypoint. Unset means the overworld spawn is used. Stored under "evveto_home_village".
 */
public class HomeVillageSavedData extends SavedData {
    public record Target(ResourceKey<Level> dimension, BlockPos pos) {}

    /**
     * Null means unset; it stays null until setTarget is called, including after loading a tag
     * without "dim".
     */
    @Nullable
    private Target target;

    public static HomeVillageSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        HomeVillageSavedData data = new HomeVillageSavedData();
        // "dim" alone decides whether a target exists.
        if (tag.contains("dim")) {
            // The saved string is parsed back into a dimension key, and a missing coordinate key
            // reads as 0 through getInt.
            data.target = new Target(
                    ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(tag.getString("dim"))),
                    new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z")));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        if (target != null) {
            tag.putString("dim", target.dimension().location().toString());
            tag.putInt("x", target.pos().getX());
            tag.putInt("y", target.pos().getY());
            tag.putInt("z", target.pos().getZ());
        }
        return tag;
    }

    public static HomeVillageSavedData get(ServerLevel level) {
        // Whatever level is passed, the overworld's storage is used, so every dimension reads the
        // same instance.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(HomeVillageSavedData::new, HomeVillageSavedData::load, null),
                "evveto_home_village"
        );
    }

    @Nullable
    public Target getTarget() {
        return target;
    }

    public void setTarget(ResourceKey<Level> dimension, BlockPos pos) {
        // Storing an immutable position stops a mutable BlockPos passed in from changing the
        // target afterwards.
        this.target = new Target(dimension, pos.immutable());
        setDirty();
    }
}
