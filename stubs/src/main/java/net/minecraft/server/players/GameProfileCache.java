// Stand-in for the game's cache of known profiles (everyone who joined), by name and by UUID.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class GameProfileCache {
    private final Map<String, GameProfile> byName = new LinkedHashMap<>();
    private final Map<UUID, GameProfile> byUuid = new LinkedHashMap<>();

    /**
     * Profiles stay only in memory in this stub; the game's cache also writes them to its user
     * cache file.
     */
    public void add(GameProfile profile) {
        GameProfile old = byUuid.put(profile.getId(), profile);
        if (old != null) byName.remove(old.getName().toLowerCase(Locale.ROOT));
        byName.put(profile.getName().toLowerCase(Locale.ROOT), profile);
    }

    public Optional<GameProfile> get(String name) {
        return Optional.ofNullable(byName.get(name.toLowerCase(Locale.ROOT)));
    }

    public Optional<GameProfile> get(UUID id) { return Optional.ofNullable(byUuid.get(id)); }

    public Collection<GameProfile> getAll() { return byUuid.values(); }
}
