/*
 * Wraps a single day number as a custom packet that STREAM_CODEC encodes and that type()
 * identifies through TYPE.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client -> Server: set the quest day. */
public record SetQuestDayPayload(int day) implements CustomPacketPayload {
    public static final Type<SetQuestDayPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "set_quest_day"));
    /**
     * There is one VAR_INT field, so a day from 0 to 127 costs a single byte, and decoding
     * rebuilds the record from the value it reads.
     */
    public static final StreamCodec<FriendlyByteBuf, SetQuestDayPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, SetQuestDayPayload::day,
                    SetQuestDayPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
