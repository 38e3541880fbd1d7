// Stand-in for the network between the integrated server and the local client: registered payloads,
// delivery through the payload codecs, and a record of what each player received.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class Network {
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
            boolean toClient, boolean toServer, String version) {
    }

    public record Sent(UUID sender, CustomPacketPayload payload) {
    }

    /** The UUID of the local player (the first player who joined), whose payloads reach the client handlers. */
    @Nullable
    public static UUID localPlayer;
    public static final Map<ResourceLocation, Registration<?>> REGISTERED = new LinkedHashMap<>();
    /** Every S2C payload (a decoded copy) each player received, in order, by player UUID. */
    public static final Map<UUID, List<CustomPacketPayload>> RECEIVED = new LinkedHashMap<>();
    /** Every C2S payload the server received, in order. */
    public static final List<Sent> SENT_TO_SERVER = new ArrayList<>();

    private Network() {
    }

    private static int inputDepth;
    private static final List<Runnable> PENDING = new ArrayList<>();

    /**
     * Runs one client input (a mouse click); what it sends reaches the server once it has returned, as over a
     * connection, so that a screen which sends and then closes itself does not close the server's answer.
     */
    public static void clientInput(Runnable input) {
        inputDepth++;
        try {
            input.run();
        } finally {
            if (--inputDepth == 0) while (!PENDING.isEmpty()) PENDING.remove(0).run();
        }
    }

    public static void register(Registration<?> reg) {
        if (REGISTERED.putIfAbsent(reg.type().id(), reg) != null) {
            throw new IllegalStateException("Payload " + reg.type().id() + " registered twice");
        }
    }

    /** The payloads a player received so far (a live list). */
    public static List<CustomPacketPayload> received(UUID player) {
        return RECEIVED.computeIfAbsent(player, k -> new ArrayList<>());
    }

    /** Received payloads of one class, in order. */
    public static <T> List<T> received(UUID player, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (CustomPacketPayload p : received(player)) if (type.isInstance(p)) out.add(type.cast(p));
        return out;
    }

    /** Forgets everything recorded (registrations stay). */
    public static void clearRecords() {
        RECEIVED.clear();
        SENT_TO_SERVER.clear();
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> Registration<T> lookup(T payload, boolean toClient) {
        Registration<T> reg = (Registration<T>) REGISTERED.get(payload.type().id());
        if (reg == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered");
        if (toClient ? !reg.toClient() : !reg.toServer()) {
            throw new IllegalStateException("Payload " + payload.type().id() + " cannot be sent " + (toClient ? "to a client" : "to the server"));
        }
        return reg;
    }

    /** Encodes the payload with its codec and decodes a fresh copy; every written byte must be read back. */
    private static <T extends CustomPacketPayload> T roundTrip(Registration<T> reg, T payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        reg.codec().encode(buf, payload);
        T copy = reg.codec().decode(buf);
        if (buf.isReadable()) {
            throw new IllegalStateException("Payload " + reg.type().id() + " left " + buf.readableBytes() + " bytes unread");
        }
        return copy;
    }

    private static IPayloadContext context(Player player, PacketFlow flow) {
        return new IPayloadContext() {
            @Override
            public Player player() { return player; }

            @Override
            public PacketFlow flow() { return flow; }
        };
    }

    /** Server to client: recorded for the player; handled by the client handler when the player is the local one. */
    public static <T extends CustomPacketPayload> void toClient(ServerPlayer player, T payload) {
        Registration<T> reg = lookup(payload, true);
        T copy = roundTrip(reg, payload);
        received(player.getUUID()).add(copy);
        if (player.getUUID().equals(localPlayer)) {
            Player clientPlayer = Minecraft.getInstance().player;
            reg.handler().handle(copy, context(clientPlayer != null ? clientPlayer : player, PacketFlow.CLIENTBOUND));
        }
    }

    /** Client to server from the given player (null = the local player); handled by the server handler. */
    public static <T extends CustomPacketPayload> void toServer(@Nullable ServerPlayer from, T payload) {
        Registration<T> reg = lookup(payload, false);
        T copy = roundTrip(reg, payload);
        if (from == null && Host.server != null && localPlayer != null) from = Host.server.getPlayerList().getPlayer(localPlayer);
        SENT_TO_SERVER.add(new Sent(from == null ? localPlayer : from.getUUID(), copy));
        if (from != null) {
            ServerPlayer sender = from;
            Runnable handle = () -> reg.handler().handle(copy, context(sender, PacketFlow.SERVERBOUND));
            if (inputDepth > 0) PENDING.add(handle);
            else handle.run();
        }
    }
}
