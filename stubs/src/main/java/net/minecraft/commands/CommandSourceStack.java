// Stand-in for the game's command source (who runs a command: a player or the console).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final Vec2 rotation;
    private final int permissionLevel;
    private final String textName;
    @Nullable private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Vec2 rotation, int permissionLevel,
                              String textName, @Nullable Entity entity, boolean silent) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.rotation = rotation;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.entity = entity;
        this.silent = silent;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return position; }
    public Vec2 getRotation() { return rotation; }

    @Nullable
    public Entity getEntity() { return entity; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /**
     * broadcastToAdmins is ignored; the game also sends the message to operators when it is set.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        if (!silent) sendMessage(message.get());
    }

    public void sendFailure(Component message) {
        if (!silent) sendMessage(message.copy().withStyle(net.minecraft.ChatFormatting.RED));
    }

    /**
     * Routed by the entity alone, so a non-player entity gets no output; the game sends through a
     * separate output source.
     */
    private void sendMessage(Component message) {
        if (entity instanceof ServerPlayer p) p.sendSystemMessage(message);
        else if (entity == null) server.sendSystemMessage(message);
    }
}
