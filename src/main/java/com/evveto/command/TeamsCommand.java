/*
 * Registers one operator-only command tree under both /teams and /team, with create, delete, join
 * and kick branches. Each branch reads its arguments and calls one mutating method on
 * TeamsSavedData for the source's level. Only when that method returns true does the branch
 * broadcast the team list and send green feedback. A false result returns 0 with red feedback and
 * no broadcast. Create also checks the colour with parseHexColor before touching the saved data.
 */
package com.evveto.command;

import com.evveto.EvveTo;
import com.evveto.data.TeamsSavedData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class TeamsCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Both roots are built by buildRoot, so any change there applies to both names.
        dispatcher.register(buildRoot("teams"));
        dispatcher.register(buildRoot("team"));
    }

    /**
     * hexcolor uses string() instead of word(), and since # is not allowed in an unquoted
     * Brigadier string, a value with # must be quoted; a bare FF8800 needs no quotes. number
     * accepts any int. join and kick use EntityArgument.player(), which must resolve to exactly
     * one online player, or the command fails before it executes.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildRoot(String rootName) {
        return Commands.literal(rootName)
                .requires(src -> src.hasPermission(2))

                // /teams create <teamname> <tag> <hexcolor> <number>
                .then(Commands.literal("create")
                        .then(Commands.argument("teamname", StringArgumentType.word())
                                .then(Commands.argument("tag", StringArgumentType.word())
                                        .then(Commands.argument("hexcolor", StringArgumentType.string())
                                                .then(Commands.argument("number", IntegerArgumentType.integer())
                                                        .executes(TeamsCommand::executeCreate))))))

                // /teams delete <teamname>
                .then(Commands.literal("delete")
                        .then(Commands.argument("teamname", StringArgumentType.word())
                                .executes(TeamsCommand::executeDelete)))

                // /teams join <username> <team>
                .then(Commands.literal("join")
                        .then(Commands.argument("username", EntityArgument.player())
                                .then(Commands.argument("team", StringArgumentType.word())
                                        .executes(TeamsCommand::executeJoin))))

                // /teams kick <username>
                .then(Commands.literal("kick")
                        .then(Commands.argument("username", EntityArgument.player())
                                .executes(TeamsCommand::executeKick)));
    }

    private static int executeCreate(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String teamName = StringArgumentType.getString(ctx, "teamname");
        String tag = StringArgumentType.getString(ctx, "tag");
        String hexInput = StringArgumentType.getString(ctx, "hexcolor");
        int number = IntegerArgumentType.getInteger(ctx, "number");

        // parseHexColor returns -1 on bad input and a six-digit hex colour is never negative, so a
        // negative result alone signals failure.
        int color = parseHexColor(hexInput);
        if (color < 0) {
            src.sendFailure(Component.translatable("msg.evveto.teamscommand.001", hexInput).withStyle(ChatFormatting.RED));
            return 0;
        }

        TeamsSavedData data = TeamsSavedData.get(src.getLevel());
        // Reached only with a valid colour. On false, nothing is broadcast.
        if (!data.createTeam(teamName, tag, color, number)) {
            src.sendFailure(Component.translatable("msg.evveto.teamscommand.002", teamName).withStyle(ChatFormatting.RED));
            return 0;
        }

        EvveTo.broadcastTeams(src.getServer());
        // The feedback shows the colour without its #, so #FF8800 is echoed as FF8800.
        src.sendSuccess(() -> Component.translatable("msg.evveto.teamscommand.003", teamName, tag, hexInput.replace("#", ""), number).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int executeDelete(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String teamName = StringArgumentType.getString(ctx, "teamname");

        TeamsSavedData data = TeamsSavedData.get(src.getLevel());
        if (!data.deleteTeam(teamName)) {
            src.sendFailure(Component.translatable("msg.evveto.teamscommand.004", teamName).withStyle(ChatFormatting.RED));
            return 0;
        }

        EvveTo.broadcastTeams(src.getServer());
        src.sendSuccess(() -> Component.translatable("msg.evveto.teamscommand.005", teamName).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int executeJoin(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        // Throws CommandSyntaxException when no online player matches, so an offline player cannot
        // be added by name.
        ServerPlayer target = EntityArgument.getPlayer(ctx, "username");
        String teamName = StringArgumentType.getString(ctx, "team");

        TeamsSavedData data = TeamsSavedData.get(src.getLevel());
        // The member is stored by UUID together with the current scoreboard name. On failure this
        // branch sends the same message key as a failed delete, with the team name.
        if (!data.addMember(teamName, target.getUUID(), target.getScoreboardName())) {
            src.sendFailure(Component.translatable("msg.evveto.teamscommand.004", teamName).withStyle(ChatFormatting.RED));
            return 0;
        }

        EvveTo.broadcastTeams(src.getServer());
        src.sendSuccess(() -> Component.translatable("msg.evveto.teamscommand.006", target.getScoreboardName(), teamName).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int executeKick(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "username");

        TeamsSavedData data = TeamsSavedData.get(src.getLevel());
        // Kick takes no team name, because removeMember works from the UUID alone. A false result
        // reports the player's name.
        if (!data.removeMember(target.getUUID())) {
            src.sendFailure(Component.translatable("msg.evveto.teamscommand.007", target.getScoreboardName()).withStyle(ChatFormatting.RED));
            return 0;
        }

        EvveTo.broadcastTeams(src.getServer());
        src.sendSuccess(() -> Component.translatable("msg.evveto.teamscommand.008", target.getScoreboardName()).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * Strips one leading #, requires exactly six remaining characters and parses them as base 16,
     * returning -1 on any failure. For example, "#FF8800" becomes "FF8800", which parses to
     * 0xFF8800 = 16746496, while "#FFF" fails the length check. parseInt also accepts a leading
     * minus, so "-FFFFF" parses to a negative value, and the caller rejects it by its sign.
     */
    private static int parseHexColor(String input) {
        String hex = input.startsWith("#") ? input.substring(1) : input;
        if (hex.length() != 6) return -1;
        try {
            return Integer.parseInt(hex, 16);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
