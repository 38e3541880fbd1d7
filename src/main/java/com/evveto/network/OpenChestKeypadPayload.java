/*
 * Carries a position stored as a long and a mode int under one channel id. The mode selects which
 * keypad behaviour is wanted, and both fields are written as variable-length numbers.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenChestKeypadPayload(long pos, int mode) implements CustomPacketPayload {
    /**
     * Mode values 0 and 2 are defined here, and each encodes as a single VAR_INT byte. The codec
     * itself accepts any int as a mode.
     */
    public static final int MODE_SET_CODE     = 0;
    public static final int MODE_ENTER_TO_OPEN = 2;

    public static final Type<OpenChestKeypadPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "open_chest_keypad"));
    /**
     * VAR_LONG shrinks small non-negative values but spends ten bytes on any negative long. The
     * position is written first and the mode second, and decoding reads them back in that order.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenChestKeypadPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_LONG, OpenChestKeypadPayload::pos,
                    ByteBufCodecs.VAR_INT,  OpenChestKeypadPayload::mode,
                    OpenChestKeypadPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
