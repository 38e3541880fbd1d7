/*
 * Payload pairing an entity id with a member name; STREAM_CODEC writes the id first and the name
 * second, then reads them back in that same order into the record constructor.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Adds a member, given by name, to the protection of the given entity.
 */
public record AddProteccionMemberPayload(int entityId, String memberName) implements CustomPacketPayload {
    public static final Type<AddProteccionMemberPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "add_proteccion_member")
    );

    public static final StreamCodec<FriendlyByteBuf, AddProteccionMemberPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, AddProteccionMemberPayload::entityId,
                    ByteBufCodecs.STRING_UTF8, AddProteccionMemberPayload::memberName,
                    AddProteccionMemberPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
