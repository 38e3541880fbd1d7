/*
 * Registers /maintenance on|off for permission level 2. Turning it on saves the whitelist names
 * and the current enforcement setting into MaintenanceSavedData, empties the whitelist and forces
 * enforcement on. Turning it off reads the names back, re-adds those the profile cache can resolve
 * and restores the earlier enforcement setting. The saved active flag makes the two calls
 * alternate, so a repeated on or off fails without changes.
 */
package com.evveto.command;

import com.evveto.data.MaintenanceSavedData;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.UserWhiteList;
import net.minecraft.server.players.UserWhiteListEntry;

public class MaintenanceCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("maintenance")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("on")
                        .executes(ctx -> setMaintenance(ctx.getSource(), true)))
                .then(Commands.literal("off")
                        .executes(ctx -> setMaintenance(ctx.getSource(), false))));
    }

    private static int setMaintenance(CommandSourceStack src, boolean enable) {
        MinecraftServer server = src.getServer();
        PlayerList playerList = server.getPlayerList();
        UserWhiteList whitelist = playerList.getWhiteList();
        MaintenanceSavedData data = MaintenanceSavedData.get(src.getLevel());

        if (enable) {
            if (data.isActive()) {
                src.sendFailure(Component.translatable("msg.evveto.maintenancecommand.004").withStyle(ChatFormatting.RED));
                return 0;
            }

            // The names are copied before any removal, so the saved list is the full original
            // whitelist.
            List<String> names = new ArrayList<>(List.of(whitelist.getUserList()));
            // State is saved first, so the recorded enforcement flag is the one in effect before
            // setUsingWhiteList(true) below.
            data.begin(names, playerList.isUsingWhitelist());

            GameProfileCache cache = server.getProfileCache();
            for (String name : names) {
                // Without a profile cache no names are removed, but enforcement is still switched
                // on below and the message still reports every saved name.
                if (cache == null) {
                    continue;
                }
                // Removal goes through the cached GameProfile; a name the cache cannot resolve
                // stays on the whitelist.
                cache.get(name).ifPresent(whitelist::remove);
            }

            playerList.setUsingWhiteList(true);
            src.sendSuccess(() -> Component.translatable("msg.evveto.maintenancecommand.001", names.size())
                    .withStyle(ChatFormatting.GREEN), true);
            return 1;
        } else {
            if (!data.isActive()) {
                src.sendFailure(Component.translatable("msg.evveto.maintenancecommand.003").withStyle(ChatFormatting.RED));
                return 0;
            }

            boolean restoreEnforcement = data.wasWhitelistEnforced();
            // end() returns the names that begin() saved.
            List<String> names = data.end();
            GameProfileCache cache = server.getProfileCache();
            int restored = 0;
            for (String name : names) {
                // A name with no cached profile is not re-added, so restored can be smaller than
                // the saved count: with 5 names and 2 unresolved, 3 are restored and reported.
                GameProfile profile = cache != null ? cache.get(name).orElse(null) : null;
                if (profile != null) {
                    whitelist.add(new UserWhiteListEntry(profile));
                    restored++;
                }
            }

            // Enforcement is restored only after the names are back on the list.
            playerList.setUsingWhiteList(restoreEnforcement);
            int restoredFinal = restored;
            src.sendSuccess(() -> Component.translatable("msg.evveto.maintenancecommand.002", restoredFinal)
                    .withStyle(ChatFormatting.GREEN), true);
            return 1;
        }
    }
}
