// Stand-in for the game's player inventory: 36 main slots (0-8 hotbar), 4 armour, 1 offhand.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    private static final int SELECTION_SIZE = 9;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;
    private int timesChanged;

    public Inventory(Player player) {
        this.player = player;
    }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < SELECTION_SIZE; }

    public ItemStack getSelected() { return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY; }

    @Override
    public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }

    /** The list holding a container slot, and the index in it. */
    private NonNullList<ItemStack> listOf(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) return list;
            slot -= list.size();
        }
        return null;
    }

    private static int indexIn(int slot) {
        if (slot < INVENTORY_SIZE) return slot;
        return slot < SLOT_OFFHAND ? slot - INVENTORY_SIZE : slot - SLOT_OFFHAND;
    }

    @Override
    public ItemStack getItem(int slot) {
        NonNullList<ItemStack> list = slot < 0 ? null : listOf(slot);
        return list == null ? ItemStack.EMPTY : list.get(indexIn(slot));
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        NonNullList<ItemStack> list = slot < 0 ? null : listOf(slot);
        if (list != null) list.set(indexIn(slot), stack);
        setChanged();
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        NonNullList<ItemStack> list = slot < 0 ? null : listOf(slot);
        if (list == null) return ItemStack.EMPTY;
        ItemStack taken = ContainerHelper.removeItem(list, indexIn(slot), amount);
        if (!taken.isEmpty()) setChanged();
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        NonNullList<ItemStack> list = slot < 0 ? null : listOf(slot);
        if (list == null) return ItemStack.EMPTY;
        return ContainerHelper.takeItem(list, indexIn(slot));
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    /** A slot (selected, offhand, then main) holding the same item with room left, or -1. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRoomFor(getSelected(), stack)) return selected;
        if (hasRoomFor(offhand.get(0), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) if (hasRoomFor(items.get(i), stack)) return i;
        return -1;
    }

    private boolean hasRoomFor(ItemStack in, ItemStack stack) {
        return !in.isEmpty() && ItemStack.isSameItemSameComponents(in, stack) && in.isStackable()
                && in.getCount() < getMaxStackSize(in);
    }

    /**
     * Moves the stack into the inventory (first onto matching stacks, then into free main slots), shrinking
     * it in place; true when all of it went in.
     */
    public boolean add(ItemStack stack) { return add(-1, stack); }

    /**
     * A chosen slot takes the stack only when it is empty; the game also merges the stack into a
     * matching one there.
     */
    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (slot >= 0) {
            if (!getItem(slot).isEmpty()) return false;
            setItem(slot, stack.copyAndClear());
            return true;
        }
        while (!stack.isEmpty()) {
            int target = getSlotWithRemainingSpace(stack);
            if (target >= 0) {
                ItemStack in = getItem(target);
                int move = Math.min(stack.getCount(), getMaxStackSize(in) - in.getCount());
                in.grow(move);
                stack.shrink(move);
                continue;
            }
            target = getFreeSlot();
            if (target < 0) break;
            int move = Math.min(stack.getCount(), getMaxStackSize(stack));
            items.set(target, stack.split(move));
        }
        setChanged();
        // True only when all of it fitted, and leftovers stay with the caller even in creative
        // mode; the game returns true when any part went in and discards what is left for players
        // with infinite materials.
        return stack.isEmpty();
    }

    /** Adds the stack; what does not fit is dropped at the player. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && !stack.isEmpty()) player.drop(stack.copyAndClear(), false);
    }

    public boolean contains(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack s : list) if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) return true;
        }
        return false;
    }

    /** Runs every stack's inventory tick (called from the player's tick). */
    public void tick() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isEmpty()) list.get(i).inventoryTick(player.level(), player, i, selected == i);
            }
        }
    }

    /** Writes non-empty slots: main 0-35, armour 100-103, offhand 150. */
    public ListTag save(ListTag list) {
        for (int i = 0; i < items.size(); i++) saveSlot(list, i, items.get(i));
        for (int i = 0; i < armor.size(); i++) saveSlot(list, 100 + i, armor.get(i));
        saveSlot(list, 150, offhand.get(0));
        return list;
    }

    private static void saveSlot(ListTag list, int slot, ItemStack stack) {
        if (stack.isEmpty()) return;
        CompoundTag tag = new CompoundTag();
        tag.putByte("Slot", (byte) slot);
        list.add(stack.save(null, tag));
    }

    public void load(ListTag list) {
        clearContent();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            int slot = tag.getByte("Slot") & 255;
            ItemStack stack = ItemStack.parseOptional(null, tag);
            if (slot < items.size()) items.set(slot, stack);
            else if (slot >= 100 && slot < 100 + armor.size()) armor.set(slot - 100, stack);
            else if (slot == 150) offhand.set(0, stack);
        }
    }

    @Override
    public boolean isEmpty() {
        for (NonNullList<ItemStack> list : compartments) for (ItemStack s : list) if (!s.isEmpty()) return false;
        return true;
    }

    @Override
    public void setChanged() { timesChanged++; }

    /**
     * The game checks that this inventory's own player is not removed and is within reach of the
     * given player; this stub only asks whether the given player is alive.
     */
    @Override
    public boolean stillValid(Player player) { return player.isAlive(); }

    @Override
    public void clearContent() {
        for (NonNullList<ItemStack> list : compartments) list.clear();
    }
}
