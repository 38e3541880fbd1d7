// Stand-in host glue: where the stand-in game keeps the running server and the mod bus.
package standin;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.IEventBus;

public final class Host {
    /** The running integrated server, or null before start / after stop. */
    public static MinecraftServer server;
    /** The mod event bus that the loader built for the mod. */
    public static IEventBus modBus;

    private Host() {
    }
}
