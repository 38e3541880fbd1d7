/*
 * A data-free signal packet: only its type id travels, and decoding returns one shared instance.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Aviso sin datos de que la bienvenida ha terminado. */
public record WelcomeDonePayload() implements CustomPacketPayload {
    public static final Type<WelcomeDonePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "welcome_done"));
    /**
     * All instances of this empty record are equal, which matters because the unit codec refuses
     * to encode a value unequal to its own.
     */
    public static final StreamCodec<FriendlyByteBuf, WelcomeDonePayload> STREAM_CODEC =
            StreamCodec.unit(new WelcomeDonePayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
