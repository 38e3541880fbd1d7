// Stand-in for the game's halves of a two-block-tall block.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;

public enum DoubleBlockHalf {
    UPPER, LOWER;

    public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
}
