/*
 * Carries a camera shake order from server to client: a float intensity and a duration in ticks.
 * The composed codec writes the intensity as a float and the duration as a variable-length int,
 * and rebuilds the record in that order. The type id under the mod's namespace names the channel.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server -> Client: camera shake of the given intensity for durationTicks. */
public record ScreenShakePayload(float intensity, int durationTicks) implements CustomPacketPayload {
    /**
     * Both sides must register this same namespace and path, or the payload cannot be matched to
     * its codec.
     */
    public static final Type<ScreenShakePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "screen_shake"));
    /**
     * The wire order is intensity, durationTicks.
     */
    public static final StreamCodec<FriendlyByteBuf, ScreenShakePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.FLOAT, ScreenShakePayload::intensity,
                    ByteBufCodecs.VAR_INT, ScreenShakePayload::durationTicks,
                    ScreenShakePayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
