/*
 * Packs a rotating-angle state into one payload: an angle, a band given by start and width in
 * degrees, a cooldown in ticks, a progress count, and three booleans folded into one flags int.
 * Senders build the flags with buildFlags and readers unpack them with the three bit accessors.
 * Adding a flag therefore means a new power-of-two constant, a line in buildFlags and a matching
 * accessor.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncNucleoExtremoStatePayload(
        float angleDegrees,
        int flags,
        float bandStartDeg,
        float bandWidthDeg,
        int cooldownTicks,
        int progress
) implements CustomPacketPayload {
    /**
     * Each flag is a distinct bit, so they can be ORed together without overlap. A new flag must
     * use the next free power of two, 8.
     */
    public static final int FLAG_CLOCKWISE = 1;
    public static final int FLAG_COMPLETED = 2;
    public static final int FLAG_LAST_RESULT_HIT = 4;

    public static final CustomPacketPayload.Type<SyncNucleoExtremoStatePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_nucleo_extremo_state"));

    /**
     * The field order here is the wire order. Decoding reads the values back in the same sequence
     * and passes them positionally to the record constructor, so reordering this list changes the
     * format.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncNucleoExtremoStatePayload> STREAM_CODEC =
            StreamCodec.composite(
                    net.minecraft.network.codec.ByteBufCodecs.FLOAT, SyncNucleoExtremoStatePayload::angleDegrees,
                    net.minecraft.network.codec.ByteBufCodecs.VAR_INT, SyncNucleoExtremoStatePayload::flags,
                    net.minecraft.network.codec.ByteBufCodecs.FLOAT, SyncNucleoExtremoStatePayload::bandStartDeg,
                    net.minecraft.network.codec.ByteBufCodecs.FLOAT, SyncNucleoExtremoStatePayload::bandWidthDeg,
                    net.minecraft.network.codec.ByteBufCodecs.VAR_INT, SyncNucleoExtremoStatePayload::cooldownTicks,
                    net.minecraft.network.codec.ByteBufCodecs.VAR_INT, SyncNucleoExtremoStatePayload::progress,
                    SyncNucleoExtremoStatePayload::new
            );

    /**
     * Starts from zero and ORs in one bit per true argument. For example, buildFlags(true, false,
     * true) gives 1 | 4 = 5, and all false gives 0.
     */
    public static int buildFlags(boolean clockwise, boolean completed, boolean lastResultHit) {
        int flags = 0;
        if (clockwise) flags |= FLAG_CLOCKWISE;
        if (completed) flags |= FLAG_COMPLETED;
        if (lastResultHit) flags |= FLAG_LAST_RESULT_HIT;
        return flags;
    }

    /**
     * Tests a single bit, so other set bits don't affect it. With flags 5 this returns true, while
     * completed() returns false.
     */
    public boolean clockwise() {
        return (flags & FLAG_CLOCKWISE) != 0;
    }

    public boolean completed() {
        return (flags & FLAG_COMPLETED) != 0;
    }

    public boolean lastResultHit() {
        return (flags & FLAG_LAST_RESULT_HIT) != 0;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
