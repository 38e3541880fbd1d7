// Stand-in for the game's tab-list entry of an online player.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;

public class PlayerInfo {
    private final GameProfile profile;
    private final PlayerSkin skin;

    /**
     * Drops enforcesSecureChat, which the game keeps; the skin is always the profile's default.
     */
    public PlayerInfo(GameProfile profile, boolean enforcesSecureChat) {
        this.profile = profile;
        this.skin = DefaultPlayerSkin.get(profile);
    }

    public GameProfile getProfile() { return profile; }
    public PlayerSkin getSkin() { return skin; }
}
