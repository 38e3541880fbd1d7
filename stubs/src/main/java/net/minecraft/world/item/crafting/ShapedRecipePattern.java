// Stand-in for the game's shaped recipe pattern: a width x height grid of ingredients.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Map;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public record ShapedRecipePattern(int width, int height, NonNullList<Ingredient> ingredients, List<String> rows, Map<Character, Ingredient> key) {

    /**
     * Rows are used as given. The game's pattern strips blank border rows and columns and rejects
     * key symbols the rows never use. Here a blank border row or column can never match, since
     * matches compares against the input's occupied area.
     */
    public static ShapedRecipePattern of(Map<Character, Ingredient> key, List<String> rows) {
        int height = rows.size();
        int width = rows.isEmpty() ? 0 : rows.get(0).length();
        NonNullList<Ingredient> ingredients = NonNullList.withSize(width * height, Ingredient.EMPTY);
        for (int y = 0; y < height; y++) {
            String row = rows.get(y);
            if (row.length() != width) throw new IllegalArgumentException("Pattern rows differ in width");
            for (int x = 0; x < width; x++) {
                char c = row.charAt(x);
                if (c == ' ') continue;
                Ingredient in = key.get(c);
                if (in == null) throw new IllegalArgumentException("Pattern symbol '" + c + "' has no key");
                ingredients.set(x + y * width, in);
            }
        }
        return new ShapedRecipePattern(width, height, ingredients, List.copyOf(rows), Map.copyOf(key));
    }

    /** Matches the input's occupied area against the pattern, as laid out or mirrored. */
    public boolean matches(CraftingInput input) {
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = -1, maxY = -1;
        for (int y = 0; y < input.height(); y++) {
            for (int x = 0; x < input.width(); x++) {
                if (!input.getItem(x, y).isEmpty()) {
                    minX = Math.min(minX, x); maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y); maxY = Math.max(maxY, y);
                }
            }
        }
        if (maxX < 0) return false;
        if (maxX - minX + 1 != width || maxY - minY + 1 != height) return false;
        return matches(input, minX, minY, false) || matches(input, minX, minY, true);
    }

    private boolean matches(CraftingInput input, int ox, int oy, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Ingredient in = ingredients.get((mirrored ? width - 1 - x : x) + y * width);
                ItemStack stack = input.getItem(ox + x, oy + y);
                if (!in.test(stack)) return false;
            }
        }
        return true;
    }
}
