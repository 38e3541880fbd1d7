package com.evveto.command;

import com.evveto.EvveTo;
import com.evveto.data.DungeonProtectionSavedData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * /setdungeonprotection <x1> <z1> <x2> <z2> sets the dungeon box (corners in any order,
 * inclusive, every height); /setdungeonprotection clear removes it. The núcleo sidebar is refreshed for every player.
 */
public class SetDungeonProtectionCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("setdungeonprotection")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("clear")
                        .executes(ctx -> {
                            DungeonProtectionSavedData.get(ctx.getSource().getLevel()).clear();
                            afterChange(ctx.getSource());
                            ctx.getSource().sendSuccess(() -> Component.translatable("msg.evveto.setdungeonprotectioncommand.002")
                                    .withStyle(ChatFormatting.YELLOW), true);
                            return 1;
                        }))
                .then(Commands.argument("x1", IntegerArgumentType.integer())
                        .then(Commands.argument("z1", IntegerArgumentType.integer())
                                .then(Commands.argument("x2", IntegerArgumentType.integer())
                                        .then(Commands.argument("z2", IntegerArgumentType.integer())
                                                .executes(ctx -> {
                                                    DungeonProtectionSavedData data = DungeonProtectionSavedData.get(ctx.getSource().getLevel());
                                                    data.setBox(IntegerArgumentType.getInteger(ctx, "x1"),
                                                            IntegerArgumentType.getInteger(ctx, "z1"),
                                                            IntegerArgumentType.getInteger(ctx, "x2"),
                                                            IntegerArgumentType.getInteger(ctx, "z2"));
                                                    afterChange(ctx.getSource());
                                                    ctx.getSource().sendSuccess(() -> Component.translatable(
                                                            "msg.evveto.setdungeonprotectioncommand.001",
                                                            data.getMinX(), data.getMinZ(), data.getMaxX(), data.getMaxZ())
                                                            .withStyle(ChatFormatting.GREEN), true);
                                                    return 1;
                                                }))))));
    }

    private static void afterChange(CommandSourceStack src) {
        EvveTo.refreshDungeonNucleoList(src.getServer());
    }
}
