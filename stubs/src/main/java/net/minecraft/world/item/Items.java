// Stand-in for the game's vanilla items that the mod names, registered under their minecraft: ids.
package net.minecraft.world.item;

import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.crafting.Ingredient;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item BLAZE_POWDER = register("blaze_powder", new Item(new Item.Properties()));
    public static final Item BUNDLE = register("bundle", new Item(new Item.Properties().stacksTo(1)));
    public static final Item CACTUS = register("cactus", new Item(new Item.Properties()));
    public static final Item CHEST = register("chest", new BlockItem(net.minecraft.world.level.block.Blocks.CHEST, new Item.Properties()));
    public static final Item CLOCK = register("clock", new Item(new Item.Properties().stacksTo(1)));
    public static final Item COMPASS = register("compass", new Item(new Item.Properties().stacksTo(1)));
    public static final Item CRAFTER = register("crafter", new Item(new Item.Properties()));
    /**
     * The game's diamond armour repairs with diamond and has durability; this material repairs
     * with emerald, and this chestplate has no durability.
     */
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new ArmorItem(Holder.direct(new ArmorMaterial(Map.of(ArmorItem.Type.CHESTPLATE, 8), 10,
            SoundEvents.ARMOR_EQUIP_DIAMOND, () -> Ingredient.of(Items.EMERALD), List.of(), 2.0F, 0.0F)), ArmorItem.Type.CHESTPLATE, new Item.Properties().stacksTo(1)));
    public static final Item DIRT = register("dirt", new BlockItem(net.minecraft.world.level.block.Blocks.DIRT, new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item END_CRYSTAL = register("end_crystal", new Item(new Item.Properties()));
    public static final Item END_STONE = register("end_stone", new Item(new Item.Properties()));
    public static final Item ENDER_PEARL = register("ender_pearl", new EnderpearlItem(new Item.Properties().stacksTo(16)));
    public static final Item FEATHER = register("feather", new Item(new Item.Properties()));
    public static final Item FISHING_ROD = register("fishing_rod", new Item(new Item.Properties().stacksTo(1)));
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item(new Item.Properties()));
    public static final Item GRASS_BLOCK = register("grass_block", new Item(new Item.Properties()));
    public static final Item HOPPER = register("hopper", new Item(new Item.Properties()));
    public static final Item HOPPER_MINECART = register("hopper_minecart", new Item(new Item.Properties().stacksTo(1)));
    /**
     * The game makes this a sword with 250 uses and attack modifiers; here it is a plain item that
     * stacks to one and has no durability.
     */
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().stacksTo(1)));
    public static final Item LIGHTNING_ROD = register("lightning_rod", new Item(new Item.Properties()));
    public static final Item MACE = register("mace", new Item(new Item.Properties().stacksTo(1)));
    public static final Item NETHER_STAR = register("nether_star", new Item(new Item.Properties()));
    public static final Item NETHERRACK = register("netherrack", new Item(new Item.Properties()));
    public static final Item OAK_DOOR = register("oak_door", new BlockItem(net.minecraft.world.level.block.Blocks.OAK_DOOR, new Item.Properties()));
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));
    public static final Item PLAYER_HEAD = register("player_head", new Item(new Item.Properties()));
    public static final Item POTION = register("potion", new Item(new Item.Properties().stacksTo(1)));
    public static final Item RESPAWN_ANCHOR = register("respawn_anchor", new Item(new Item.Properties()));
    public static final Item SCULK_SHRIEKER = register("sculk_shrieker", new Item(new Item.Properties()));
    public static final Item SHIELD = register("shield", new Item(new Item.Properties().stacksTo(1)));
    public static final Item SKELETON_SKULL = register("skeleton_skull", new Item(new Item.Properties()));
    public static final Item TNT = register("tnt", new Item(new Item.Properties()));
    public static final Item TNT_MINECART = register("tnt_minecart", new Item(new Item.Properties().stacksTo(1)));
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item(new Item.Properties().stacksTo(1)));
    public static final Item VILLAGER_SPAWN_EGG = register("villager_spawn_egg", new Item(new Item.Properties()));
    public static final Item WATER_BUCKET = register("water_bucket", new Item(new Item.Properties().stacksTo(1)));
    public static final Item WHITE_BANNER = register("white_banner", new Item(new Item.Properties().stacksTo(16)));
    public static final Item WITHER_ROSE = register("wither_rose", new Item(new Item.Properties()));
    public static final Item COOKIE = register("cookie", new Item(new Item.Properties().food(food().nutrition(2).saturationModifier(0.1F).build())));
    /**
     * The game's rotten flesh may also give hunger; this one has no effect.
     */
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item(new Item.Properties().food(food().nutrition(4).saturationModifier(0.1F).build())));
    /**
     * The game's chorus fruit teleports the eater; this plain item only feeds.
     */
    public static final Item CHORUS_FRUIT = register("chorus_fruit", new Item(new Item.Properties().food(food().nutrition(4).saturationModifier(0.3F).alwaysEdible().build())));
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(new Item.Properties().food(food().nutrition(4).saturationModifier(1.2F).alwaysEdible()
            .effect(() -> new MobEffectInstance(MobEffects.REGENERATION, 100, 1), 1.0F)
            .effect(() -> new MobEffectInstance(MobEffects.ABSORPTION, 2400, 0), 1.0F).build())));
    /**
     * The game's enchanted golden apple also gives resistance and fire resistance; this one gives
     * only regeneration and absorption.
     */
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", new Item(new Item.Properties().food(food().nutrition(4).saturationModifier(1.2F).alwaysEdible()
            .effect(() -> new MobEffectInstance(MobEffects.REGENERATION, 400, 1), 1.0F)
            .effect(() -> new MobEffectInstance(MobEffects.ABSORPTION, 2400, 3), 1.0F).build())));

    private static FoodProperties.Builder food() { return new FoodProperties.Builder(); }

    private static Item register(String name, Item item) { return Registry.register(BuiltInRegistries.ITEM, name, item); }

    private Items() {
    }
}
