package com.evveto.command;

import com.evveto.EvveTo;
import com.evveto.network.SyncCoinsPayload;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * /coins get|set|add <player> [amount]: reads or changes a player's bank coins (the COINS
 * attachment). Coins never go below 0; the player's client is told the new amount.
 */
public class CoinsCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("coins")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("get")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> {
                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                    int coins = target.getData(EvveTo.COINS.get());
                                    ctx.getSource().sendSuccess(() -> Component.translatable("msg.evveto.coinscommand.001",
                                            target.getName().getString(), coins), false);
                                    return coins;
                                })))
                .then(Commands.literal("set")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("amount", IntegerArgumentType.integer(0))
                                        .executes(ctx -> setCoins(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"),
                                                IntegerArgumentType.getInteger(ctx, "amount"))))))
                .then(Commands.literal("add")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("amount", IntegerArgumentType.integer())
                                        .executes(ctx -> {
                                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                            int current = target.getData(EvveTo.COINS.get());
                                            return setCoins(ctx.getSource(), target,
                                                    current + IntegerArgumentType.getInteger(ctx, "amount"));
                                        })))));
    }

    private static int setCoins(CommandSourceStack src, ServerPlayer target, int amount) {
        int coins = Math.max(0, amount);
        target.setData(EvveTo.COINS.get(), coins);
        PacketDistributor.sendToPlayer(target, new SyncCoinsPayload(coins));
        src.sendSuccess(() -> Component.translatable("msg.evveto.coinscommand.002",
                target.getName().getString(), coins).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }
}
