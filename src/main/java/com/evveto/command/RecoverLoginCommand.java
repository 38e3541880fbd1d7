/*
 * Lets an operator reset a player's login registration by name. The UUID comes from the online
 * player list or, for offline players, from the server's profile cache. The reset is written to
 * LoginSavedData and an online player is then disconnected. A name found in neither place fails
 * with no change.
 */
package com.evveto.command;

import com.evveto.data.LoginSavedData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class RecoverLoginCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("recoverlogin")
                .requires(src -> src.hasPermission(2))
                .then(Commands.argument("usuario", StringArgumentType.word())
                        .executes(ctx -> {
                            CommandSourceStack src = ctx.getSource();
                            String username = StringArgumentType.getString(ctx, "usuario");
                            MinecraftServer server = src.getServer();

                            // An online match is resolved from the live player first, and only
                            // when none matches is the profile cache consulted.
                            ServerPlayer online = server.getPlayerList().getPlayerByName(username);
                            UUID uuid;
                            String resolvedName;
                            if (online != null) {
                                uuid = online.getUUID();
                                resolvedName = online.getGameProfile().getName();
                            } else {
                                // getProfileCache can return null, so a missing cache is treated
                                // like an unknown name and leads to the failure below.
                                java.util.Optional<com.mojang.authlib.GameProfile> profile =
                                        server.getProfileCache() != null
                                                ? server.getProfileCache().get(username)
                                                : java.util.Optional.empty();
                                if (profile.isEmpty()) {
                                    src.sendFailure(Component.translatable(
                                            "msg.evveto.recoverlogincommand.001", username));
                                    return 0;
                                }
                                uuid = profile.get().getId();
                                // resolvedName takes the spelling stored in the profile, and the
                                // success message shows it instead of the typed text.
                                resolvedName = profile.get().getName();
                            }

                            LoginSavedData data = LoginSavedData.get(src.getLevel());
                            // The registration is reset before any kick, and the kick happens only
                            // for a player found online; an offline player's record is just reset.
                            data.resetRegistration(uuid);

                            if (online != null) {
                                online.connection.disconnect(
                                        Component.translatable("msg.evveto.recoverlogincommand.002"));
                            }
                            String finalResolvedName = resolvedName;
                            src.sendSuccess(() -> Component.translatable(
                                    "msg.evveto.recoverlogincommand.003",
                                    finalResolvedName), true);
                            return 1;
                        })));
    }
}
