/*
 * Implements /sit as a toggle with no permission check. The first use spawns a hidden,
 * invulnerable, gravity-free minecart at the player's position and forces the player onto it. A
 * second use while riding that cart dismounts the player and discards the cart. SIT_CART_TAG in
 * the cart's persistent data is what separates a sit cart from an ordinary minecart.
 */
package com.evveto.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.Minecart;

public class SitCommand {

    /**
     * Public so that other code can recognise sit carts by the same key.
     */
    public static final String SIT_CART_TAG = "evveto_sit_cart";

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("sit")
                        .executes(SitCommand::execute)
        );
    }

    private static int execute(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();

        // Si ya está sentado en el minecart de sit, desmontarse
        Entity vehicle = player.getVehicle();
        // Only a cart carrying the tag counts, so an ordinary minecart falls through to the
        // failure below. The cart is discarded after dismounting, so no empty seat is left in the
        // level.
        if (vehicle instanceof Minecart cart && cart.getPersistentData().getBoolean(SIT_CART_TAG)) {
            player.stopRiding();
            cart.discard();
            ctx.getSource().sendSuccess(() -> Component.translatable("msg.evveto.sitcommand.001"), false);
            return 1;
        }

        // Si está en cualquier otra entidad, no hacer nada
        if (player.getVehicle() != null) {
            ctx.getSource().sendFailure(Component.translatable("msg.evveto.sitcommand.002"));
            return 0;
        }

        ServerLevel level = player.serverLevel();

        // Crear minecart invisible e invencible
        Minecart seat = new Minecart(EntityType.MINECART, level);
        seat.setPos(player.getX(), player.getY(), player.getZ());
        seat.setInvisible(true);
        seat.setInvulnerable(true);
        seat.setNoGravity(true);
        seat.getPersistentData().putBoolean(SIT_CART_TAG, true);
        // The cart is added to the level before the player mounts it, and the true flag passed to
        // startRiding forces the mount.
        level.addFreshEntity(seat);

        // Montar al jugador forzando la montura
        player.startRiding(seat, true);

        ctx.getSource().sendSuccess(() -> Component.translatable("msg.evveto.sitcommand.003"), false);
        return 1;
    }
}
