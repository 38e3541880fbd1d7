/*
 * Provides the operator-only /questedit on|off command. It stores a per-player quest edit flag as
 * data attached to the executing player and sends the same value to that player's client in a
 * SyncQuestEditModePayload.
 */
package com.evveto.command;

import com.evveto.EvveTo;
import com.evveto.network.SyncQuestEditModePayload;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public class QuestEditCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("questedit")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("on")
                        .executes(ctx -> setEnabled(ctx.getSource(), true)))
                .then(Commands.literal("off")
                        .executes(ctx -> setEnabled(ctx.getSource(), false))));
    }

    /**
     * getPlayerOrException throws when the source is not a player, such as the console, so the
     * flag is only set on the calling player. The server-side value is written before the payload
     * carrying it is sent.
     */
    private static int setEnabled(CommandSourceStack src, boolean value) throws CommandSyntaxException {
        ServerPlayer player = src.getPlayerOrException();
        player.setData(EvveTo.QUEST_EDIT_MODE.get(), value);
        PacketDistributor.sendToPlayer(player, new SyncQuestEditModePayload(value));
        src.sendSuccess(() -> value
                ? Component.translatable("msg.evveto.questeditcommand.001")
                : Component.translatable("msg.evveto.questeditcommand.002"), true);
        return 1;
    }
}
