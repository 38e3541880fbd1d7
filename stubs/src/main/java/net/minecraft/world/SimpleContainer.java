// Stand-in for the game's plain list-backed container.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Lacks the game's removeListener, canAddItem and tag save and load helpers.
 */
public class SimpleContainer implements Container {
    private final int size;
    private final NonNullList<ItemStack> items;
    private final List<ContainerListener> listeners = new ArrayList<>();

    public SimpleContainer(int size) {
        this.size = size;
        this.items = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    public SimpleContainer(ItemStack... stacks) {
        this(stacks.length);
        for (int i = 0; i < stacks.length; i++) items.set(i, stacks[i]);
    }

    public void addListener(ContainerListener listener) { listeners.add(listener); }

    public NonNullList<ItemStack> getItems() { return items; }

    @Override
    public int getContainerSize() { return size; }

    @Override
    public boolean isEmpty() {
        for (ItemStack s : items) if (!s.isEmpty()) return false;
        return true;
    }

    @Override
    public ItemStack getItem(int slot) { return slot >= 0 && slot < size ? items.get(slot) : ItemStack.EMPTY; }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack taken = ContainerHelper.removeItem(items, slot, amount);
        if (!taken.isEmpty()) setChanged();
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack s = items.get(slot);
        if (s.isEmpty()) return ItemStack.EMPTY;
        items.set(slot, ItemStack.EMPTY);
        return s;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        stack.limitSize(getMaxStackSize(stack));
        setChanged();
    }

    /** Merges the stack into matching then empty slots; returns what did not fit. */
    public ItemStack addItem(ItemStack stack) {
        ItemStack rest = stack.copy();
        for (int i = 0; i < size && !rest.isEmpty(); i++) {
            ItemStack s = items.get(i);
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, rest)) {
                int move = Math.min(rest.getCount(), getMaxStackSize(s) - s.getCount());
                if (move > 0) { s.grow(move); rest.shrink(move); }
            }
        }
        for (int i = 0; i < size && !rest.isEmpty(); i++) {
            // The slot is filled directly, which skips the stack size limit that the game applies
            // by going through setItem.
            if (items.get(i).isEmpty()) { items.set(i, rest.copy()); rest.setCount(0); }
        }
        // Listeners hear once per call here, while the game notifies after each merge into an
        // occupied slot.
        if (rest.getCount() != stack.getCount()) setChanged();
        return rest.isEmpty() ? ItemStack.EMPTY : rest;
    }

    @Override
    public void setChanged() {
        for (ContainerListener l : new ArrayList<>(listeners)) l.containerChanged(this);
    }

    @Override
    public boolean stillValid(Player player) { return true; }

    @Override
    public void clearContent() {
        items.clear();
        setChanged();
    }
}
