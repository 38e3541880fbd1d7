// Stand-in for the game's player profile component of heads.
package net.minecraft.world.item.component;

import com.mojang.authlib.GameProfile;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;

public record ResolvableProfile(Optional<String> name, Optional<UUID> id, GameProfile gameProfile) {
    public ResolvableProfile(GameProfile profile) {
        this(Optional.ofNullable(profile.getName()), Optional.ofNullable(profile.getId()), profile);
    }

    public boolean isResolved() { return name.isPresent() && id.isPresent(); }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        name.ifPresent(n -> tag.putString("name", n));
        id.ifPresent(u -> tag.putUUID("id", u));
        return tag;
    }

    public static ResolvableProfile load(CompoundTag tag) {
        return new ResolvableProfile(new GameProfile(tag.hasUUID("id") ? tag.getUUID("id") : null,
                tag.contains("name") ? tag.getString("name") : null));
    }
}
