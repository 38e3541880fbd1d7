/*
 * Maps each player UUID to one role string. The map is persisted as a compound whose keys are UUID
 * text, and encodeBlob flattens it into a single string.
 */
package com.evveto.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Role string per player UUID. It is stored in the overworld under "evveto_roleplayer", so all
 * dimensions share it.
 */
public class RoleplayerSavedData extends SavedData {
    private final Map<UUID, String> roles = new HashMap<>();

    public static RoleplayerSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        RoleplayerSavedData data = new RoleplayerSavedData();
        CompoundTag rolesTag = tag.getCompound("roles");
        for (String key : rolesTag.getAllKeys()) {
            // UUID.fromString throws IllegalArgumentException on a key that is not a UUID, which
            // stops the whole load.
            data.roles.put(UUID.fromString(key), rolesTag.getString(key));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag rolesTag = new CompoundTag();
        for (Map.Entry<UUID, String> entry : roles.entrySet()) {
            // Keys are written with UUID.toString so that load can parse them back with
            // UUID.fromString.
            rolesTag.putString(entry.getKey().toString(), entry.getValue());
        }
        tag.put("roles", rolesTag);
        return tag;
    }

    public static RoleplayerSavedData get(ServerLevel level) {
        DimensionDataStorage dataStorage = level.getServer().overworld().getDataStorage();
        return dataStorage.computeIfAbsent(
            new SavedData.Factory<>(RoleplayerSavedData::new, RoleplayerSavedData::load, null),
            "evveto_roleplayer"
        );
    }

    public void setRole(UUID uuid, String role) {
        // Setting a role replaces any earlier role for the same player.
        roles.put(uuid, role);
        setDirty();
    }

    public void removeRole(UUID uuid) {
        // Marks the data dirty only when an entry was actually removed.
        if (roles.remove(uuid) != null) setDirty();
    }

    @Nullable
    public String getRole(UUID uuid) {
        return roles.get(uuid);
    }

    public Map<UUID, String> getAll() {
        // Returns the backing map itself, so edits made through it change the stored roles without
        // calling setDirty.
        return roles;
    }

    /** Formato simple UUID|Role separado por ; */
    public String encodeBlob() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<UUID, String> entry : roles.entrySet()) {
            // The separator goes before every entry except the first. Two players give
            // "uuidA|roleA;uuidB|roleB", and an empty map gives "". Entries come out in HashMap
            // iteration order, not insertion order.
            if (sb.length() > 0) sb.append(';');
            sb.append(entry.getKey()).append('|').append(entry.getValue());
        }
        return sb.toString();
    }
}
