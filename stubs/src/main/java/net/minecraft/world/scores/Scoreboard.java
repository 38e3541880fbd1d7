// Stand-in for the game's scoreboard: teams and which team each entry (player name) is in.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    @Nullable
    public PlayerTeam getPlayerTeam(String name) { return teams.get(name); }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(this, name);
        teams.put(name, team);
        return team;
    }

    public boolean addPlayerToTeam(String player, PlayerTeam team) {
        if (getPlayersTeam(player) != null) removePlayerFromTeam(player);
        teamsByPlayer.put(player, team);
        return team.getPlayers().add(player);
    }

    public boolean removePlayerFromTeam(String player) {
        PlayerTeam team = teamsByPlayer.remove(player);
        if (team == null) return false;
        team.getPlayers().remove(player);
        return true;
    }

    @Nullable
    public PlayerTeam getPlayersTeam(String player) { return teamsByPlayer.get(player); }
}
