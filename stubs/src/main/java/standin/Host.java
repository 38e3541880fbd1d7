// Stand-in host glue: where the stand-in game keeps the running server and the mod bus.
package standin;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.IEventBus;

public final class Host {
    /** The running integrated server, or null before start / after stop. */
    public static MinecraftServer server;
    /** The mod event bus that the loader built for the mod. */
    public static IEventBus modBus;
    /** Filled by the client side: opens the screen for a menu the local player opened (client copy of the menu, title). */
    public static java.util.function.BiConsumer<net.minecraft.world.inventory.AbstractContainerMenu, net.minecraft.network.chat.Component> onClientMenuOpened;
    /** Filled by the client side: the local player's client-side inventory (for the client copy of a menu). */
    public static java.util.function.Supplier<net.minecraft.world.entity.player.Inventory> clientInventory;
    /** Filled by the client side: the server closed the local player's menu. */
    public static Runnable onClientMenuClosed;

    private Host() {
    }
}
