/*
 * Opens a storage menu when the item is used and shows, in the tooltip, how many filled stacks the
 * item's container component holds. use() builds a SacoExtremoMenu from the container id and
 * player inventory on the server only. appendHoverText reads DataComponents.CONTAINER on its own,
 * so it works on any stack.
 */
package com.evveto.item;

import com.evveto.menu.SacoExtremoMenu;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;

/**
 * Saco Extremo: item que al usarse (clic derecho) abre un inventario de
 * 15 slots. El tooltip cuenta los items guardados en el componente
 * DataComponents.CONTAINER del ItemStack.
 */
public class SacoExtremoItem extends Item {
    public SacoExtremoItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The menu is opened only on the server side; the client just reports the use.
        if (!level.isClientSide()) {
            player.openMenu(new SimpleMenuProvider(
                    (containerId, playerInventory, p) -> new SacoExtremoMenu(containerId, playerInventory),
                    Component.translatable("container.evveto.saco_extremo")));
        }
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server, and the same stack
        // is returned, so using the item never uses it up.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag tooltipFlag) {
        // A stack with no container component counts as empty contents instead of null, so the
        // count starts at zero.
        ItemContainerContents contents = stack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
        int used = 0;
        // This counts occupied slots, not items: one slot of 64 and one of 3 give used = 2.
        for (ItemStack ignored : contents.nonEmptyItems()) {
            used++;
        }
        if (used > 0) {
            // The capacity 15 is a fixed literal here and is not read from the menu.
            tooltip.add(Component.translatable(
                    "item.evveto.saco_extremo.contents", used, 15)
                    .withStyle(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.translatable("item.evveto.saco_extremo.empty")
                    .withStyle(ChatFormatting.GRAY));
        }
    }
}
