/*
 * Carries only the block position involved, under its own channel id. The receiver can locate the
 * block the press refers to without any further data in the message.
 */
package com.evveto.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Cliente → Servidor: el jugador apretó el botón de Stop. */
public record NucleoExtremoStopPressPayload(BlockPos pos) implements CustomPacketPayload {
    public static final Type<NucleoExtremoStopPressPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "nucleo_extremo_stop_press"));
    /**
     * BlockPos.STREAM_CODEC packs the three coordinates into one long, so the payload is a fixed
     * eight bytes. Decoding produces a BlockPos equal to the one that was sent.
     */
    public static final StreamCodec<FriendlyByteBuf, NucleoExtremoStopPressPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, NucleoExtremoStopPressPayload::pos,
            NucleoExtremoStopPressPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
