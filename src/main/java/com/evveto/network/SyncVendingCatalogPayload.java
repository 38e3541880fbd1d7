/*
 * Transports one string as a custom packet payload; encoding and decoding are a single UTF-8 field
 * with a length prefix, and the record attaches no meaning to the text.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncVendingCatalogPayload(String blob) implements CustomPacketPayload {
    public static final Type<SyncVendingCatalogPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_vending_catalog"));
    /**
     * An empty string round-trips as a zero length prefix followed by no bytes.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncVendingCatalogPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, SyncVendingCatalogPayload::blob,
            SyncVendingCatalogPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
