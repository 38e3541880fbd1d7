// Stand-in for the game's menu slot: one slot of a container drawn at (x, y).
package net.minecraft.world.inventory;

import java.util.Optional;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    /** Index of this slot in its menu. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getContainerSlot() { return slot; }

    public void onTake(Player player, ItemStack stack) { setChanged(); }

    public boolean mayPlace(ItemStack stack) { return true; }

    public boolean mayPickup(Player player) { return true; }

    public boolean isActive() { return true; }

    public ItemStack getItem() { return container.getItem(slot); }

    public boolean hasItem() { return !getItem().isEmpty(); }

    public void setByPlayer(ItemStack stack) { setByPlayer(stack, getItem()); }

    public void setByPlayer(ItemStack newStack, ItemStack oldStack) { set(newStack); }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setChanged() { container.setChanged(); }

    public int getMaxStackSize() { return container.getMaxStackSize(); }

    public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }

    public ItemStack remove(int amount) { return container.removeItem(slot, amount); }

    public boolean allowModification(Player player) { return mayPickup(player) && mayPlace(getItem()); }

    /** Takes up to min(count, limit) items if the player may pick them up. */
    public Optional<ItemStack> tryRemove(int count, int limit, Player player) {
        if (!mayPickup(player)) return Optional.empty();
        if (!allowModification(player) && limit < getItem().getCount()) return Optional.empty();
        ItemStack taken = remove(Math.min(count, limit));
        if (taken.isEmpty()) return Optional.empty();
        if (getItem().isEmpty()) setByPlayer(ItemStack.EMPTY, taken);
        return Optional.of(taken);
    }

    public ItemStack safeTake(int count, int limit, Player player) {
        Optional<ItemStack> taken = tryRemove(count, limit, player);
        taken.ifPresent(s -> onTake(player, s));
        return taken.orElse(ItemStack.EMPTY);
    }

    public ItemStack safeInsert(ItemStack stack) { return safeInsert(stack, stack.getCount()); }

    /** Puts up to the given count of the stack here; returns what is left of it. */
    public ItemStack safeInsert(ItemStack stack, int increment) {
        if (stack.isEmpty() || !mayPlace(stack)) return stack;
        ItemStack here = getItem();
        int n = Math.min(Math.min(increment, stack.getCount()), getMaxStackSize(stack) - here.getCount());
        if (n <= 0) return stack;
        if (here.isEmpty()) setByPlayer(stack.split(n));
        else if (ItemStack.isSameItemSameComponents(here, stack)) {
            stack.shrink(n);
            here.grow(n);
            setByPlayer(here);
        }
        return stack;
    }
}
