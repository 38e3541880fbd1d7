// Stand-in for the game's crafting grid input: width x height stacks, row by row.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.world.item.ItemStack;

public class CraftingInput implements RecipeInput {
    public static final CraftingInput EMPTY = new CraftingInput(0, 0, List.of());
    private final int width;
    private final int height;
    private final List<ItemStack> items;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
    }

    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        // The grid is kept whole here. The game's of trims it to the occupied area and gives EMPTY
        // when every stack is empty.
        return width == 0 || height == 0 ? EMPTY : new CraftingInput(width, height, List.copyOf(items));
    }

    @Override
    public ItemStack getItem(int index) { return items.get(index); }

    public ItemStack getItem(int x, int y) { return items.get(x + y * width); }

    @Override
    public int size() { return items.size(); }

    public int width() { return width; }

    public int height() { return height; }

}
