/*
 * Reports the boss dash cooldown as ticks remaining out of a maximum. The two ints are each sent
 * as VAR_INT in record order.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncPabloBossDashCooldownPayload(int ticksRemaining, int maxTicks) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SyncPabloBossDashCooldownPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_pablo_boss_dash_cooldown"));
    /**
     * The two counts are independent on the wire: remaining may exceed the maximum or be negative
     * and still decode exactly as sent. For example, (30, 60) arrives as 30 of 60 ticks left,
     * while (0, 0) leaves any ratio for the receiver to guard.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncPabloBossDashCooldownPayload> STREAM_CODEC =
            StreamCodec.composite(
                    net.minecraft.network.codec.ByteBufCodecs.VAR_INT, SyncPabloBossDashCooldownPayload::ticksRemaining,
                    net.minecraft.network.codec.ByteBufCodecs.VAR_INT, SyncPabloBossDashCooldownPayload::maxTicks,
                    SyncPabloBossDashCooldownPayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
