/*
 * Carries no data, so each packet stands for exactly one press event.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client -> Server: pressed space. */
public record SpaceMashPressPayload() implements CustomPacketPayload {
    public static final Type<SpaceMashPressPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "space_mash_press"));
    /**
     * unit() sends zero bytes and decodes to this shared instance. Empty records are all equal, so
     * encoding any instance passes unit's equality check.
     */
    public static final StreamCodec<FriendlyByteBuf, SpaceMashPressPayload> STREAM_CODEC =
            StreamCodec.unit(new SpaceMashPressPayload());
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
