// Stand-in for the game's recipe book category of crafting recipes.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    MISC;

    public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
