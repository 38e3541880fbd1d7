package com.evveto.command;

import com.evveto.EvveTo;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * /finalpvp on starts the final PvP (PvP on, splash and the final-duel music on repeat);
 * /finalpvp off ends it and stops the music.
 */
public class FinalPvPCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("finalpvp")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("on")
                        .executes(ctx -> {
                            EvveTo.activateFinalPvP(ctx.getSource().getServer());
                            ctx.getSource().sendSuccess(() -> Component.translatable("msg.evveto.finalpvpcommand.001")
                                    .withStyle(ChatFormatting.RED), true);
                            return 1;
                        }))
                .then(Commands.literal("off")
                        .executes(ctx -> {
                            EvveTo.deactivateFinalPvP(ctx.getSource().getServer());
                            ctx.getSource().sendSuccess(() -> Component.translatable("msg.evveto.finalpvpcommand.002")
                                    .withStyle(ChatFormatting.GREEN), true);
                            return 1;
                        })));
    }
}
