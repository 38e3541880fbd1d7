// Stand-in for the game's packet direction.
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND, CLIENTBOUND;

    public boolean isServerbound() { return this == SERVERBOUND; }

}
