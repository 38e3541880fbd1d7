/*
 * Registers /login <password>, which checks a player's password against LoginSavedData and, on a
 * match, hands the player to EvveTo.completeLogin. The checks run in order: the feature must be
 * enabled, the player must be registered, then the password is compared. The first two checks fail
 * with a message and leave the player connected, while a wrong password disconnects at once.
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

public class LoginCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("login")
                .then(Commands.argument("password", StringArgumentType.word())
                        .executes(ctx -> {
                            CommandSourceStack source = ctx.getSource();
                            // Only a player can log in; any other source makes
                            // getPlayerOrException throw.
                            ServerPlayer player = source.getPlayerOrException();
                            // word() stops at the first space, so a password containing spaces
                            // cannot be entered here.
                            String password = StringArgumentType.getString(ctx, "password");
                            LoginSavedData data = LoginSavedData.get(player.serverLevel());

                            if (!data.isEnabled()) {
                                source.sendFailure(Component.translatable("msg.evveto.logincommand.001").withStyle(ChatFormatting.RED));
                                return 0;
                            }

                            if (!data.isRegistered(player.getUUID())) {
                                source.sendFailure(Component.translatable("msg.evveto.logincommand.002").withStyle(ChatFormatting.RED));
                                return 0;
                            }

                            if (data.checkPassword(player.getUUID(), password)) {
                                player.sendSystemMessage(Component.translatable("msg.evveto.logincommand.003").withStyle(ChatFormatting.GREEN));
                                EvveTo.completeLogin(player, data);
                                return 1;
                            } else {
                                // There is no retry: one wrong password ends the connection, so a
                                // new attempt needs a reconnect.
                                player.connection.disconnect(Component.translatable("msg.evveto.logincommand.004").withStyle(ChatFormatting.RED));
                                return 0;
                            }
                        })));
    }
}
