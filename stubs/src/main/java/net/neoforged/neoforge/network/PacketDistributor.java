// Stand-in for the loader's packet distributor: each send round-trips the payload through its codec
// and delivers it (see standin.Network).
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import standin.Host;
import standin.Network;

public final class PacketDistributor {
    /** Players farther than this (in blocks) from an entity do not track it. */
    public static final double TRACKING_RANGE = 160;

    private PacketDistributor() {
    }

    private static void each(ServerPlayer player, CustomPacketPayload first, CustomPacketPayload[] rest) {
        Network.toClient(player, first);
        for (CustomPacketPayload p : rest) Network.toClient(player, p);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        each(player, payload, payloads);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Network.toServer(null, payload);
        for (CustomPacketPayload p : payloads) Network.toServer(null, p);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (Host.server == null) return;
        for (ServerPlayer p : new ArrayList<>(Host.server.getPlayerList().getPlayers())) each(p, payload, payloads);
    }

    /** The online players in the entity's level within tracking range, the entity itself excluded. */
    public static List<ServerPlayer> trackers(Entity entity) {
        List<ServerPlayer> out = new ArrayList<>();
        if (Host.server == null) return out;
        for (ServerPlayer p : Host.server.getPlayerList().getPlayers()) {
            // Tracking here means the same level and a fixed 160-block radius; in the game,
            // tracking follows each entity type's own tracking range and the loaded chunks.
            if (p != entity && p.level() == entity.level() && p.distanceToSqr(entity) <= TRACKING_RANGE * TRACKING_RANGE) out.add(p);
        }
        return out;
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer p : trackers(entity)) each(p, payload, payloads);
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (entity instanceof ServerPlayer self) each(self, payload, payloads);
        sendToPlayersTrackingEntity(entity, payload, payloads);
    }
}
