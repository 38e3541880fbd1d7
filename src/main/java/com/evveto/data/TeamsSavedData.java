package com.evveto.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** Equipos por nombre (único, case-insensitive): nombre para mostrar, tag, color,
 *  número de orden y miembros (uuid → nombre). Un jugador pertenece a lo sumo a un equipo.
 *  Se persiste en el overworld. */
public class TeamsSavedData extends SavedData {

    public record Team(String name, String tag, int color, int number, Map<UUID, String> members) {}

    private final Map<String, Team> teams = new LinkedHashMap<>();

    public static TeamsSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        TeamsSavedData data = new TeamsSavedData();
        ListTag list = tag.getList("teams", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            String name = t.getString("name");
            String teamTag = t.getString("tag");
            int color = t.getInt("color");
            int number = t.getInt("number");
            Map<UUID, String> members = new LinkedHashMap<>();
            ListTag ms = t.getList("members", Tag.TAG_COMPOUND);
            for (int j = 0; j < ms.size(); j++) {
                CompoundTag m = ms.getCompound(j);
                if (m.hasUUID("uuid")) {
                    members.put(m.getUUID("uuid"), m.getString("name"));
                }
            }
            data.teams.put(key(name), new Team(name, teamTag, color, number, members));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Team team : teams.values()) {
            CompoundTag t = new CompoundTag();
            t.putString("name", team.name());
            t.putString("tag", team.tag());
            t.putInt("color", team.color());
            t.putInt("number", team.number());
            ListTag ms = new ListTag();
            for (Map.Entry<UUID, String> e : team.members().entrySet()) {
                CompoundTag m = new CompoundTag();
                m.putUUID("uuid", e.getKey());
                m.putString("name", e.getValue());
                ms.add(m);
            }
            t.put("members", ms);
            list.add(t);
        }
        tag.put("teams", list);
        return tag;
    }

    public static TeamsSavedData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(TeamsSavedData::new, TeamsSavedData::load, null),
                "evveto_teams");
    }

    private static String key(String name) {
        return name.toLowerCase(Locale.ROOT);
    }

    // ── Operaciones ─────────────────────────────────────────────────────────────

    public boolean createTeam(String name, String tag, int color, int number) {
        String k = key(name);
        if (teams.containsKey(k)) return false;
        teams.put(k, new Team(name, tag, color, number, new LinkedHashMap<>()));
        setDirty();
        return true;
    }

    public boolean deleteTeam(String name) {
        boolean removed = teams.remove(key(name)) != null;
        if (removed) setDirty();
        return removed;
    }

    @Nullable
    public Team getTeam(String name) {
        return teams.get(key(name));
    }

    @Nullable
    public Team findTeamOf(UUID uuid) {
        for (Team team : teams.values()) {
            if (team.members().containsKey(uuid)) return team;
        }
        return null;
    }

    /** Agrega un miembro a un equipo (sacándolo antes de cualquier otro). */
    public boolean addMember(String teamName, UUID uuid, String lastName) {
        Team team = getTeam(teamName);
        if (team == null) return false;
        removeMember(uuid);
        team.members().put(uuid, lastName);
        setDirty();
        return true;
    }

    /** Quita a un miembro de su equipo. Devuelve true si estaba en alguno. */
    public boolean removeMember(UUID uuid) {
        for (Team team : teams.values()) {
            if (team.members().remove(uuid) != null) {
                setDirty();
                return true;
            }
        }
        return false;
    }

    /** Todos los equipos ordenados por número (empate: nombre). */
    public List<Team> getAllTeamsOrdered() {
        List<Team> list = new ArrayList<>(teams.values());
        list.sort(Comparator.comparingInt(Team::number).thenComparing(t -> t.name().toLowerCase(Locale.ROOT)));
        return list;
    }

    /**
     * <p>Equipos para el blob: un equipo por línea ({@code \n}), campos separados por
     * U+0001; en el campo de miembros, {@code uuid|nombre} separados por {@code ;}.</p>
     * <pre>nombre␁tag␁color␁numero␁uuid|nombre;uuid|nombre;...</pre>
     */
    public String encodeBlob() {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Team team : getAllTeamsOrdered()) {
            if (!first) sb.append('\n');
            first = false;
            sb.append(team.name()).append('\u0001')
                    .append(team.tag()).append('\u0001')
                    .append(team.color()).append('\u0001')
                    .append(team.number()).append('\u0001');
            boolean firstMember = true;
            for (Map.Entry<UUID, String> e : team.members().entrySet()) {
                if (!firstMember) sb.append(';');
                firstMember = false;
                sb.append(e.getKey()).append('|').append(e.getValue());
            }
        }
        return sb.toString();
    }
}
