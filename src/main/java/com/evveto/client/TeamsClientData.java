package com.evveto.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

/**
 * Datos de equipos recibidos del servidor (solo para el cliente):
 * los equipos con sus miembros y las estadísticas por jugador.
 */
public final class TeamsClientData {
    private TeamsClientData() {}

    // ----- Equipos -----

    /** Todos los equipos, en el orden recibido del servidor. */
    public static List<TeamInfo> teams = new ArrayList<>();
    private static Map<UUID, TeamInfo> teamByPlayer = new HashMap<>();

    /** Un equipo: nombre, tag, color, un número y sus miembros. */
    public record TeamInfo(String name, String tag, int color, int number, List<TeamMember> members) {}

    /** Un miembro: su uuid y nombre. */
    public record TeamMember(UUID uuid, String name) {}

    public static void setTeams(List<TeamInfo> newTeams) {
        // Keeps the passed list itself, not a copy.
        teams = newTeams;
        // Builds the whole index before swapping it in, so getTeamOf never sees a half-filled map.
        Map<UUID, TeamInfo> byPlayer = new HashMap<>();
        for (TeamInfo team : newTeams) {
            // A player listed in two teams maps to the last one in the list.
            for (TeamMember member : team.members()) byPlayer.put(member.uuid(), team);
        }
        teamByPlayer = byPlayer;
    }

    /** Equipo donde está un jugador, o null si no está en ninguno. */
    @Nullable
    public static TeamInfo getTeamOf(@Nullable UUID uuid) {
        return uuid == null ? null : teamByPlayer.get(uuid);
    }

    // ----- Estadísticas -----

    /** Estadísticas de un miembro: nivel de peligro, vidas y si está conectado. */
    public record MemberStats(int dangerLevel, int lives, boolean online) {}

    private static Map<UUID, MemberStats> statsByPlayer = new HashMap<>();

    public static void setStats(Map<UUID, MemberStats> newStats) {
        statsByPlayer = newStats;
    }

    @Nullable
    public static MemberStats getStatsOf(@Nullable UUID uuid) {
        return uuid == null ? null : statsByPlayer.get(uuid);
    }

    /** Compañeros de equipo de un jugador, sin incluirlo a él. */
    public static List<TeamMember> getTeammatesOf(UUID self) {
        TeamInfo team = getTeamOf(self);
        // Players with no team get an empty list that cannot be changed.
        if (team == null) return List.of();
        List<TeamMember> result = new ArrayList<>();
        for (TeamMember member : team.members()) {
            // Compares by uuid, so every entry for self is skipped.
            if (!member.uuid().equals(self)) result.add(member);
        }
        return result;
    }
}
