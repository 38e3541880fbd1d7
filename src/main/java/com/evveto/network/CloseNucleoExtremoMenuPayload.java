/*
 * Defines a network message that carries a single block position under its own channel id. The
 * position is written with the block-position codec and read back as an equal BlockPos.
 */
package com.evveto.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record CloseNucleoExtremoMenuPayload(BlockPos pos) implements CustomPacketPayload {
    public static final Type<CloseNucleoExtremoMenuPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "close_nucleo_extremo_menu"));
    /**
     * Only the position is written. On receipt it is read back and passed to the record
     * constructor, so the payload arrives with the same coordinates it was sent with.
     */
    public static final StreamCodec<FriendlyByteBuf, CloseNucleoExtremoMenuPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, CloseNucleoExtremoMenuPayload::pos,
            CloseNucleoExtremoMenuPayload::new);
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
