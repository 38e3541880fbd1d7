// Stand-in for the game's skin manager: no skin server, so a profile gets its default skin.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

public class SkinManager {
    public PlayerSkin getInsecureSkin(GameProfile profile) {
        PlayerSkin d = DefaultPlayerSkin.get(profile);
        return new PlayerSkin(d.texture(), null, null, null, d.model(), false);
    }
}
