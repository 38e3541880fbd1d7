// Stand-in for the game's client connection: lists the players online on the integrated server.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerPlayer;
import standin.Host;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> infos = new HashMap<>();

    /** The tab-list entries of the players now online, in join order. */
    public Collection<PlayerInfo> getOnlinePlayers() {
        List<PlayerInfo> out = new ArrayList<>();
        if (Host.server == null) return out;
        for (ServerPlayer p : Host.server.getPlayerList().getPlayers()) {
            out.add(infos.computeIfAbsent(p.getUUID(), k -> new PlayerInfo(p.getGameProfile(), false)));
        }
        return out;
    }

    public Collection<PlayerInfo> getListedOnlinePlayers() { return getOnlinePlayers(); }

    @Nullable
    public PlayerInfo getPlayerInfo(UUID id) {
        for (PlayerInfo i : getOnlinePlayers()) if (i.getProfile().getId().equals(id)) return i;
        return null;
    }

}
