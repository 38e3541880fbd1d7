/*
 * Registers /setspawnvillage for permission level 2, where three integer arguments become one
 * BlockPos. set stores it as the home village together with the dimension of the level the command
 * runs in, resends waypoints to all players, and confirms with the coordinates. No range check is
 * made on the numbers.
 */
package com.evveto.command;

import com.evveto.EvveTo;
import com.evveto.data.HomeVillageSavedData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * /setspawnvillage <x> <y> <z> sets the home village at that block of the sender's dimension. Every
 * player's waypoints are resent, since the village is the first one.
 */
public class SetSpawnVillageCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // For example, /setspawnvillage 100 64 -200 reaches set with BlockPos(100, 64, -200); any
        // integers parse.
        dispatcher.register(Commands.literal("setspawnvillage")
                .requires(src -> src.hasPermission(2))
                .then(Commands.argument("x", IntegerArgumentType.integer())
                        .then(Commands.argument("y", IntegerArgumentType.integer())
                                .then(Commands.argument("z", IntegerArgumentType.integer())
                                        .executes(ctx -> set(ctx.getSource(), new BlockPos(
                                                IntegerArgumentType.getInteger(ctx, "x"),
                                                IntegerArgumentType.getInteger(ctx, "y"),
                                                IntegerArgumentType.getInteger(ctx, "z"))))))));
    }

    private static int set(CommandSourceStack src, BlockPos pos) {
        // The dimension comes from the sender's level, so running the command from the Nether
        // stores a Nether target even though the data lives in overworld storage.
        HomeVillageSavedData.get(src.getLevel()).setTarget(src.getLevel().dimension(), pos);
        // This is called after the store, so the resent waypoints follow the target just set.
        EvveTo.broadcastWaypoints(src.getServer());
        src.sendSuccess(() -> Component.translatable("msg.evveto.setspawnvillagecommand.001",
                pos.getX(), pos.getY(), pos.getZ()).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }
}
