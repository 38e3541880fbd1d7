package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/** Server -> Client: one whip swing to draw, from start to end; hit says whether it struck. */
public record SyncLatigoSwingPayload(Vec3 start, Vec3 end, boolean hit) implements CustomPacketPayload {
    public static final Type<SyncLatigoSwingPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_latigo_swing"));
    /**
     * The wire order is start x, y, z, end x, y, z as doubles, then the hit flag.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncLatigoSwingPayload> STREAM_CODEC =
            StreamCodec.of((buf, p) -> {
                buf.writeDouble(p.start().x); buf.writeDouble(p.start().y); buf.writeDouble(p.start().z);
                buf.writeDouble(p.end().x); buf.writeDouble(p.end().y); buf.writeDouble(p.end().z);
                buf.writeBoolean(p.hit());
            }, buf -> new SyncLatigoSwingPayload(
                    new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                    new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                    buf.readBoolean()));
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
