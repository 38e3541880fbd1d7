/*
 * Reports one player's elimination state by name: whether they are eliminated, plus a dangerDeath
 * flag.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncPlayerElimPayload(String playerName, boolean eliminated, boolean dangerDeath) implements CustomPacketPayload {

    public static final Type<SyncPlayerElimPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_player_elim"));

    /**
     * The player is keyed by name as a UTF-8 string, not by UUID or entity id, so the receiver has
     * to match on the name text. Both booleans follow the name in record order, one byte each.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncPlayerElimPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, SyncPlayerElimPayload::playerName,
                    ByteBufCodecs.BOOL, SyncPlayerElimPayload::eliminated,
                    ByteBufCodecs.BOOL, SyncPlayerElimPayload::dangerDeath,
                    SyncPlayerElimPayload::new
            );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
