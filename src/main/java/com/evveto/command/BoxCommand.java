package com.evveto.command;

import com.evveto.data.BoxSavedData;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/**
 * The shape of the box commands: /NAME <x1> <z1> <x2> <z2> sets the box (corners in any order,
 * inclusive, every height), /NAME clear removes it; op2. Messages are msg.evveto.NAMEcommand.001
 * (set, with the sorted corners) and .002 (cleared).
 */
final class BoxCommand {

    private BoxCommand() {
    }

    static LiteralArgumentBuilder<CommandSourceStack> create(String name, Function<ServerLevel, BoxSavedData> box,
                                                             Consumer<CommandSourceStack> afterChange) {
        String key = "msg.evveto." + name + "command.";
        return Commands.literal(name)
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("clear")
                        .executes(ctx -> {
                            box.apply(ctx.getSource().getLevel()).clear();
                            afterChange.accept(ctx.getSource());
                            ctx.getSource().sendSuccess(() -> Component.translatable(key + "002")
                                    .withStyle(ChatFormatting.YELLOW), true);
                            return 1;
                        }))
                .then(Commands.argument("x1", IntegerArgumentType.integer())
                        .then(Commands.argument("z1", IntegerArgumentType.integer())
                                .then(Commands.argument("x2", IntegerArgumentType.integer())
                                        .then(Commands.argument("z2", IntegerArgumentType.integer())
                                                .executes(ctx -> {
                                                    BoxSavedData data = box.apply(ctx.getSource().getLevel());
                                                    data.setBox(IntegerArgumentType.getInteger(ctx, "x1"),
                                                            IntegerArgumentType.getInteger(ctx, "z1"),
                                                            IntegerArgumentType.getInteger(ctx, "x2"),
                                                            IntegerArgumentType.getInteger(ctx, "z2"));
                                                    afterChange.accept(ctx.getSource());
                                                    ctx.getSource().sendSuccess(() -> Component.translatable(key + "001",
                                                            data.getMinX(), data.getMinZ(), data.getMaxX(), data.getMaxZ())
                                                            .withStyle(ChatFormatting.GREEN), true);
                                                    return 1;
                                                })))));
    }
}
