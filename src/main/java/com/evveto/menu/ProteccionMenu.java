package com.evveto.menu;

import com.evveto.EvveTo;
import com.evveto.entity.ProteccionEntity;

import java.util.function.BooleanSupplier;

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
 * Menu que se abre al clickear una entidad Proteccion: ofrece el slot
 * donde se coloca la minecoin y el inventario completo del jugador.
 *
 * <p>El inventario del jugador se ubica desplazado hacia la derecha
 * de la pantalla.
 */
public class ProteccionMenu extends AbstractContainerMenu {
    /** Posicion del slot de la minecoin. */
    private static final int PROTECCION_SLOT_X = 166;
    private static final int PROTECCION_SLOT_Y = 36;

    private final Container proteccionInventory;
    private final int entityId;
    /** Cuando es false, los slots quedan inactivos. */
    private boolean slotsVisible = true;

    public ProteccionMenu(int containerId, Inventory playerInventory, FriendlyByteBuf buf) {
        // The opening buffer carries only the entity id; the container is looked up from it.
        this(containerId, playerInventory, buf.readVarInt());
    }

    private ProteccionMenu(int containerId, Inventory playerInventory, int entityId) {
        this(containerId, playerInventory, resolveEntity(playerInventory, entityId), entityId);
    }

    public ProteccionMenu(int containerId, Inventory playerInventory, ProteccionEntity proteccion) {
        this(containerId, playerInventory, proteccion, proteccion.getId());
    }

    private ProteccionMenu(int containerId, Inventory playerInventory, Container proteccionInventory, int entityId) {
        super(EvveTo.PROTECCION_MENU.get(), containerId);
        this.proteccionInventory = proteccionInventory;
        this.entityId = entityId;
        // Paired with stopOpen in removed().
        proteccionInventory.startOpen(playerInventory.player);

        // Slot de la minecoin.
        this.addSlot(new MinecoinSlot(proteccionInventory, 0, PROTECCION_SLOT_X, PROTECCION_SLOT_Y, this::areSlotsVisible));

        // Inventario completo del jugador, desplazado hacia la derecha.
        int playerGridX = 97;
        int playerGridY = 108;
        // Menu indices 1-27 hold inventory slots 9-35 in rows of 18 px. Row 1, column 2 is
        // inventory slot 20, drawn at (133, 126).
        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 9; ++column) {
                this.addSlot(new VisibleSlot(
                        playerInventory,
                        column + row * 9 + 9,
                        playerGridX + column * 18,
                        playerGridY + row * 18,
                        this::areSlotsVisible));
            }
        }
        // Menu indices 28-36 hold the hotbar (inventory 0-8), drawn 4 px below the third row.
        for (int column = 0; column < 9; ++column) {
            this.addSlot(new VisibleSlot(
                    playerInventory,
                    column,
                    playerGridX + column * 18,
                    playerGridY + 3 * 18 + 4,
                    this::areSlotsVisible));
        }
    }

    public int getEntityId() {
        return entityId;
    }

    /** Activa/desactiva la interaccion con los slots. */
    public void setSlotsVisible(boolean visible) {
        // Every slot reads this flag through its supplier, so changing it takes effect at once.
        this.slotsVisible = visible;
    }

    private boolean areSlotsVisible() {
        return slotsVisible;
    }

    private static Container resolveEntity(Inventory playerInventory, int entityId) {
        // The id is resolved in the player's own level, so an entity in another level, or not yet
        // loaded, is not found.
        Entity entity = playerInventory.player.level().getEntity(entityId);
        if (entity instanceof ProteccionEntity proteccion) {
            return proteccion;
        }
        // Entidad no encontrada: contenedor vacio de respaldo para no
        // romper el cliente.
        return new SimpleContainer(1);
    }

    /** Slot que solo esta activo mientras el proveedor lo indique. */
    private static class VisibleSlot extends Slot {
        private final BooleanSupplier visible;

        VisibleSlot(Container container, int index, int x, int y, BooleanSupplier visible) {
            super(container, index, x, y);
            this.visible = visible;
        }

        @Override
        public boolean isActive() {
            // When inactive, the slot is neither drawn nor usable for clicks.
            return visible.getAsBoolean();
        }
    }

    /** Slot unico de la proteccion: solo acepta minecoins. */
    private static class MinecoinSlot extends VisibleSlot {
        MinecoinSlot(Container container, int index, int x, int y, BooleanSupplier visible) {
            super(container, index, x, y, visible);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return stack.is(EvveTo.MINECOIN.get());
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click: si es el slot de la proteccion, manda al inventario
        // del jugador; si es un slot del inventario, intenta llenar el de
        // la minecoin (con cualquier stack valido para el mismo).
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack stackInSlot = slot.getItem();
            result = stackInSlot.copy();
            if (index == 0) {
                // Out of the minecoin slot, items go to all player slots, with the hotbar filled
                // first because of the reverse order.
                if (!this.moveItemStackTo(stackInSlot, 1, this.slots.size(), true)) {
                    return ItemStack.EMPTY;
                }
            } else if (!this.moveItemStackTo(stackInSlot, 0, 1, false)) {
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
        // Validity is left entirely to the container behind the menu.
        return this.proteccionInventory.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        this.proteccionInventory.stopOpen(player);
    }
}
