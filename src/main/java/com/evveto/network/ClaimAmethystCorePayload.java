/*
 * Payload carrying a block position with a name, an icon string and an int color, written in that
 * order and read back into the record constructor; type() supplies the identifier that links it to
 * STREAM_CODEC.
 */
package com.evveto.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ClaimAmethystCorePayload(BlockPos pos, String name, String icon, int color) implements CustomPacketPayload {
    public static final Type<ClaimAmethystCorePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "claim_amethyst_core")
    );

    public static final StreamCodec<FriendlyByteBuf, ClaimAmethystCorePayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, ClaimAmethystCorePayload::pos,
            ByteBufCodecs.STRING_UTF8, ClaimAmethystCorePayload::name,
            ByteBufCodecs.STRING_UTF8, ClaimAmethystCorePayload::icon,
            ByteBufCodecs.INT, ClaimAmethystCorePayload::color,
            ClaimAmethystCorePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
