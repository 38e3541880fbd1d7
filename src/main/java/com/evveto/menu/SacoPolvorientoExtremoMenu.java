package com.evveto.menu;

import com.evveto.EvveTo;
import com.evveto.item.SacoPolvorientoExtremoItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

/**
 * Interfaz del Saco Polvoriento Extremo: 9 columnas × 4 filas de ranuras para guardar items
 * (no admite ni Sacos Polvorientos ni Sacos Extremos).
 * <p>
 * Mismo mecanismo que {@link SacoExtremoMenu}: las ranuras son un {@link SimpleContainer}
 * propio que se persiste en el {@link DataComponents#CONTAINER} del saco del jugador.
 * </p>
 */
public class SacoPolvorientoExtremoMenu extends AbstractContainerMenu {

    public static final int COLUMNS = 9;
    public static final int ROWS = 4;
    public static final int SLOT_COUNT = COLUMNS * ROWS;

    // Posición de la parrilla del saco (en la GUI)
    private static final int SACO_GRID_X = 8;
    private static final int SACO_GRID_Y = 18;

    private final Player owner;
    private final SacoContainer sacoContainer;
    /** Saco abierto por este menú. */
    private final ItemStack saco;
    /** Cuando es verdadero, las ranuras del saco no se pueden tocar. */
    private boolean slotsLocked = false;

    /** Constructor de cliente: el buffer no se usa. */
    public SacoPolvorientoExtremoMenu(int containerId, Inventory playerInventory, FriendlyByteBuf buf) {
        this(containerId, playerInventory);
    }

    public SacoPolvorientoExtremoMenu(int containerId, Inventory playerInventory) {
        super(EvveTo.SACO_POLVORIENTO_EXTREMO_MENU.get(), containerId);
        this.owner = playerInventory.player;
        this.sacoContainer = new SacoContainer();

        // Cargar el contenido guardado en el item "Saco Polvoriento Extremo" del jugador
        this.saco = findSaco(owner);
        if (!saco.isEmpty()) {
            ItemContainerContents contents = saco.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
            int slots = Math.min(SLOT_COUNT, contents.getSlots());
            for (int i = 0; i < slots; i++) {
                sacoContainer.setItem(i, contents.getStackInSlot(i));
            }
        }
        sacoContainer.startOpen(owner);
        // Persistir en cada cambio
        sacoContainer.addListener(container -> writeBackToSaco());

        // Ranuras del saco (9x4)
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                int index = col + row * COLUMNS;
                addSlot(new SacoSlot(this, sacoContainer, index, SACO_GRID_X + col * 18, SACO_GRID_Y + row * 18));
            }
        }

        // Inventario principal del jugador (3 filas × 9)
        int playerInvY = 104;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, playerInvY + row * 18));
            }
        }
        // Hotbar
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 8 + col * 18, playerInvY + 58));
        }
    }

    /** Busca un Saco Polvoriento Extremo en el inventario del jugador (el de la mano primero, que es el que se abre). */
    public static ItemStack findSaco(Player player) {
        for (InteractionHand hand : InteractionHand.values()) {
            if (isSaco(player.getItemInHand(hand))) return player.getItemInHand(hand);
        }
        Inventory inventory = player.getInventory();
        for (ItemStack stack : inventory.items) {
            if (isSaco(stack)) return stack;
        }
        for (ItemStack stack : inventory.offhand) {
            if (isSaco(stack)) return stack;
        }
        return ItemStack.EMPTY;
    }

    public void setSlotsLocked(boolean locked) {
        this.slotsLocked = locked;
    }

    public boolean areSlotsLocked() {
        return slotsLocked;
    }

    public static boolean isSaco(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof SacoPolvorientoExtremoItem;
    }

    /** Escribe el contenido del contenedor del menú en el componente del saco del jugador. */
    private void writeBackToSaco() {
        if (!holdsSaco(owner)) return;

        List<ItemStack> items = new ArrayList<>(SLOT_COUNT);
        for (int i = 0; i < SLOT_COUNT; i++) {
            items.add(sacoContainer.getItem(i));
        }

        boolean allEmpty = true;
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) {
                allEmpty = false;
                break;
            }
        }

        if (allEmpty) {
            saco.remove(DataComponents.CONTAINER);
        } else {
            saco.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
        }
    }

    /** Indica si el jugador sigue llevando el saco abierto. */
    private boolean holdsSaco(Player player) {
        return !saco.isEmpty() && SacoExtremoMenu.holdsSaco(player, saco);
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (slotId >= 0 && slotId < this.slots.size() && this.slots.get(slotId).getItem() == saco) return;
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            if (slotsLocked && index < SLOT_COUNT) return ItemStack.EMPTY; // ranuras bloqueadas
            ItemStack stackInSlot = slot.getItem();
            result = stackInSlot.copy();
            if (index < SLOT_COUNT) {
                // Saco -> inventario
                if (!this.moveItemStackTo(stackInSlot, SLOT_COUNT, this.slots.size(), true)) {
                    return ItemStack.EMPTY;
                }
            } else {
                // Inventario -> saco
                if (!this.moveItemStackTo(stackInSlot, 0, SLOT_COUNT, false)) {
                    return ItemStack.EMPTY;
                }
            }
            if (stackInSlot.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }
        return result;
    }

    @Override
    public boolean stillValid(Player player) {
        return player == owner && player.isAlive() && holdsSaco(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        writeBackToSaco();
        sacoContainer.stopOpen(player);
    }

    /** Contenedor interno de las 36 ranuras del saco. */
    private static class SacoContainer extends SimpleContainer {
        SacoContainer() {
            super(SLOT_COUNT);
        }

        @Override
        public boolean canPlaceItem(int slot, ItemStack stack) {
            return !isSaco(stack) && !SacoExtremoMenu.isSaco(stack);
        }
    }

    /** Ranura del saco: no acepta sacos y se puede bloquear. */
    private static class SacoSlot extends Slot {
        private final SacoPolvorientoExtremoMenu menu;

        SacoSlot(SacoPolvorientoExtremoMenu menu, Container container, int index, int x, int y) {
            super(container, index, x, y);
            this.menu = menu;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return !menu.slotsLocked && !isSaco(stack) && !SacoExtremoMenu.isSaco(stack);
        }

        @Override
        public boolean mayPickup(Player player) {
            return !menu.slotsLocked;
        }

        @Override
        public boolean isActive() {
            return !menu.slotsLocked;
        }
    }
}
