// Stand-in for the game's tooltip detail flag.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;

    boolean isAdvanced();

    default boolean isCreative() { return false; }
}
