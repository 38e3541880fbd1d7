// Stand-in for the game's halves of a two-block-tall block.
package net.minecraft.world.level.block.state.properties;


public enum DoubleBlockHalf {
    UPPER, LOWER;

}
