// Stand-in for the game's packet direction.
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND, CLIENTBOUND;

    public boolean isServerbound() { return this == SERVERBOUND; }

    public boolean isClientbound() { return this == CLIENTBOUND; }

    public PacketFlow getOpposite() { return this == SERVERBOUND ? CLIENTBOUND : SERVERBOUND; }
}
