/*
 * Bundles a block position with a name, an icon string and a colour int. These are the existing
 * values for the menu, sent under one channel id. The codec writes the four fields in declaration
 * order and reads them back in the same order to rebuild the record.
 */
package com.evveto.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenAmethystCoreMenuPayload(
        BlockPos pos,
        String   existingName,
        String   existingIcon,
        int      existingColor
) implements CustomPacketPayload {

    public static final Type<OpenAmethystCoreMenuPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "open_amethyst_core_menu")
    );
    /**
     * Reordering any pair here changes the wire layout, and both sides must use this same codec.
     * The strings are length-prefixed UTF-8 with the 32767-character default limit. The colour
     * uses fixed-width INT, so every value costs four bytes, whereas VAR_INT would spend five on a
     * negative number.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenAmethystCoreMenuPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC,              OpenAmethystCoreMenuPayload::pos,
                    ByteBufCodecs.STRING_UTF8,          OpenAmethystCoreMenuPayload::existingName,
                    ByteBufCodecs.STRING_UTF8,          OpenAmethystCoreMenuPayload::existingIcon,
                    ByteBufCodecs.INT,                  OpenAmethystCoreMenuPayload::existingColor,
                    OpenAmethystCoreMenuPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
