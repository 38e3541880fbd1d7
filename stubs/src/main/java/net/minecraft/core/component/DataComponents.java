// Stand-in for the game's data component types that the mod and the host read and write.
package net.minecraft.core.component;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemContainerContents;

public final class DataComponents {
    /** Every type by its name, for loading saved stacks. */
    public static final Map<String, DataComponentType<?>> BY_NAME = new LinkedHashMap<>();

    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data",
            (v, r) -> v.copyTag(), (t, r) -> CustomData.of((CompoundTag) t));
    /**
     * Types registered with null functions have no saved form here: encode and decode give null.
     * In the game, max stack size, max damage, attribute modifiers and food all have codecs and
     * are saved with the stack.
     */
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", null, null);
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", null, null);
    public static final DataComponentType<Integer> DAMAGE = register("damage",
            (v, r) -> IntTag.valueOf(v), (t, r) -> ((IntTag) t).getAsInt());
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers", null, null);
    public static final DataComponentType<FoodProperties> FOOD = register("food", null, null);
    public static final DataComponentType<ItemContainerContents> CONTAINER = register("container",
            DataComponents::saveContents, DataComponents::loadContents);

    private static <T> DataComponentType<T> register(String name, @Nullable BiFunction<T, HolderLookup.Provider, Tag> toTag,
            @Nullable BiFunction<Tag, HolderLookup.Provider, T> fromTag) {
        DataComponentType<T> type = new DataComponentType<>(name, toTag, fromTag);
        BY_NAME.put(name, type);
        return type;
    }

    private static Tag saveContents(ItemContainerContents contents, @Nullable HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (int i = 0; i < contents.getSlots(); i++) {
            ItemStack s = contents.getStackInSlot(i);
            if (s.isEmpty()) continue;
            CompoundTag slot = new CompoundTag();
            slot.putInt("slot", i);
            slot.put("item", s.save(registries));
            list.add(slot);
        }
        return list;
    }

    private static ItemContainerContents loadContents(Tag tag, @Nullable HolderLookup.Provider registries) {
        ListTag list = (ListTag) tag;
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag slot = list.getCompound(i);
            int index = slot.getInt("slot");
            while (items.size() <= index) items.add(ItemStack.EMPTY);
            items.set(index, ItemStack.parseOptional(registries, slot.getCompound("item")));
        }
        return ItemContainerContents.fromItems(items);
    }

    private DataComponents() {
    }
}
