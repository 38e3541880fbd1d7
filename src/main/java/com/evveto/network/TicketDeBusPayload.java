/*
 * Sends a single UUID as a custom packet payload; UUIDUtil's stream codec writes it as two longs,
 * most significant half first, so every payload body is sixteen bytes.
 */
package com.evveto.network;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record TicketDeBusPayload(UUID targetUuid) implements CustomPacketPayload {
    /**
     * The id ties the bytes on the wire to this record's codec.
     */
    public static final Type<TicketDeBusPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "ticket_de_bus"));
    public static final StreamCodec<FriendlyByteBuf, TicketDeBusPayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, TicketDeBusPayload::targetUuid,
            TicketDeBusPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
