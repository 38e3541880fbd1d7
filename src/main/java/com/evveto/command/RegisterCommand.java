/*
 * Lets any player, with no permission requirement, set a login password for their own UUID and
 * then be logged in through EvveTo.completeLogin. The password is a single word argument, so it
 * cannot contain spaces.
 */
package com.evveto.command;

import com.evveto.EvveTo;
import com.evveto.data.LoginSavedData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class RegisterCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("register")
                .then(Commands.argument("password", StringArgumentType.word())
                        .executes(ctx -> {
                            CommandSourceStack src = ctx.getSource();
                            // Non-player sources make getPlayerOrException throw, so only players
                            // reach the checks below.
                            ServerPlayer player = src.getPlayerOrException();
                            String password = StringArgumentType.getString(ctx, "password");
                            LoginSavedData data = LoginSavedData.get(player.serverLevel());

                            // Registration is refused while the login system is disabled and for a
                            // UUID that is already registered. Each case returns 0 before any data
                            // is written.
                            if (!data.isEnabled()) {
                                src.sendFailure(Component.translatable("msg.evveto.registercommand.001")
                                        .withStyle(ChatFormatting.RED));
                                return 0;
                            }
                            if (data.isRegistered(player.getUUID())) {
                                src.sendFailure(Component.translatable("msg.evveto.registercommand.002")
                                        .withStyle(ChatFormatting.RED));
                                return 0;
                            }

                            data.register(player.getUUID(), password);
                            player.sendSystemMessage(Component.translatable("msg.evveto.registercommand.003")
                                    .withStyle(ChatFormatting.GREEN));

                            // completeLogin runs after register, so the data it receives already
                            // holds the new entry.
                            EvveTo.completeLogin(player, data);
                            return 1;
                        })));
    }
}
