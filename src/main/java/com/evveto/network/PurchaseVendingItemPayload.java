/*
 * Holds a catalog slot index and a payment mode. Both are written as variable-length ints under
 * one channel id and read back in the same order.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Cliente → Servidor: el jugador quiere comprar un ítem del catálogo.
 *
 * <p>mode indica cómo se paga: MODE_CARD o MODE_COIN.</p>
 */
public record PurchaseVendingItemPayload(int catalogSlot, int mode) implements CustomPacketPayload {

    /**
     * Only modes 0 and 1 are named, and each fits in one VAR_INT byte. The codec does not restrict
     * mode, so other values decode as they were sent.
     */
    public static final int MODE_CARD = 0;
    public static final int MODE_COIN = 1;

    public static final Type<PurchaseVendingItemPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "purchase_vending_item"));

    /**
     * The slot is written before the mode. A slot from 0 to 127 costs one byte, while any negative
     * slot costs five. Nothing here bounds the slot against a catalog size.
     */
    public static final StreamCodec<FriendlyByteBuf, PurchaseVendingItemPayload> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT, PurchaseVendingItemPayload::catalogSlot,
        ByteBufCodecs.VAR_INT, PurchaseVendingItemPayload::mode,
        PurchaseVendingItemPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
