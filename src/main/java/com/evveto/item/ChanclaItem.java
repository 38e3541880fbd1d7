package com.evveto.item;

import com.evveto.EvveTo;
import com.evveto.entity.ChanclaProjectile;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Chancla Castigadora: thrown at whoever has Decepción de tus mayores. The projectile homes in on
 * that player; with nobody to punish the throw is refused and the chancla kept.
 */
public class ChanclaItem extends Item {
    /** Same speed the projectile keeps while it flies. */
    private static final float FLIGHT_SPEED = 1.4F;

    public ChanclaItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide()) {
            return InteractionResultHolder.success(stack);
        }
        ServerPlayer target = EvveTo.findAnyPlayerWithDecepcion(level.getServer());
        if (target == null) {
            return InteractionResultHolder.fail(stack);
        }
        // The projectile carries one chancla, which it gives back to the thrower on impact.
        ChanclaProjectile chancla = new ChanclaProjectile(level, player, target, stack.copyWithCount(1));
        chancla.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, FLIGHT_SPEED, 1.0F);
        level.addFreshEntity(chancla);
        stack.shrink(1);
        return InteractionResultHolder.consume(stack);
    }
}
