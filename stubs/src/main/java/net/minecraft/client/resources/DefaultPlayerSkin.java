// Stand-in for the game's default skins: one of the built-in skins chosen from the player's UUID.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    /** The skin used when there is no profile to choose by. */
    public static PlayerSkin getDefaultSkin() {
        return new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png"), null, null, null, PlayerSkin.Model.WIDE, true);
    }

    public static PlayerSkin get(GameProfile profile) {
        return profile.getId() != null ? get(profile.getId()) : get(net.minecraft.core.UUIDUtil.createOfflinePlayerUUID(profile.getName()));
    }

    public static PlayerSkin get(UUID uuid) {
        int i = Math.floorMod(uuid.hashCode(), NAMES.length * 2);
        PlayerSkin.Model model = i < NAMES.length ? PlayerSkin.Model.SLIM : PlayerSkin.Model.WIDE;
        String path = "textures/entity/player/" + (model == PlayerSkin.Model.SLIM ? "slim/" : "wide/") + NAMES[i % NAMES.length] + ".png";
        return new PlayerSkin(ResourceLocation.withDefaultNamespace(path), null, null, null, model, true);
    }
}
