// Stand-in for the game's server-side player connection: records what is sent to the player.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    private final List<Packet<?>> sentPackets = new ArrayList<>();
    /** Chat lines the player received (system messages). */
    private final List<Component> chat = new ArrayList<>();
    /** Action bar / overlay lines the player received. */
    private final List<Component> overlay = new ArrayList<>();
    @Nullable private Component disconnectReason;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void send(Packet<?> packet) { sentPackets.add(packet); }

    /** Logs the player out with the reason recorded. */
    public void disconnect(Component reason) {
        disconnectReason = reason;
        if (!player.server.getPlayerList().getPlayers().contains(player)) return;
        player.server.getPlayerList().remove(player);
    }

    public void recordMessage(Component message, boolean overlay) { (overlay ? this.overlay : chat).add(message); }

    public List<Packet<?>> getSentPackets() { return sentPackets; }
    public List<Component> getChat() { return chat; }
    public List<Component> getOverlay() { return overlay; }

    @Nullable
    public Component getDisconnectReason() { return disconnectReason; }
}
