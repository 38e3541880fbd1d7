/*
 * Carries two sides of the revenge state in one payload. The first side is the revenge state: an
 * active flag, damage and defence percentages, a target given as a UUID string and a name, and
 * seconds left. The second is the hunted state: a hunter UUID string and name, seconds left, and
 * the hunter's damage and defence percentages. The codec is written out by hand, with decode and
 * encode listing the twelve fields in the same order, so any change must be made to both halves
 * and to the record together.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncRevengePayload(
        boolean active,
        int damagePercent,
        int defensePercent,
        String revengeTargetUuid,
        String revengeTargetName,
        int revengeSecondsRemaining,
        boolean hunted,
        String hunterUuid,
        String hunterName,
        int hunterSecondsRemaining,
        int hunterDamagePercent,
        int hunterDefensePercent
) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SyncRevengePayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_revenge")
            );

    /**
     * The wire layout, in order, is: BOOL, VAR_INT, VAR_INT, two strings, VAR_INT, BOOL, two
     * strings, and three VAR_INTs.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncRevengePayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public SyncRevengePayload decode(RegistryFriendlyByteBuf buf) {
                    // Java evaluates constructor arguments left to right, so each decode call
                    // reads the next field off the buffer in exactly the order encode wrote it.
                    // Swapping two arguments of the same type would still decode without error,
                    // but the values would land in the wrong fields.
                    return new SyncRevengePayload(
                            ByteBufCodecs.BOOL.decode(buf),
                            ByteBufCodecs.VAR_INT.decode(buf),
                            ByteBufCodecs.VAR_INT.decode(buf),
                            ByteBufCodecs.STRING_UTF8.decode(buf),
                            ByteBufCodecs.STRING_UTF8.decode(buf),
                            ByteBufCodecs.VAR_INT.decode(buf),
                            ByteBufCodecs.BOOL.decode(buf),
                            ByteBufCodecs.STRING_UTF8.decode(buf),
                            ByteBufCodecs.STRING_UTF8.decode(buf),
                            ByteBufCodecs.VAR_INT.decode(buf),
                            ByteBufCodecs.VAR_INT.decode(buf),
                            ByteBufCodecs.VAR_INT.decode(buf)
                    );
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buf, SyncRevengePayload value) {
                    ByteBufCodecs.BOOL.encode(buf, value.active());
                    ByteBufCodecs.VAR_INT.encode(buf, value.damagePercent());
                    ByteBufCodecs.VAR_INT.encode(buf, value.defensePercent());
                    // UUIDs travel as strings rather than as UUID bytes. Even when there is no
                    // target, the sender must still pass a non-null string, since STRING_UTF8
                    // cannot encode null.
                    ByteBufCodecs.STRING_UTF8.encode(buf, value.revengeTargetUuid());
                    ByteBufCodecs.STRING_UTF8.encode(buf, value.revengeTargetName());
                    ByteBufCodecs.VAR_INT.encode(buf, value.revengeSecondsRemaining());
                    // The hunter fields are always written, even when hunted is false, so decode
                    // can read every field unconditionally.
                    ByteBufCodecs.BOOL.encode(buf, value.hunted());
                    ByteBufCodecs.STRING_UTF8.encode(buf, value.hunterUuid());
                    ByteBufCodecs.STRING_UTF8.encode(buf, value.hunterName());
                    ByteBufCodecs.VAR_INT.encode(buf, value.hunterSecondsRemaining());
                    ByteBufCodecs.VAR_INT.encode(buf, value.hunterDamagePercent());
                    ByteBufCodecs.VAR_INT.encode(buf, value.hunterDefensePercent());
                }
            };

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
