package com.evveto.menu;

import com.evveto.EvveTo;
import com.evveto.data.LootboxSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Config menu of a lootbox: its 15 reward slots (5x3) and the player's inventory. On the server
 * the slots are filled from the box's LootboxSavedData config and every change is written back
 * there and saved. The day is set apart, by the screen's field.
 */
public class LootboxMenu extends AbstractContainerMenu {
    public static final int SLOT_COUNT = LootboxSavedData.SLOTS;

    private final BlockPos pos;
    private final SimpleContainer rewards = new SimpleContainer(SLOT_COUNT);

    /** Constructor de cliente: lee la posición del lootbox desde el buffer de red. */
    public LootboxMenu(int containerId, Inventory playerInventory, FriendlyByteBuf buf) {
        this(containerId, playerInventory, buf.readBlockPos());
    }

    public LootboxMenu(int containerId, Inventory playerInventory, BlockPos pos) {
        super(EvveTo.LOOTBOX_MENU.get(), containerId);
        this.pos = pos;

        if (playerInventory.player.level() instanceof ServerLevel serverLevel) {
            LootboxSavedData data = LootboxSavedData.get(serverLevel);
            LootboxSavedData.Config config = data.get(pos);
            for (int i = 0; i < SLOT_COUNT; i++) {
                rewards.setItem(i, config.items[i]);
            }
            // Listener added after filling, so opening alone saves nothing.
            rewards.addListener(container -> {
                for (int i = 0; i < SLOT_COUNT; i++) {
                    config.items[i] = container.getItem(i);
                }
                data.markDirty();
            });
        }

        // Recompensas 5x3
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 5; col++) {
                this.addSlot(new Slot(rewards, col + row * 5, 43 + col * 18, 18 + row * 18));
            }
        }
        // Inventario principal del jugador (3 filas × 9) y hotbar
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 85 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(playerInventory, col, 8 + col * 18, 143));
        }
    }

    public BlockPos getPos() {
        return pos;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack stackInSlot = slot.getItem();
            result = stackInSlot.copy();
            if (index < SLOT_COUNT) {
                if (!this.moveItemStackTo(stackInSlot, SLOT_COUNT, this.slots.size(), true)) {
                    return ItemStack.EMPTY;
                }
            } else if (!this.moveItemStackTo(stackInSlot, 0, SLOT_COUNT, false)) {
                return ItemStack.EMPTY;
            }
            if (stackInSlot.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }
        return result;
    }

    /** Valid within 8 blocks of the box. */
    @Override
    public boolean stillValid(Player player) {
        return player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0;
    }
}
