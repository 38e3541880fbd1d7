/*
 * Turns quest edit mode on or off on the receiving side with a single boolean.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncQuestEditModePayload(boolean enabled) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SyncQuestEditModePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_quest_edit_mode"));

    /**
     * One BOOL byte is the whole body, and decode wraps it in a new record. Because there is only
     * one field, any change to the format alters the whole message.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncQuestEditModePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, SyncQuestEditModePayload::enabled,
                    SyncQuestEditModePayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
