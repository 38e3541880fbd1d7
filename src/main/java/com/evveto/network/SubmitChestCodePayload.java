/*
 * Sends a position, a mode and a numeric code as one packet; here the position is a plain long
 * rather than a BlockPos.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client (player) -> Server: submit a numeric code for a locked chest. */
public record SubmitChestCodePayload(long pos, int mode, int code) implements CustomPacketPayload {
    public static final Type<SubmitChestCodePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "submit_chest_code"));
    /**
     * The wire order is pos, then mode, then code. VAR_LONG takes up to ten bytes and always needs
     * all ten for a negative long, while VAR_INT needs up to five.
     */
    public static final StreamCodec<FriendlyByteBuf, SubmitChestCodePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_LONG, SubmitChestCodePayload::pos,
                    ByteBufCodecs.VAR_INT,  SubmitChestCodePayload::mode,
                    ByteBufCodecs.VAR_INT,  SubmitChestCodePayload::code,
                    SubmitChestCodePayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
