// Stand-in for the game's command manager: the dispatcher, running a typed command, and the two game commands
// that the mod's jobs need from the start (/whitelist and /xp).
package net.minecraft.commands;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.UserWhiteListEntry;

/**
 * Registers only /whitelist add and remove and /xp add <player> <amount> levels. The game
 * registers every vanilla command, along with their other subcommands.
 */
public class Commands {

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        dispatcher.register(literal("whitelist").requires(s -> s.hasPermission(3))
                .then(literal("add").then(argument("name", StringArgumentType.word()).executes(c -> whitelist(c, true))))
                .then(literal("remove").then(argument("name", StringArgumentType.word()).executes(c -> whitelist(c, false)))));
        dispatcher.register(literal("xp").requires(s -> s.hasPermission(2))
                .then(literal("add").then(argument("target", EntityArgument.player())
                        .then(argument("amount", IntegerArgumentType.integer()).then(literal("levels").executes(c -> {
                            ServerPlayer target = EntityArgument.getPlayer(c, "target");
                            target.giveExperienceLevels(IntegerArgumentType.getInteger(c, "amount"));
                            // The game reports "Gave N experience levels to X"; this stub reports
                            // the player's resulting level instead.
                            c.getSource().sendSuccess(() -> Component.literal(target.getScoreboardName() + " is at level " + target.experienceLevel), true);
                            return 1;
                        }))))));
    }

    private static int whitelist(CommandContext<CommandSourceStack> c, boolean add) {
        String name = StringArgumentType.getString(c, "name");
        PlayerList players = c.getSource().getServer().getPlayerList();
        // The name is resolved to a profile, which the cache then keeps.
        GameProfile profile = c.getSource().getServer().getProfileCache().get(name)
                .orElse(new GameProfile(PlayerList.offlineUUID(name), name));
        // When the cache has no profile for the name, an offline-UUID profile is made and cached
        // here. The game's whitelist command fails on names it cannot resolve.
        c.getSource().getServer().getProfileCache().add(profile);
        // The game fails when the name is already on, or missing from, the list. This stub adds or
        // removes regardless and always reports success.
        if (add) players.getWhiteList().add(new UserWhiteListEntry(profile));
        else players.getWhiteList().remove(profile);
        c.getSource().sendSuccess(() -> Component.literal((add ? "Added " : "Removed ") + name + (add ? " to" : " from") + " the whitelist"), true);
        return 1;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** Runs a command typed with or without its leading slash; errors reach the source as failures. Returns the result, 0 on failure. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        return performCommand(source, command.startsWith("/") ? command.substring(1) : command);
    }

    public int performCommand(CommandSourceStack source, String command) {
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
            return 0;
        }
    }
}
