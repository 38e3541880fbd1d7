package com.evveto.command;

import com.evveto.EvveTo;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Test tools for the boss's key minigames, run on the sender: /qtetest qte start|stop loops the
 * W/A/S/D QTE, /qtetest mash start|stop runs the space mash.
 */
public class QteTestCommand {

    private static final String[] KEYS = {
            "msg.evveto.qtetestcommand.001", "msg.evveto.qtetestcommand.002",
            "msg.evveto.qtetestcommand.003", "msg.evveto.qtetestcommand.004"};

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("qtetest")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("qte")
                        .then(Commands.literal("start").executes(ctx -> run(ctx.getSource(), 0)))
                        .then(Commands.literal("stop").executes(ctx -> run(ctx.getSource(), 1))))
                .then(Commands.literal("mash")
                        .then(Commands.literal("start").executes(ctx -> run(ctx.getSource(), 2)))
                        .then(Commands.literal("stop").executes(ctx -> run(ctx.getSource(), 3)))));
    }

    /** action: 0 QTE start, 1 QTE stop, 2 mash start, 3 mash stop; the message key follows it. */
    private static int run(CommandSourceStack src, int action) throws CommandSyntaxException {
        ServerPlayer player = src.getPlayerOrException();
        switch (action) {
            case 0 -> EvveTo.startQteTest(player);
            case 1 -> EvveTo.stopQteTest(player);
            case 2 -> EvveTo.startSpaceMashTest(player);
            default -> EvveTo.stopSpaceMashTest(player);
        }
        src.sendSuccess(() -> Component.translatable(KEYS[action]), false);
        return 1;
    }
}
