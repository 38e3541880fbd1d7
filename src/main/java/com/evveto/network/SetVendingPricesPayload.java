/*
 * Ships one string blob as a custom packet; the record does no parsing and only carries the string
 * as it was given.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client -> Server: vending machine prices blob. */
public record SetVendingPricesPayload(String blob) implements CustomPacketPayload {
    public static final Type<SetVendingPricesPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "set_vending_prices"));
    /**
     * STRING_UTF8 writes a length prefix and then the UTF-8 bytes, and it caps the string at 32767
     * characters, so a longer blob fails to encode.
     */
    public static final StreamCodec<FriendlyByteBuf, SetVendingPricesPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.STRING_UTF8, SetVendingPricesPayload::blob,
                    SetVendingPricesPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
