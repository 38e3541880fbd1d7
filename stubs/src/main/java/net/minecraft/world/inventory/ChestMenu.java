// Stand-in for the game's chest menu: rows x 9 container slots above the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int containerRows;

    public ChestMenu(MenuType<?> type, int containerId, Inventory playerInventory, Container container, int rows) {
        super(type, containerId);
        checkContainerSize(container, rows * 9);
        this.container = container;
        this.containerRows = rows;
        container.startOpen(playerInventory.player);
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 9; col++) addSlot(new Slot(container, col + row * 9, 8 + col * 18, 18 + row * 18));
        }
        int offset = (rows - 4) * 18;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 103 + row * 18 + offset));
        }
        for (int col = 0; col < 9; col++) addSlot(new Slot(playerInventory, col, 8 + col * 18, 161 + offset));
    }

    /**
     * There are no two-, four- or five-row factories or menu types here, unlike the game.
     */
    public static ChestMenu oneRow(int id, Inventory inv) { return new ChestMenu(MenuType.GENERIC_9x1, id, inv, new SimpleContainer(9), 1); }

    public static ChestMenu threeRows(int id, Inventory inv) { return threeRows(id, inv, new SimpleContainer(27)); }

    public static ChestMenu threeRows(int id, Inventory inv, Container container) { return new ChestMenu(MenuType.GENERIC_9x3, id, inv, container, 3); }

    public static ChestMenu sixRows(int id, Inventory inv) { return sixRows(id, inv, new SimpleContainer(54)); }

    public static ChestMenu sixRows(int id, Inventory inv, Container container) { return new ChestMenu(MenuType.GENERIC_9x6, id, inv, container, 6); }

    @Override
    public boolean stillValid(Player player) { return container.stillValid(player); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot.hasItem()) {
            ItemStack stack = slot.getItem();
            result = stack.copy();
            int chestSlots = containerRows * 9;
            if (index < chestSlots) {
                if (!moveItemStackTo(stack, chestSlots, slots.size(), true)) return ItemStack.EMPTY;
            } else if (!moveItemStackTo(stack, 0, chestSlots, false)) {
                return ItemStack.EMPTY;
            }
            if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
            else slot.setChanged();
        }
        return result;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        container.stopOpen(player);
    }

    public Container getContainer() { return container; }

    public int getRowCount() { return containerRows; }
}
