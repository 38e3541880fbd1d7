package com.evveto.menu;

import com.evveto.EvveTo;
import com.evveto.entity.VendingMachineEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Restock menu of a vending machine: its 9 catalog slots in a 3x3 grid spaced for the price boxes
 * beneath them, and the player's inventory. Prices are sent apart by the screen.
 */
public class VendingRestockMenu extends AbstractContainerMenu {
    public static final int MACHINE_SLOTS = VendingMachineEntity.SLOTS;

    private final Container machineInventory;
    private final int entityId;

    /** Constructor de cliente: lee el id de la entity desde el buffer de red. */
    public VendingRestockMenu(int containerId, Inventory playerInventory, FriendlyByteBuf buf) {
        this(containerId, playerInventory, buf.readVarInt());
    }

    private VendingRestockMenu(int containerId, Inventory playerInventory, int entityId) {
        this(containerId, playerInventory, resolve(playerInventory, entityId), entityId);
    }

    public VendingRestockMenu(int containerId, Inventory playerInventory, VendingMachineEntity entity) {
        this(containerId, playerInventory, entity, entity.getId());
    }

    private VendingRestockMenu(int containerId, Inventory playerInventory, Container machineInventory, int entityId) {
        super(EvveTo.VENDING_RESTOCK_MENU.get(), containerId);
        this.machineInventory = machineInventory;
        this.entityId = entityId;

        // Catálogo 3x3: 36 px entre slots para dejar sitio a la caja de precio.
        for (int i = 0; i < MACHINE_SLOTS; i++) {
            this.addSlot(new Slot(machineInventory, i, 44 + (i % 3) * 36, 18 + (i / 3) * 36));
        }
        // Inventario del jugador y hotbar.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 160 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(playerInventory, col, 8 + col * 18, 220));
        }
    }

    public int getEntityId() {
        return entityId;
    }

    private static Container resolve(Inventory playerInventory, int entityId) {
        Entity entity = playerInventory.player.level().getEntity(entityId);
        // Entidad no encontrada: contenedor vacío de respaldo para no romper el cliente.
        return entity instanceof VendingMachineEntity machine ? machine : new SimpleContainer(MACHINE_SLOTS);
    }

    /** Shift-clic: del catálogo al inventario, o del inventario al catálogo. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack stackInSlot = slot.getItem();
            result = stackInSlot.copy();
            if (index < MACHINE_SLOTS) {
                if (!this.moveItemStackTo(stackInSlot, MACHINE_SLOTS, this.slots.size(), true)) {
                    return ItemStack.EMPTY;
                }
            } else if (!this.moveItemStackTo(stackInSlot, 0, MACHINE_SLOTS, false)) {
                return ItemStack.EMPTY;
            }
            if (stackInSlot.isEmpty()) {
                slot.set(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }
        return result;
    }

    @Override
    public boolean stillValid(Player player) {
        return this.machineInventory.stillValid(player);
    }
}
