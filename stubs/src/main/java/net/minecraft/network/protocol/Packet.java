// Stand-in for the game's packet type: packets here are plain value holders recorded by the receiving connection.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
