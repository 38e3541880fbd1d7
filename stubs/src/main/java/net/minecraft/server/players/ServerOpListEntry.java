// Stand-in for the game's operator list entry (profile and permission level).
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

public class ServerOpListEntry extends StoredUserEntry<GameProfile> {
    private final int level;
    private final boolean bypassesPlayerLimit;

    public ServerOpListEntry(GameProfile profile, int level, boolean bypassesPlayerLimit) {
        super(profile);
        this.level = level;
        this.bypassesPlayerLimit = bypassesPlayerLimit;
    }

    public int getLevel() { return level; }
}
