package com.evveto;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;
import standin.Network;

/** Base of the tests: the stand-in host started on a fresh world folder, driven through its player actions. */
public abstract class ModTest {
    @TempDir
    protected Path world;
    protected MinecraftServer server;

    @BeforeEach
    void startHost() {
        Network.localPlayer = null;
        Network.clearRecords();
        server = Host.start(world);
        // No natural spawns unless a test asks for them: they would put random mobs in every test.
        server.getGameRules().getRule(GameRules.RULE_DOMOBSPAWNING).set(false, server);
    }

    @AfterEach
    void stopHost() {
        if (Host.server != null) Host.server.stop();
    }

    protected ServerPlayer join(String name) {
        return Host.join(name);
    }

    /** Joins a player and makes them an operator (permission 2 and above). */
    protected ServerPlayer joinOp(String name) {
        ServerPlayer p = Host.join(name);
        server.getPlayerList().op(p.getGameProfile());
        return p;
    }

    protected void cmd(ServerPlayer player, String command) {
        Host.command(player, command);
    }

    protected void tick(int ticks) {
        Host.tick(ticks);
    }

    /** Every chat line the player received, as getString() gives it. */
    protected List<String> chat(ServerPlayer player) {
        return player.connection.getChat().stream().map(Component::getString).toList();
    }

    protected String lastChat(ServerPlayer player) {
        List<String> lines = chat(player);
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
    }

    /** The payloads of a type that the player received, oldest first. */
    protected <T> List<T> received(ServerPlayer player, Class<T> type) {
        return Network.received(player.getUUID(), type);
    }
}
