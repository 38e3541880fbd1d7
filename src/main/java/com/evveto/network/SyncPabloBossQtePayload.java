/*
 * Carries the boss QTE state: whether it is active, a progress count, how many ticks one cycle
 * lasts, and the key the player is expected to press, named by a string.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncPabloBossQtePayload(boolean active, int progress, int cycleDurationTicks, String expectedKey) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SyncPabloBossQtePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_pablo_boss_qte"));
    /**
     * The four fields go in record order: a boolean, two VAR_INTs, then the key as length-prefixed
     * UTF-8. The key is sent as free text, and the codec does not check it against any set of keys
     * or check that progress fits within cycleDurationTicks.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncPabloBossQtePayload> STREAM_CODEC =
            StreamCodec.composite(
                    net.minecraft.network.codec.ByteBufCodecs.BOOL, SyncPabloBossQtePayload::active,
                    net.minecraft.network.codec.ByteBufCodecs.VAR_INT, SyncPabloBossQtePayload::progress,
                    net.minecraft.network.codec.ByteBufCodecs.VAR_INT, SyncPabloBossQtePayload::cycleDurationTicks,
                    net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8, SyncPabloBossQtePayload::expectedKey,
                    SyncPabloBossQtePayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
