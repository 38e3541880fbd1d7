/*
 * Keeps the latest combat entries on the client in one static list, which starts empty and which
 * set replaces wholesale.
 */
package com.evveto.client;

import java.util.List;
import java.util.UUID;

public final class CombatClientData {
    private CombatClientData() {}

    public record CombatEntry(UUID uuid, String name, float hp, float maxHp, long remainingMs) { }

    public static List<CombatEntry> entries = List.of();

    public static void set(List<CombatEntry> newEntries) {
        entries = newEntries;
    }
}
