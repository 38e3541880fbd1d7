package com.evveto.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

/**
 * Datos de rol recibidos del servidor (solo para el cliente).
 */
public class RoleplayerClientData {

    private static Map<UUID, String> roles = new HashMap<>();

    /**
     * Keeps the passed map itself rather than a copy, so later changes the sender makes to it show
     * up here.
     */
    public static void setRoles(Map<UUID, String> newRoles) {
        roles = newRoles;
    }

    /** Rol de este jugador, o null si no tiene. */
    @Nullable
    public static String getRole(UUID uuid) {
        return roles.get(uuid);
    }

    private static Set<UUID> angryFrans = new HashSet<>();

    /** Conjunto de jugadores marcados como "angry", recibido del servidor. */
    public static void setAngryFrans(Set<UUID> newAngry) {
        // Keeps the passed set itself, the same way as the roles map.
        angryFrans = newAngry;
    }

    /** ¿Este jugador está en el conjunto de marcados? */
    public static boolean isAngryFran(UUID uuid) {
        return angryFrans.contains(uuid);
    }
}
