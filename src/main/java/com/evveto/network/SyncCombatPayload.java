/*
 * Transports one combat string as a custom packet; this record passes its content through
 * unchanged.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server -> Client: combat sync blob.
 */
public record SyncCombatPayload(String combatBlob) implements CustomPacketPayload {

    public static final Type<SyncCombatPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_combat"));

    /**
     * The blob is length-prefixed UTF-8 with a 32767-character cap. A blob over that limit throws
     * on encode and is not truncated.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncCombatPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, SyncCombatPayload::combatBlob,
                    SyncCombatPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
