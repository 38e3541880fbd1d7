// Stand-in for the game's whitelist entry.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

public class UserWhiteListEntry extends StoredUserEntry<GameProfile> {
    public UserWhiteListEntry(GameProfile profile) { super(profile); }
}
