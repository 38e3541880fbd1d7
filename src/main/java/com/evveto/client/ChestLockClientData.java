package com.evveto.client;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

/**
 * Caché en cliente de las posiciones (long) de cofres bloqueados.
 */
public final class ChestLockClientData {

    private ChestLockClientData() {}

    /**
     * Starts as an empty immutable set, so isLocked returns false before the first sync.
     */
    private static Set<Long> lockedPositions = Collections.emptySet();

    /** Reemplaza el conjunto de posiciones bloqueadas. */
    public static void setLockedPositions(Set<Long> positions) {
        // Keeps the given set itself, with no copy made here.
        lockedPositions = positions;
    }

    /** Indica si el cofre en la posición dada está actualmente bloqueado. */
    public static boolean isLocked(BlockPos pos) {
        return lockedPositions.contains(pos.asLong());
    }

    /** Limpia el caché. */
    public static void clear() {
        // After clearing, the cache holds a new, mutable, empty set.
        lockedPositions = new HashSet<>();
    }
}
