// Stand-in for the game's hunger state of a player: food level and saturation (no hunger drain or natural regeneration).
package net.minecraft.world.food;

import net.minecraft.nbt.CompoundTag;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;

    public int getFoodLevel() { return foodLevel; }

    public void setFoodLevel(int level) { this.foodLevel = level; }

    public float getSaturationLevel() { return saturationLevel; }

    public void setSaturation(float saturation) { this.saturationLevel = saturation; }

    public void addExhaustion(float amount) { this.exhaustionLevel = Math.min(exhaustionLevel + amount, 40.0F); }

    public boolean needsFood() { return foodLevel < 20; }

    public void eat(int nutrition, float saturation) {
        foodLevel = Math.max(0, Math.min(foodLevel + nutrition, 20));
        saturationLevel = Math.max(0.0F, Math.min(saturationLevel + saturation, foodLevel));
    }

    public void eat(FoodProperties food) { eat(food.nutrition(), food.saturation()); }

    /**
     * Unlike the game, no foodTickTimer is written or read, because this stub keeps no tick timer.
     */
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("foodLevel", foodLevel);
        tag.putFloat("foodSaturationLevel", saturationLevel);
        tag.putFloat("foodExhaustionLevel", exhaustionLevel);
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("foodLevel")) {
            foodLevel = tag.getInt("foodLevel");
            saturationLevel = tag.getFloat("foodSaturationLevel");
            exhaustionLevel = tag.getFloat("foodExhaustionLevel");
        }
    }
}
