package com.evveto.command;

import com.evveto.EvveTo;
import com.evveto.data.SpawnProtectionSavedData;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * /setspawnprotection <x1> <z1> <x2> <z2> sets the spawn protection box (corners in any order,
 * inclusive, every height); /setspawnprotection clear removes it. Every player gets the new box.
 */
public class SetSpawnProtectionCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(BoxCommand.create("setspawnprotection", SpawnProtectionSavedData::get,
                src -> PacketDistributor.sendToAllPlayers(
                        EvveTo.buildSyncSpawnProtectionPayload(SpawnProtectionSavedData.get(src.getLevel())))));
    }
}
