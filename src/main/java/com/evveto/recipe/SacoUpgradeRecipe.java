/*
 * Makes a shaped crafting recipe carry a bag's stored items over to its output. Every query goes
 * to the wrapped ShapedRecipe, so pattern, ingredients and displayed result come from it; assemble
 * adds one step, copying the container of the first SacoExtremoItem in the grid onto the crafted
 * stack. The serializer reuses the shaped formats, wrapping or unwrapping the delegate.
 */
package com.evveto.recipe;

import com.evveto.EvveTo;
import com.evveto.item.SacoExtremoItem;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

/**
 * Upgrade de Saco Extremo: delega en una receta shaped normal y copia al resultado el
 * DataComponents.CONTAINER del primer Saco Extremo usado como ingrediente.
 */
public class SacoUpgradeRecipe implements CraftingRecipe {

    /**
     * Owns the pattern and result; all matching and display behaviour depends on it.
     */
    private final ShapedRecipe delegate;

    public SacoUpgradeRecipe(ShapedRecipe delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Matching looks only at the shaped pattern, so the bag's contents never affect whether
        // the recipe matches.
        return delegate.matches(input, level);
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // The result is changed below, so it gets its own copy before the container is set.
        ItemStack result = delegate.assemble(input, registries).copy();
        // Busca el primer saco del grid y traslada su contenido al resultado.
        for (int i = 0; i < input.size(); i++) {
            // Slots are scanned by index from 0, so with two bags in the grid the one nearer the
            // start wins.
            ItemStack ingredient = input.getItem(i);
            if (!(ingredient.getItem() instanceof SacoExtremoItem)) continue;
            // A bag without the component counts as empty, so the result still gets a container
            // with all 36 slots empty.
            net.minecraft.world.item.component.ItemContainerContents oldContents =
                    ingredient.getOrDefault(
                            net.minecraft.core.component.DataComponents.CONTAINER,
                            net.minecraft.world.item.component.ItemContainerContents.EMPTY);
            // Copia los 36 primeros slots preservando el índice; los que no existen en el
            // contenido viejo quedan vacíos.
            List<ItemStack> carried = new ArrayList<>(36);
            // For example, old contents with 27 slots give slots 0 to 26 copied and 27 to 35
            // empty; with 40 slots, slots 36 to 39 are not carried.
            for (int slot = 0; slot < 36; slot++) {
                carried.add(slot < oldContents.getSlots()
                        ? oldContents.getStackInSlot(slot)
                        : ItemStack.EMPTY);
            }
            result.set(DataComponents.CONTAINER,
                    net.minecraft.world.item.component.ItemContainerContents.fromItems(carried));
            // Stopping here keeps later bags from overwriting the first one's contents.
            break;
        }
        // With no bag in the grid the delegate's result is returned unchanged.
        return result;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return delegate.canCraftInDimensions(width, height);
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return delegate.getResultItem(registries);
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return delegate.getIngredients();
    }

    @Override
    public String getGroup() {
        return delegate.getGroup();
    }

    @Override
    public boolean showNotification() {
        return delegate.showNotification();
    }

    @Override
    public CraftingBookCategory category() {
        return delegate.category();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        // Points at the registered serializer, so this recipe is identified and synced through it
        // rather than the shaped one.
        return EvveTo.SACO_UPGRADE_RECIPE_SERIALIZER.get();
    }

    // ---------- Serializer ----------

    public static class Serializer implements RecipeSerializer<SacoUpgradeRecipe> {

        /**
         * Recipe files use exactly the shaped-recipe fields; decoding wraps the parsed recipe and
         * encoding unwraps the delegate, and the stream codec below does the same for network
         * sync.
         */
        public static final MapCodec<SacoUpgradeRecipe> CODEC =
                ShapedRecipe.Serializer.CODEC.xmap(SacoUpgradeRecipe::new, r -> r.delegate);

        public static final StreamCodec<RegistryFriendlyByteBuf, SacoUpgradeRecipe> STREAM_CODEC =
                ShapedRecipe.Serializer.STREAM_CODEC.map(SacoUpgradeRecipe::new, r -> r.delegate);

        @Override
        public MapCodec<SacoUpgradeRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, SacoUpgradeRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
