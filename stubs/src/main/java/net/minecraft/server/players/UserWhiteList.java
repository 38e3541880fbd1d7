// Stand-in for the game's whitelist.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

public class UserWhiteList extends StoredUserList<UserWhiteListEntry> {
    public boolean isWhiteListed(GameProfile profile) { return contains(profile); }
}
