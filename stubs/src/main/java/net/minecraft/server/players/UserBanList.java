// Stand-in for the game's player ban list.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

public class UserBanList extends StoredUserList<UserBanListEntry> {
    public boolean isBanned(GameProfile profile) {
        UserBanListEntry e = get(profile);
        return e != null && !e.hasExpired();
    }
}
