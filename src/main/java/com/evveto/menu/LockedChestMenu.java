package com.evveto.menu;

import com.evveto.EvveTo;
import com.evveto.data.ChestLocksSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

/**
 * Menú de cofre con cerradura. Muestra los slots del contenedor del
 * cofre junto con un slot auxiliar que contiene una "Llave de cofre".
 * Cuando el jugador retira la llave del slot, se borra la cerradura del
 * cofre (y de su otra mitad si es doble) en persistencia y el menú se
 * marca para cerrarse.
 */
public class LockedChestMenu extends ChestMenu {
    /** Ancho del panel del cofre estándar en el GUI de Minecraft. */
    public static final int CHEST_PANEL_WIDTH = 176;
    /** Separación entre el borde derecho del cofre y la llave. */
    public static final int KEY_SLOT_GAP = 24;
    /** X del slot de la llave (24 px a la derecha del cofre). */
    public static final int KEY_SLOT_X = CHEST_PANEL_WIDTH + KEY_SLOT_GAP;
    /** Y del slot de la llave. */
    public static final int KEY_SLOT_Y = 24;

    private final SimpleContainer keyContainer;
    private final int keySlotIndex;
    private final BlockPos pos;
    private final Player owner;
    private boolean keyHandled = false;
    private boolean pendingClose = false;

    public LockedChestMenu(int containerId, Inventory playerInventory, ChestBlockEntity chestBlockEntity, BlockPos pos) {
        // The default is 3 rows, which gives 27 chest slots.
        this(containerId, playerInventory, chestBlockEntity, pos, 3);
    }

    /** Constructor usado por el factory de cliente (vía payload de apertura). */
    public LockedChestMenu(int containerId, Inventory playerInventory, FriendlyByteBuf buf) {
        // Arguments are evaluated left to right. readRows must run before readBlockPos and before
        // lastReadRows is read, so the buffer must hold the row count first and the position
        // second.
        this(containerId, playerInventory, new SimpleContainer(readRows(buf) * 9), buf.readBlockPos(), lastReadRows);
    }

    /** Campo auxiliar para pasar las filas al otro constructor. */
    private static int lastReadRows;

    private static int readRows(FriendlyByteBuf buf) {
        lastReadRows = buf.readVarInt();
        return lastReadRows;
    }

    /** Constructor genérico que acepta cualquier contenedor. */
    public LockedChestMenu(int containerId, Inventory playerInventory, Container combinedContainer, BlockPos pos, int rows) {
        super(EvveTo.LOCKED_CHEST_MENU.get(), containerId, playerInventory, combinedContainer, rows);
        this.pos = pos;
        this.owner = playerInventory.player;
        this.keyContainer = new SimpleContainer(1);
        this.keyContainer.setItem(0, new ItemStack(EvveTo.LLAVE_DE_COFRE.get()));
        // The key slot comes after the chest slots and the 36 player slots. With 3 rows its index
        // is 27 + 36 = 63.
        this.keySlotIndex = this.slots.size();
        this.addSlot(new KeySlot(this.keyContainer, 0, KEY_SLOT_X, KEY_SLOT_Y));

        // The listener fires on every change to the key container, including when the key is taken
        // or shift-clicked out.
        this.keyContainer.addListener(container -> onKeyContainerChanged());
    }

    private void onKeyContainerChanged() {
        // This makes the unlock run only once, even if the container changes again later.
        if (keyHandled) return;
        if (!keyContainer.getItem(0).isEmpty()) return;
        // Only the server-side menu changes persisted locks; the client copy stops here.
        if (!(owner instanceof ServerPlayer serverPlayer)) return;
        keyHandled = true;
        ServerLevel level = serverPlayer.serverLevel();

        ChestLocksSavedData locks = ChestLocksSavedData.get(level);
        boolean changed = locks.unlock(level.dimension(), pos);

        // Para cofres dobles, desbloquear también el otro medio del par.
        BlockState state = level.getBlockState(pos);
        // For a double chest the lock is also removed from the connected half, so no locked half
        // is left behind.
        if (state.getBlock() instanceof ChestBlock && state.hasProperty(ChestBlock.TYPE)
                && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
            Direction dir = ChestBlock.getConnectedDirection(state);
            BlockPos otherHalf = pos.relative(dir);
            if (locks.unlock(level.dimension(), otherHalf)) {
                changed = true;
            }
        }

        // Locks are only broadcast when at least one was actually removed.
        if (changed) {
            EvveTo.broadcastChestLocks(level.getServer(), level.dimension());
        }
        // Marca el menú para que la pantalla se cierre.
        pendingClose = true;
    }

    /** El menú fue desbloqueado; la pantalla debe cerrarse al próximo tick. */
    public boolean isPendingClose() {
        return pendingClose;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack stackInSlot = slot.getItem();
            result = stackInSlot.copy();
            int chestSlotCount = this.getRowCount() * 9;
            // Player inventory slots run from chestSlotCount up to keySlotIndex - 1. The key slot
            // falls to the else branch, so shift-clicking it moves the key into the inventory and
            // triggers the unlock.
            if (index >= chestSlotCount && index != this.keySlotIndex) {
                // Desde el inventario del jugador hacia el cofre.
                if (!this.moveItemStackTo(stackInSlot, 0, chestSlotCount, false)) {
                    return ItemStack.EMPTY;
                }
            } else {
                // Desde el cofre o la llave hacia el inventario del jugador.
                if (!this.moveItemStackTo(stackInSlot, chestSlotCount, this.keySlotIndex, true)) {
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

    /** Slot de la llave: no acepta items. */
    private static class KeySlot extends Slot {
        KeySlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // The key can be taken out but never put back, so unlocking is one way.
            return false;
        }
    }
}
