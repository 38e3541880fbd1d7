// Stand-in for the game's item container component: an immutable list of stacks by slot.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    /** Keeps slot positions up to the last non-empty stack; every stack is copied. */
    public static ItemContainerContents fromItems(List<ItemStack> stacks) {
        int last = stacks.size() - 1;
        while (last >= 0 && stacks.get(last).isEmpty()) last--;
        if (last < 0) return EMPTY;
        List<ItemStack> copy = new ArrayList<>(last + 1);
        for (int i = 0; i <= last; i++) copy.add(stacks.get(i).copy());
        return new ItemContainerContents(List.copyOf(copy));
    }

    public int getSlots() { return items.size(); }

    public ItemStack getStackInSlot(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot).copy() : ItemStack.EMPTY; }

    public Iterable<ItemStack> nonEmptyItems() { return items.stream().filter(s -> !s.isEmpty()).toList(); }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemContainerContents other) || other.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) {
            if (!ItemStack.matches(items.get(i), other.items.get(i))) return false;
        }
        return true;
    }

    /**
     * Only the slot count feeds the hash here, unlike the game's class, which hashes the stacks
     * themselves. Equal contents still give equal hashes.
     */
    @Override
    public int hashCode() { return items.size(); }
}
