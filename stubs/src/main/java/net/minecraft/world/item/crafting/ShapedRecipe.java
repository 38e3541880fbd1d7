// Stand-in for the game's shaped crafting recipe, with its data and network codecs.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    final ShapedRecipePattern pattern;
    final ItemStack result;
    final String group;
    final CraftingBookCategory category;
    final boolean showNotification;

    public ShapedRecipe(String group, CraftingBookCategory category, ShapedRecipePattern pattern, ItemStack result, boolean showNotification) {
        this.group = group;
        this.category = category;
        this.pattern = pattern;
        this.result = result;
        this.showNotification = showNotification;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) { return pattern.matches(input); }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return result.copy(); }

    @Override
    public boolean canCraftInDimensions(int width, int height) { return width >= pattern.width() && height >= pattern.height(); }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }

    @Override
    public NonNullList<Ingredient> getIngredients() { return pattern.ingredients(); }

    @Override
    public String getGroup() { return group; }

    @Override
    public boolean showNotification() { return showNotification; }

    @Override
    public CraftingBookCategory category() { return category; }

    @Override
    public RecipeSerializer<?> getSerializer() { return Serializer.INSTANCE; }

    /** Reads and writes the recipe in the shaped-recipe data form: group, category, key, pattern, result. */
    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        static final Serializer INSTANCE = new Serializer();

        public static final MapCodec<ShapedRecipe> CODEC = MapCodec.of(Serializer::write, Serializer::read);

        /**
         * The whole data form goes as one NBT tag here, where the game's stream codec writes each
         * field as network data.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> STREAM_CODEC = StreamCodec.of(
                (buf, recipe) -> {
                    CompoundTag tag = new CompoundTag();
                    write(recipe, tag);
                    buf.writeNbt(tag);
                },
                buf -> read(buf.readNbt()));

        @Override
        public MapCodec<ShapedRecipe> codec() { return CODEC; }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> streamCodec() { return STREAM_CODEC; }

        private static void write(ShapedRecipe r, CompoundTag tag) {
            if (!r.group.isEmpty()) tag.putString("group", r.group);
            tag.putString("category", r.category.getSerializedName());
            CompoundTag key = new CompoundTag();
            for (Map.Entry<Character, Ingredient> e : r.pattern.key().entrySet()) {
                CompoundTag in = new CompoundTag();
                // Only each ingredient's first item is written, so an ingredient that accepts
                // several items reads back accepting just that one. The game's codec writes the
                // whole ingredient.
                in.putString("item", String.valueOf(BuiltInRegistries.ITEM.getKey(e.getValue().firstItem())));
                key.put(String.valueOf(e.getKey()), in);
            }
            tag.put("key", key);
            ListTag rows = new ListTag();
            for (String row : r.pattern.rows()) rows.add(StringTag.valueOf(row));
            tag.put("pattern", rows);
            CompoundTag result = new CompoundTag();
            // Only the item id and count are kept here. The result stack's components, which the
            // game's codec writes, are not.
            result.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(r.result.getItem())));
            result.putInt("count", r.result.getCount());
            tag.put("result", result);
            tag.putBoolean("show_notification", r.showNotification);
        }

        private static ShapedRecipe read(CompoundTag tag) {
            Map<Character, Ingredient> key = new LinkedHashMap<>();
            CompoundTag keys = tag.getCompound("key");
            // Only the first character of each key is used. The game rejects a key that is not one
            // character long or that is a space.
            for (String symbol : keys.getAllKeys()) key.put(symbol.charAt(0), Ingredient.of(item(keys.getCompound(symbol).getString("item"))));
            ListTag rowsTag = tag.getList("pattern", Tag.TAG_STRING);
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < rowsTag.size(); i++) rows.add(rowsTag.getString(i));
            CompoundTag res = tag.getCompound("result");
            ItemStack result = new ItemStack(item(res.getString("id")), res.contains("count") ? res.getInt("count") : 1);
            CraftingBookCategory category = CraftingBookCategory.MISC;
            for (CraftingBookCategory c : CraftingBookCategory.values()) {
                if (c.getSerializedName().equals(tag.getString("category"))) category = c;
            }
            return new ShapedRecipe(tag.getString("group"), category, ShapedRecipePattern.of(key, rows), result,
                    !tag.contains("show_notification") || tag.getBoolean("show_notification"));
        }

        private static Item item(String id) {
            ResourceLocation rl = ResourceLocation.parse(id);
            if (!BuiltInRegistries.ITEM.containsKey(rl)) throw new IllegalArgumentException("Unknown item " + id);
            return BuiltInRegistries.ITEM.get(rl);
        }
    }
}
