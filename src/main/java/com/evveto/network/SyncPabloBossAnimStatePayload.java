/*
 * Tells the receiver which animation state a given entity is in. The entity is named by its
 * network id, and the state is an int whose meanings are set by the code that sends and reads it.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncPabloBossAnimStatePayload(int entityId, int animState) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SyncPabloBossAnimStatePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_pablo_boss_anim_state"));
    /**
     * Both values use VAR_INT and are read back in the listed order, entityId first and then
     * animState. A negative id or state still decodes, at five bytes each.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncPabloBossAnimStatePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, SyncPabloBossAnimStatePayload::entityId,
                    ByteBufCodecs.VAR_INT, SyncPabloBossAnimStatePayload::animState,
                    SyncPabloBossAnimStatePayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
