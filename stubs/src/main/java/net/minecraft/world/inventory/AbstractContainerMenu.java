// Stand-in for the game's container menu: slots, the carried stack and the slot click rules.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    @Nullable private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    @Nullable
    public MenuType<?> getType() { return menuType; }

    protected static void checkContainerSize(Container container, int minSize) {
        if (container.getContainerSize() < minSize) {
            throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + minSize);
        }
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public NonNullList<ItemStack> getItems() {
        NonNullList<ItemStack> items = NonNullList.create();
        for (Slot s : slots) items.add(s.getItem());
        return items;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public ItemStack getCarried() { return carried; }

    /**
     * stateId is ignored here; the game stores it as the menu's state id.
     */
    public void setItem(int slot, int stateId, ItemStack stack) { getSlot(slot).set(stack); }

    /** The stand-in host builds the client menu from the same state, so there is nothing to send. */
    public void broadcastChanges() {
    }

    /** Closing: the carried stack goes back into the player's inventory. */
    public void removed(Player player) {
        // This stub always puts the carried stack back into the inventory; the game drops it
        // instead when the player is dead or has disconnected.
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }

    /** A click on a slot (or outside, -999), as the game handles it for a player. */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // Only these four click kinds are handled; the game also handles drag, clone and
        // pick-up-all clicks and bundle clicks.
        if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0) return;
            Slot slot = slots.get(slotId);
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
        } else if (type == ClickType.PICKUP) {
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!carried.isEmpty()) player.drop(button == 0 ? carried.copyAndClear() : carried.split(1), true);
                return;
            }
            if (slotId < 0) return;
            Slot slot = slots.get(slotId);
            ItemStack inSlot = slot.getItem();
            if (inSlot.isEmpty()) {
                if (!carried.isEmpty()) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            } else if (slot.mayPickup(player)) {
                if (carried.isEmpty()) {
                    int n = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                    carried = slot.safeTake(n, Integer.MAX_VALUE, player);
                } else if (slot.mayPlace(carried)) {
                    if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                        carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                    } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                        ItemStack old = inSlot;
                        slot.setByPlayer(carried);
                        slot.onTake(player, old);
                        carried = old;
                    }
                } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    ItemStack got = slot.safeTake(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount(), player);
                    carried.grow(got.getCount());
                }
            }
            slot.setChanged();
        } else if (type == ClickType.SWAP && slotId >= 0) {
            Inventory inventory = player.getInventory();
            Slot slot = slots.get(slotId);
            ItemStack hotbar = inventory.getItem(button);
            ItemStack inSlot = slot.getItem();
            if (!inSlot.isEmpty() && !slot.mayPickup(player) || !hotbar.isEmpty() && !slot.mayPlace(hotbar)) return;
            // Whole stacks are swapped with no stack-size limit; the game splits the hotbar stack
            // down to the slot's maximum when it is larger.
            inventory.setItem(button, inSlot);
            slot.setByPlayer(hotbar);
            if (!inSlot.isEmpty()) slot.onTake(player, inSlot);
        } else if (type == ClickType.THROW && slotId >= 0 && carried.isEmpty()) {
            Slot slot = slots.get(slotId);
            ItemStack thrown = slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player);
            if (!thrown.isEmpty()) player.drop(thrown, true);
        }
    }

    /** Moves the stack into slots [start, end) (backwards if reverse): onto matching stacks, then an empty slot. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack in = slot.getItem();
                if (!in.isEmpty() && ItemStack.isSameItemSameComponents(stack, in)) {
                    int max = slot.getMaxStackSize(in);
                    int n = Math.min(stack.getCount(), max - in.getCount());
                    if (n > 0) {
                        stack.shrink(n);
                        in.grow(n);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    slot.setChanged();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
