/*
 * A custom network payload carrying just an entity id; type() returns the identifier the
 * networking layer uses to find STREAM_CODEC, which reads and writes that id.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ActivateProteccionPayload(int entityId) implements CustomPacketPayload {
    public static final Type<ActivateProteccionPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "activate_proteccion"));

    /**
     * VarInt stores seven bits per byte, so entity id 300 is written as two bytes and ids under
     * 128 as one.
     */
    public static final StreamCodec<FriendlyByteBuf, ActivateProteccionPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ActivateProteccionPayload::entityId,
            ActivateProteccionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
