// Stand-in for the game's ban list entry.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.Date;
import javax.annotation.Nullable;

/**
 * Unlike the game's ban entry, this stub has no way to read or write itself as JSON.
 */
public class UserBanListEntry extends StoredUserEntry<GameProfile> {
    private final Date created;
    private final String source;
    @Nullable private final Date expires;
    private final String reason;

    public UserBanListEntry(GameProfile profile, @Nullable Date created, @Nullable String source, @Nullable Date expires, @Nullable String reason) {
        super(profile);
        this.created = created == null ? new Date() : created;
        this.source = source == null ? "(Unknown)" : source;
        this.expires = expires;
        this.reason = reason == null ? "Banned by an operator." : reason;
    }

    public Date getCreated() { return created; }
    public String getSource() { return source; }
    @Nullable public Date getExpires() { return expires; }
    public String getReason() { return reason; }

    public boolean hasExpired() { return expires != null && expires.before(new Date()); }
}
