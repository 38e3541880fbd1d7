package com.evveto.command;

import com.evveto.EvveTo;
import com.evveto.data.DungeonProtectionSavedData;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;

/**
 * /setdungeonprotection <x1> <z1> <x2> <z2> sets the dungeon box (corners in any order,
 * inclusive, every height); /setdungeonprotection clear removes it. The núcleo sidebar is refreshed for every player.
 */
public class SetDungeonProtectionCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(BoxCommand.create("setdungeonprotection", DungeonProtectionSavedData::get,
                src -> EvveTo.refreshDungeonNucleoList(src.getServer())));
    }
}
