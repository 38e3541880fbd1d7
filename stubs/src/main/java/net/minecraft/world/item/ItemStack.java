// Stand-in for the game's item stack: an item, a count and its data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack();

    @Nullable private final Item item;
    private int count;
    /** This stack's components: the item's defaults, then what was set or removed. */
    private final Map<DataComponentType<?>, Object> components;

    private ItemStack() {
        this.item = null;
        this.components = new HashMap<>();
    }

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        this.components = this.item == null ? new HashMap<>() : new HashMap<>(this.item.components());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new HashMap<>(components);
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }

    public boolean is(Item other) { return getItem() == other; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) { setCount(count + amount); }

    public void shrink(int amount) { grow(-amount); }

    public void limitSize(int max) {
        if (!isEmpty() && count > max) setCount(max);
    }

    public ItemStack split(int amount) {
        int n = Math.min(amount, getCount());
        ItemStack part = copyWithCount(n);
        shrink(n);
        return part;
    }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, components); }

    public ItemStack copyWithCount(int n) {
        if (isEmpty() || n <= 0) return EMPTY;
        ItemStack c = copy();
        c.setCount(n);
        return c;
    }

    public ItemStack copyAndClear() {
        ItemStack c = copy();
        setCount(0);
        return c;
    }

    // ---- data components ----

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v != null ? v : fallback;
    }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        if (this == EMPTY) return null;
        @SuppressWarnings("unchecked") T old = (T) (value == null ? components.remove(type) : components.put(type, value));
        return old;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    // ---- properties ----

    public int getMaxStackSize() { return isEmpty() ? 64 : getOrDefault(DataComponents.MAX_STACK_SIZE, 64); }

    /**
     * The game also lets a damageable item stack while it is undamaged; here any damageable item
     * is unstackable.
     */
    public boolean isStackable() { return getMaxStackSize() > 1 && !isDamageableItem(); }

    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }

    /**
     * The game also needs a damage component and no unbreakable component; here any positive
     * maximum damage counts.
     */
    public boolean isDamageableItem() { return getMaxDamage() > 0; }

    public ItemAttributeModifiers getAttributeModifiers() {
        ItemAttributeModifiers own = get(DataComponents.ATTRIBUTE_MODIFIERS);
        return own != null && own != ItemAttributeModifiers.EMPTY ? own : getItem().getDefaultAttributeModifiers();
    }

    // ---- use, delegated to the item ----

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    /**
     * The game also refuses use in adventure mode without a matching place-on rule and counts a
     * use statistic; this stub only passes the call to the item.
     */
    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) { return getItem().finishUsingItem(this, level, entity); }

    public int getUseDuration(LivingEntity entity) { return getItem().getUseDuration(this, entity); }

    public void onUseTick(Level level, LivingEntity entity, int remaining) { getItem().onUseTick(level, entity, this, remaining); }

    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        if (!isEmpty()) getItem().inventoryTick(this, level, entity, slot, selected);
    }

    public InteractionResult interactLivingEntity(Player player, LivingEntity target, InteractionHand hand) {
        return getItem().interactLivingEntity(this, player, target, hand);
    }

    // ---- comparisons ----

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return isSameItem(a, b) && a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    // ---- NBT ----

    /** Writes {id, count, components} into the given tag. */
    public Tag save(@Nullable HolderLookup.Provider registries, Tag prefix) {
        CompoundTag tag = (CompoundTag) prefix;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(getItem());
        tag.putString("id", String.valueOf(id));
        tag.putInt("count", getCount());
        CompoundTag saved = new CompoundTag();
        // A default that was removed from this stack is not written, so it comes back on parse;
        // the game records such removals in the saved components.
        for (Map.Entry<DataComponentType<?>, Object> e : components.entrySet()) {
            if (Objects.equals(getItem().components().get(e.getKey()), e.getValue())) continue;
            Tag value = encode(e.getKey(), e.getValue(), registries);
            if (value != null) saved.put(e.getKey().name(), value);
        }
        if (!saved.isEmpty()) tag.put("components", saved);
        return tag;
    }

    public Tag save(@Nullable HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot save an empty stack");
        return save(registries, new CompoundTag());
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag encode(DataComponentType<T> type, Object value, @Nullable HolderLookup.Provider registries) {
        return type.encode((T) value, registries);
    }

    public static Optional<ItemStack> parse(@Nullable HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag c) || !c.contains("id")) return Optional.empty();
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(c.getString("id")));
        if (item == null || item == Items.AIR) return Optional.empty();
        ItemStack stack = new ItemStack(item, c.contains("count") ? c.getInt("count") : 1);
        CompoundTag saved = c.getCompound("components");
        for (String key : saved.getAllKeys()) {
            DataComponentType<?> type = DataComponents.BY_NAME.get(key);
            if (type != null) stack.decodeInto(type, saved.get(key), registries);
        }
        return Optional.of(stack);
    }

    private <T> void decodeInto(DataComponentType<T> type, Tag tag, @Nullable HolderLookup.Provider registries) {
        T value = type.decode(tag, registries);
        if (value != null) set(type, value);
    }

    public static ItemStack parseOptional(@Nullable HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    @Override
    public String toString() { return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem()); }
}
