package com.evveto.item;

import com.evveto.network.PabloBossBlockThrowRequestPayload;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Pablo boss attack 1: block throw. The use is sent from the client as a request; the server
 * checks the role and throws the block along the boss's look.
 */
public class PabloBossBlockThrowItem extends Item {
    public PabloBossBlockThrowItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide()) {
            PacketDistributor.sendToServer(new PabloBossBlockThrowRequestPayload());
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }
}
