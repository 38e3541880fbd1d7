// Stand-in for the game's creative inventory tab: a title, an icon and the items it lists.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;

    CreativeModeTab(Component displayName, Supplier<ItemStack> iconGenerator, DisplayItemsGenerator displayItemsGenerator) {
        this.displayName = displayName;
        this.iconGenerator = iconGenerator;
        this.displayItemsGenerator = displayItemsGenerator;
    }

    public static Builder builder() { return new Builder(); }

    /** Runs the tab's generator and returns the stacks it listed, in order. */
    public Collection<ItemStack> getDisplayItems() {
        List<ItemStack> out = new ArrayList<>();
        // The generator reruns on each call with fixed parameters and keeps every stack, including
        // search-tab-only and repeated ones. The game builds contents once, lists only parent-tab
        // stacks here, and throws on a repeated stack.
        displayItemsGenerator.accept(new ItemDisplayParameters(true, null), (stack, visibility) -> out.add(stack));
        return out;
    }

    public record ItemDisplayParameters(boolean hasPermissions, @Nullable HolderLookup.Provider holders) {
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public enum TabVisibility { PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        default void accept(ItemStack stack) { accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }

        default void accept(ItemLike item) { accept(new ItemStack(item)); }

    }

    public static class Builder {
        private Component displayName = Component.empty();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator = (p, o) -> { };

        public Builder title(Component title) { displayName = title; return this; }

        public Builder icon(Supplier<ItemStack> icon) { iconGenerator = icon; return this; }

        public Builder displayItems(DisplayItemsGenerator generator) { displayItemsGenerator = generator; return this; }

        public CreativeModeTab build() { return new CreativeModeTab(displayName, iconGenerator, displayItemsGenerator); }
    }
}
