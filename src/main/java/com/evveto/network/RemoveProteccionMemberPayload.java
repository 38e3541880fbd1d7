/*
 * Carries an entity id, a target id in text form and an owner flag under one channel id. The codec
 * writes them in declaration order and reads them back in the same order.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Cliente → Servidor: el jugador quiere remover a un miembro de su protección. */
public record RemoveProteccionMemberPayload(int entityId, String targetUuid, boolean owner) implements CustomPacketPayload {
    public static final Type<RemoveProteccionMemberPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "remove_proteccion_member"));
    /**
     * The entity id is a VAR_INT, so 0 to 127 fit in one byte. targetUuid is sent as plain UTF-8
     * text rather than through a UUID codec, so its format is not checked here. The flag takes one
     * byte.
     */
    public static final StreamCodec<FriendlyByteBuf, RemoveProteccionMemberPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,     RemoveProteccionMemberPayload::entityId,
            ByteBufCodecs.STRING_UTF8, RemoveProteccionMemberPayload::targetUuid,
            ByteBufCodecs.BOOL,        RemoveProteccionMemberPayload::owner,
            RemoveProteccionMemberPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
