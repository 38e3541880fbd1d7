/*
 * Packs a block position and a day number into one custom packet; STREAM_CODEC is its wire format
 * and type() returns the TYPE id that its handler is registered under.
 */
package com.evveto.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client -> Server: set the day value of the lootbox at a position. */
public record SetLootboxDayPayload(BlockPos pos, int day) implements CustomPacketPayload {
    public static final Type<SetLootboxDayPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "set_lootbox_day"));
    public static final StreamCodec<FriendlyByteBuf, SetLootboxDayPayload> STREAM_CODEC =
            StreamCodec.composite(BlockPos.STREAM_CODEC, SetLootboxDayPayload::pos,
                    ByteBufCodecs.VAR_INT, SetLootboxDayPayload::day,
                    SetLootboxDayPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
