// Stand-in for the game's entry of a stored user list (whitelist, bans, ops).
package net.minecraft.server.players;

import javax.annotation.Nullable;

public abstract class StoredUserEntry<T> {
    @Nullable private final T user;

    public StoredUserEntry(@Nullable T user) { this.user = user; }

    @Nullable
    public T getUser() { return user; }
}
