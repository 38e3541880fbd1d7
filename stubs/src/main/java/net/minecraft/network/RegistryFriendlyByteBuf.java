// Stand-in for the game's packet buffer that may carry registry-backed values (registries are global here).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf() {
    }

    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
