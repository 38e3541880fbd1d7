// Stand-in for the game's stored user list (whitelist, bans, ops), kept in the world's server.dat.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;

public abstract class StoredUserList<V extends StoredUserEntry<GameProfile>> {
    private final Map<UUID, V> map = new LinkedHashMap<>();

    /**
     * Changes stay in memory in this stub; the game's list saves its JSON file after each add or
     * remove.
     */
    public void add(V entry) { map.put(entry.getUser().getId(), entry); }

    @Nullable
    public V get(GameProfile profile) { return map.get(profile.getId()); }

    public void remove(GameProfile profile) { map.remove(profile.getId()); }

    public Collection<V> getEntries() { return new ArrayList<>(map.values()); }

    public String[] getUserList() {
        return map.values().stream().map(e -> e.getUser().getName()).toArray(String[]::new);
    }

    protected boolean contains(GameProfile profile) { return map.containsKey(profile.getId()); }
}
