/*
 * Empty signal message; receiving it is the whole instruction and no data travels with it.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ResetAllPabloAnimStatesPayload() implements CustomPacketPayload {
    public static final Type<ResetAllPabloAnimStatesPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "reset_all_pablo_anim_states"));
    /**
     * Zero bytes are written. Decoding always returns this instance, and because empty records are
     * equal, any instance can be encoded.
     */
    public static final StreamCodec<FriendlyByteBuf, ResetAllPabloAnimStatesPayload> STREAM_CODEC = StreamCodec.unit(new ResetAllPabloAnimStatesPayload());
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
