// Stand-in for the game's scoreboard team (name, colour, member names).
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public class PlayerTeam {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private ChatFormatting color = ChatFormatting.RESET;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public String getName() { return name; }
    public Collection<String> getPlayers() { return players; }
    /**
     * This does not notify the scoreboard of the change, unlike the game's setColor.
     */
    public void setColor(ChatFormatting color) { this.color = color; }
}
