// Stand-in for the game's recipe ingredient: a set of accepted items.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(new ItemStack[0]);
    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) {
        this.items = items;
    }

    public static Ingredient of(ItemLike... items) {
        return of(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new));
    }

    public static Ingredient of(ItemStack... stacks) {
        ItemStack[] kept = Arrays.stream(stacks).filter(s -> !s.isEmpty()).toArray(ItemStack[]::new);
        return kept.length == 0 ? EMPTY : new Ingredient(kept);
    }

    public boolean isEmpty() { return items.length == 0; }

    /** The empty ingredient accepts only an empty stack; others accept any stack of one of their items. */
    @Override
    public boolean test(ItemStack stack) {
        if (isEmpty()) return stack == null || stack.isEmpty();
        if (stack == null || stack.isEmpty()) return false;
        for (ItemStack s : items) if (s.getItem() == stack.getItem()) return true;
        return false;
    }

    public Item firstItem() { return isEmpty() ? net.minecraft.world.item.Items.AIR : items[0].getItem(); }
}
