/*
 * Sends a flag and four integer bounds in one packet; the codec writes and reads them in declared
 * order as a boolean followed by four VarInts, so the record holds only the data.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncSpawnProtectionPayload(boolean set, int minX, int maxX, int minZ, int maxZ) implements CustomPacketPayload {
    public static final Type<SyncSpawnProtectionPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_spawn_protection"));
    /**
     * Field order here fixes the byte layout, so adding or reordering components must change both
     * sides together; VarInt makes small bounds cheap, for example 100 takes one byte while -100
     * takes five.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncSpawnProtectionPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, SyncSpawnProtectionPayload::set,
            ByteBufCodecs.VAR_INT, SyncSpawnProtectionPayload::minX,
            ByteBufCodecs.VAR_INT, SyncSpawnProtectionPayload::maxX,
            ByteBufCodecs.VAR_INT, SyncSpawnProtectionPayload::minZ,
            ByteBufCodecs.VAR_INT, SyncSpawnProtectionPayload::maxZ,
            SyncSpawnProtectionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
