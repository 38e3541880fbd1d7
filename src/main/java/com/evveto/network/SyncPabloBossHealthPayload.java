/*
 * Carries the boss health bar state: an active flag plus the current and maximum health as floats.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncPabloBossHealthPayload(boolean active, float health, float maxHealth) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SyncPabloBossHealthPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_pablo_boss_health"));
    /**
     * FLOAT writes each value as four raw bytes, so health arrives exactly as sent, fractions
     * included. The active flag comes first, and both floats follow even when it is false, so the
     * message length does not depend on the flag.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncPabloBossHealthPayload> STREAM_CODEC =
            StreamCodec.composite(
                    net.minecraft.network.codec.ByteBufCodecs.BOOL, SyncPabloBossHealthPayload::active,
                    net.minecraft.network.codec.ByteBufCodecs.FLOAT, SyncPabloBossHealthPayload::health,
                    net.minecraft.network.codec.ByteBufCodecs.FLOAT, SyncPabloBossHealthPayload::maxHealth,
                    SyncPabloBossHealthPayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
