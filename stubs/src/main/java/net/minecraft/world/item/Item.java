// Stand-in for the game's item: default components and the use hooks the host drives.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final Map<DataComponentType<?>, Object> components;
    @Nullable private String descriptionId;

    public Item(Properties properties) {
        this.components = properties.components;
    }

    /** The default components every new stack of this item starts with. */
    public Map<DataComponentType<?>, Object> components() { return components; }

    @Override
    public Item asItem() { return this; }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
            descriptionId = id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public String getDescriptionId(ItemStack stack) { return getDescriptionId(); }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId(stack)); }

    public ItemAttributeModifiers getDefaultAttributeModifiers() {
        return (ItemAttributeModifiers) components.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
    }

    /** Food starts being eaten (when the player may eat); other items do nothing. */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food == null) return InteractionResultHolder.pass(stack);
        // The game's eat check also lets a player with invulnerable abilities eat while full; this
        // stub checks only for always-edible food or hunger.
        if (!food.canAlwaysEat() && !player.getFoodData().needsFood()) return InteractionResultHolder.fail(stack);
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    /** Food feeds the eater, applies its effects and is used up (not in creative). */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food == null) return stack;
        // The game hands this to the eater's eat method, which also plays eating sounds and counts
        // statistics; this stub feeds the eater, rolls the effects and shrinks the stack itself.
        if (entity instanceof Player player) player.getFoodData().eat(food);
        if (!level.isClientSide()) {
            for (FoodProperties.PossibleEffect effect : food.effects()) {
                if (level.getRandom().nextFloat() < effect.probability()) entity.addEffect(effect.effect());
            }
        }
        if (!(entity instanceof Player player && player.getAbilities().instabuild)) stack.shrink(1);
        return stack;
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        return food != null ? food.eatDurationTicks() : 0;
    }

    public UseAnim getUseAnimation(ItemStack stack) {
        return stack.has(DataComponents.FOOD) ? UseAnim.EAT : UseAnim.NONE;
    }

    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
    }

    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    /** What a tooltip is built with; the stand-in offers only the empty context. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new HashMap<>();

        public Properties() {
            // The game's defaults also hold lore, enchantments, repair cost, attribute modifiers
            // and rarity; this stub sets only a stack size of 64.
            components.put(DataComponents.MAX_STACK_SIZE, 64);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties stacksTo(int max) { return component(DataComponents.MAX_STACK_SIZE, max); }

        public Properties durability(int max) {
            component(DataComponents.MAX_DAMAGE, max);
            component(DataComponents.DAMAGE, 0);
            return stacksTo(1);
        }

        public Properties food(FoodProperties food) { return component(DataComponents.FOOD, food); }

        public Properties attributes(ItemAttributeModifiers modifiers) { return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers); }
    }
}
