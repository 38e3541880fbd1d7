package com.evveto.command;

import com.evveto.EvveTo;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * /phase2test [player] starts the boss's phase-2 intro at once, whatever its health, for the
 * sender or the given player. A boss already in phase 2 is left alone.
 */
public class Phase2TestCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("phase2test")
                .requires(src -> src.hasPermission(2))
                .executes(ctx -> run(ctx.getSource(), ctx.getSource().getPlayerOrException()))
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> run(ctx.getSource(), EntityArgument.getPlayer(ctx, "player")))));
    }

    private static int run(CommandSourceStack src, ServerPlayer boss) {
        EvveTo.forcePhase2Intro(boss);
        src.sendSuccess(() -> Component.translatable("msg.evveto.phase2testcommand.001", boss.getName().getString()), true);
        return 1;
    }
}
