/*
 * Registers /setlogin for permission level 2, with an on branch and an off branch that each call
 * setEnabled with a fixed flag. setEnabled stores that flag in LoginSavedData, then reports the
 * new state to the sender and, through the logging flag, to other operators.
 */
package com.evveto.command;

import com.evveto.data.LoginSavedData;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * /setlogin on|off turns the login gate on or off. It applies to players who join afterwards;
 * players already online are left as they are.
 */
public class SetLoginCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("setlogin")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("on")
                        .executes(ctx -> setEnabled(ctx.getSource(), true)))
                .then(Commands.literal("off")
                        .executes(ctx -> setEnabled(ctx.getSource(), false))));
    }

    private static int setEnabled(CommandSourceStack src, boolean enabled) {
        // The saved data is looked up through the sender's level, and the flag is stored before
        // any message is sent.
        LoginSavedData.get(src.getLevel()).setEnabled(enabled);
        // Green confirms on and yellow confirms off; passing true also broadcasts the message to
        // other operators.
        src.sendSuccess(() -> enabled
                ? Component.translatable("msg.evveto.setlogincommand.001").withStyle(ChatFormatting.GREEN)
                : Component.translatable("msg.evveto.setlogincommand.002").withStyle(ChatFormatting.YELLOW), true);
        return 1;
    }
}
