/*
 * Sends a list of position-and-completed pairs plus a separate total count in one packet. Entry
 * has its own codec, which the outer codec lifts into a list codec, so each entry is written as a
 * position followed by a boolean.
 */
package com.evveto.network;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server -> Client: list of dungeon Nucleo positions with completion status, plus a total count. */
public record SyncDungeonNucleoListPayload(List<Entry> entries, int totalCount) implements CustomPacketPayload {
    public record Entry(BlockPos pos, boolean completed) {
        public static final StreamCodec<FriendlyByteBuf, Entry> STREAM_CODEC =
                StreamCodec.composite(BlockPos.STREAM_CODEC, Entry::pos,
                        ByteBufCodecs.BOOL, Entry::completed, Entry::new);
    }

    public static final Type<SyncDungeonNucleoListPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_dungeon_nucleo_list"));
    /**
     * The list is written as a VAR_INT element count followed by each Entry, and then totalCount.
     * An empty list costs one byte, and totalCount is sent on its own, so it need not equal
     * entries.size().
     */
    public static final StreamCodec<FriendlyByteBuf, SyncDungeonNucleoListPayload> STREAM_CODEC =
            StreamCodec.composite(Entry.STREAM_CODEC.apply(ByteBufCodecs.list()), SyncDungeonNucleoListPayload::entries,
                    ByteBufCodecs.VAR_INT, SyncDungeonNucleoListPayload::totalCount,
                    SyncDungeonNucleoListPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
