/*
 * Adds /resetpabloanim, which delegates the reset to EvveTo.forceResetAllPabloAnimStates and
 * reports the count that call returns.
 */
package com.evveto.command;

import com.evveto.EvveTo;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * Comando administrativo para forzar un reset de los estados de animación de Pablo. Solo OPs nivel 2.
 */
public class ResetPabloAnimCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("resetpabloanim")
                .requires(src -> src.hasPermission(2))
                .executes(ctx -> {
                    // The returned count goes into the confirmation, which the true flag also
                    // echoes to other operators. The command returns 1 even when the count is 0.
                    int cleared = EvveTo.forceResetAllPabloAnimStates(ctx.getSource().getServer());
                    ctx.getSource().sendSuccess(
                            () -> Component.literal("Animaciones de Pablo reseteadas (" + cleared + " en curso)."),
                            true);
                    return 1;
                }));
    }
}
