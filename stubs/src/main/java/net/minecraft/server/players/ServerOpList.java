// Stand-in for the game's operator list.
package net.minecraft.server.players;

public class ServerOpList extends StoredUserList<ServerOpListEntry> {
}
