package com.evveto.item;

import com.evveto.client.ClientOpenScreens;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Andrea's cookie box: using it opens the box screen on the client, where each choice is a
 * request to the server. The server does nothing on use.
 */
public class CajaDeGalletasItem extends Item {
    public CajaDeGalletasItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide()) {
            ClientOnly.open();
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }

    /** Kept apart so the client screen classes are only loaded on the client. */
    private static class ClientOnly {
        private static void open() {
            ClientOpenScreens.openCajaDeGalletas();
        }
    }
}
