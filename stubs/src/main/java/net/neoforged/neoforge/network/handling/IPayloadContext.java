// Stand-in for the loader's payload context: the player on the receiving side and the direction.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** On the server the sending ServerPlayer; on the client the local player. */
    Player player();

    PacketFlow flow();

    /** Runs the task at once (one thread holds the server and the client here). */
    default CompletableFuture<Void> enqueueWork(Runnable task) {
        try {
            task.run();
            return CompletableFuture.completedFuture(null);
        } catch (RuntimeException e) {
            return CompletableFuture.failedFuture(e);
        }
    }
}
