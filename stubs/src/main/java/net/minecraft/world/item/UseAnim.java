// Stand-in for the game's item use animation.
package net.minecraft.world.item;

public enum UseAnim {
    NONE, EAT, DRINK, BLOCK
}
