// Stand-in for the game's chest halves.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;

public enum ChestType {
    SINGLE, LEFT, RIGHT;

    public ChestType getOpposite() { return this == LEFT ? RIGHT : this == RIGHT ? LEFT : SINGLE; }

    public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
}
