/*
 * Stores the server's login state: a global on/off flag and, per player uuid string, one
 * CompoundTag holding a salted SHA-256 password hash and an optional pending location. register
 * writes a random 16-byte salt and the resulting hash, and checkPassword recomputes the hash with
 * the stored salt and compares the two. A pending location is written only when none exists, and
 * it is read back as a PendingLocation record until cleared. Everything lives in the overworld's
 * storage under "evveto_login", and each mutator calls setDirty so the tag is rewritten.
 */
package com.evveto.data;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Estado server-authoritative del sistema de login:
 * - flag global de activación
 * - contraseñas hasheadas por jugador (salt + SHA-256)
 * - ubicación pendiente guardada por jugador
 */
public class LoginSavedData extends SavedData {

    /**
     * One shared SecureRandom supplies the salt for every registration.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Defaults to false for new data; getBoolean also yields false when the key is missing on
     * load.
     */
    private boolean enabled = false;
    /** uuid -> { salt, hash, pendingDim, pendingX, pendingY, pendingZ, pendingYaw, pendingPitch } */
    private final Map<String, CompoundTag> players = new HashMap<>();

    public static LoginSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        LoginSavedData data = new LoginSavedData();
        data.enabled = tag.getBoolean("enabled");
        if (tag.contains("players")) {
            CompoundTag playersTag = tag.getCompound("players");
            for (String key : playersTag.getAllKeys()) {
                data.players.put(key, playersTag.getCompound(key));
            }
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("enabled", enabled);
        CompoundTag playersTag = new CompoundTag();
        for (Map.Entry<String, CompoundTag> entry : players.entrySet()) {
            playersTag.put(entry.getKey(), entry.getValue());
        }
        tag.put("players", playersTag);
        return tag;
    }

    public static LoginSavedData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(LoginSavedData::new, LoginSavedData::load, null),
                "evveto_login"
        );
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        setDirty();
    }

    /**
     * Creates and stores an empty tag on first use, so writers need no null check. Read-only
     * methods use players.get instead, so they never create entries.
     */
    private CompoundTag playerTag(UUID uuid) {
        return players.computeIfAbsent(uuid.toString(), k -> new CompoundTag());
    }

    public boolean isRegistered(UUID uuid) {
        CompoundTag tag = players.get(uuid.toString());
        // Both keys are required. resetRegistration removes both, which returns the player to the
        // unregistered state.
        return tag != null && tag.contains("hash") && tag.contains("salt");
    }

    /** Registra la contraseña con un salt nuevo. */
    public void register(UUID uuid, String password) {
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        // The salt is kept as 32 lowercase hex characters, and that text form is what gets hashed.
        String saltHex = toHex(salt);
        String hash = hashPassword(password, saltHex);

        // Re-registering replaces both salt and hash, so the old password stops matching.
        CompoundTag tag = playerTag(uuid);
        tag.putString("salt", saltHex);
        tag.putString("hash", hash);
        setDirty();
    }

    public boolean checkPassword(UUID uuid, String password) {
        CompoundTag tag = players.get(uuid.toString());
        if (tag == null || !tag.contains("hash") || !tag.contains("salt")) {
            return false;
        }
        String expected = tag.getString("hash");
        String actual = hashPassword(password, tag.getString("salt"));
        // MessageDigest.isEqual compares the whole arrays instead of stopping at the first
        // differing byte.
        return MessageDigest.isEqual(
                expected.getBytes(StandardCharsets.UTF_8),
                actual.getBytes(StandardCharsets.UTF_8));
    }

    /** Elimina el registro. */
    public void resetRegistration(UUID uuid) {
        CompoundTag tag = players.get(uuid.toString());
        // Only the password keys are removed; any pending location keys stay in the tag.
        if (tag == null) return;
        tag.remove("hash");
        tag.remove("salt");
        setDirty();
    }

    // ---------------- Ubicación pendiente ----------------

    public boolean hasPendingLocation(UUID uuid) {
        CompoundTag tag = players.get(uuid.toString());
        return tag != null && tag.contains("pendingDim");
    }

    /** Guarda la ubicación del jugador si no hay una ya guardada. */
    public void savePendingLocationIfAbsent(UUID uuid, ResourceKey<Level> dimension,
            double x, double y, double z, float yaw, float pitch) {
        // Keeps the first saved location: later calls leave it untouched until
        // clearPendingLocation runs.
        if (hasPendingLocation(uuid)) return;
        CompoundTag tag = playerTag(uuid);
        tag.putString("pendingDim", dimension.location().toString());
        tag.putDouble("pendingX", x);
        tag.putDouble("pendingY", y);
        tag.putDouble("pendingZ", z);
        tag.putFloat("pendingYaw", yaw);
        tag.putFloat("pendingPitch", pitch);
        setDirty();
    }

    @Nullable
    public PendingLocation getPendingLocation(UUID uuid) {
        CompoundTag tag = players.get(uuid.toString());
        // pendingDim alone signals that a location exists; the coordinates are read with getDouble
        // and getFloat, which yield 0 if a key is absent.
        if (tag == null || !tag.contains("pendingDim")) return null;
        ResourceKey<Level> dimension = ResourceKey.create(
                Registries.DIMENSION, ResourceLocation.parse(tag.getString("pendingDim")));
        return new PendingLocation(dimension,
                tag.getDouble("pendingX"), tag.getDouble("pendingY"), tag.getDouble("pendingZ"),
                tag.getFloat("pendingYaw"), tag.getFloat("pendingPitch"));
    }

    public void clearPendingLocation(UUID uuid) {
        CompoundTag tag = players.get(uuid.toString());
        if (tag == null) return;
        tag.remove("pendingDim");
        tag.remove("pendingX");
        tag.remove("pendingY");
        tag.remove("pendingZ");
        tag.remove("pendingYaw");
        tag.remove("pendingPitch");
        // Marks the data dirty whenever the player's tag exists, even if it held no pending keys.
        setDirty();
    }

    public record PendingLocation(ResourceKey<Level> dimension, double x, double y, double z,
            float yaw, float pitch) {}

    private static String hashPassword(String password, String saltHex) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // El salt se mezcla en su forma hexadecimal.
            digest.update(saltHex.getBytes(StandardCharsets.UTF_8));
            // The digest covers the salt's hex bytes followed by the password's UTF-8 bytes, so
            // equal passwords with different salts produce different hashes.
            byte[] hashed = digest.digest(password.getBytes(StandardCharsets.UTF_8));
            return toHex(hashed);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide SHA-256, so this path is not expected;
            // the checked exception is rethrown unchecked.
            throw new IllegalStateException("SHA-256 not available", e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // %02x pads each byte to two digits and formats a negative byte as its unsigned value,
            // for example -1 becomes "ff".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
