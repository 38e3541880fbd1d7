/*
 * Carries two flags, eliminated and dangerDeath, as a custom packet tagged with TYPE.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record StartDeathAnimationPayload(boolean eliminated, boolean dangerDeath) implements CustomPacketPayload {
    public static final Type<StartDeathAnimationPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "start_death_anim"));

    /**
     * The codec is typed on RegistryFriendlyByteBuf, so it can only be used where a registry-aware
     * buffer exists. Each BOOL costs one byte, with eliminated written first and dangerDeath
     * second.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StartDeathAnimationPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL,    StartDeathAnimationPayload::eliminated,
                    ByteBufCodecs.BOOL,    StartDeathAnimationPayload::dangerDeath,
                    StartDeathAnimationPayload::new);

    /**
     * Returns the shared TYPE so that the network layer can match this payload to its registered
     * codec and handler.
     */
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
