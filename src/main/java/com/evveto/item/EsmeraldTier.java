package com.evveto.item;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

/**
 * Tool tier of the esmerald tools: between iron and diamond, repaired with emeralds like the
 * esmerald armour.
 */
public enum EsmeraldTier implements Tier {
    ESMERALD;

    @Override public int getUses() { return 1200; }
    @Override public float getSpeed() { return 7.0f; }
    @Override public float getAttackDamageBonus() { return 2.5f; }
    /** Mines what iron mines; only diamond-level blocks give no drops. */
    @Override public TagKey<Block> getIncorrectBlocksForDrops() { return BlockTags.INCORRECT_FOR_IRON_TOOL; }
    @Override public int getEnchantmentValue() { return 10; }
    @Override public Ingredient getRepairIngredient() { return Ingredient.of(Items.EMERALD); }
}
