/*
 * Sends a block position together with an integer progress value and a completion flag. The codec
 * writes these three values in that order and rebuilds the record from them.
 */
package com.evveto.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Servidor → Cliente: abre el menú del Núcleo Extremo y muestra progreso. */
public record OpenNucleoExtremoMenuPayload(BlockPos pos, int progress, boolean completed) implements CustomPacketPayload {
    public static final Type<OpenNucleoExtremoMenuPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "open_nucleo_extremo_menu"));
    /**
     * The position packs into eight bytes and the flag into one. Progress is a VAR_INT, so 50
     * takes one byte and 300 takes two, making a typical message ten or eleven bytes. A negative
     * progress still decodes but costs five bytes.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenNucleoExtremoMenuPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, OpenNucleoExtremoMenuPayload::pos,
            ByteBufCodecs.VAR_INT, OpenNucleoExtremoMenuPayload::progress,
            ByteBufCodecs.BOOL, OpenNucleoExtremoMenuPayload::completed,
            OpenNucleoExtremoMenuPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
