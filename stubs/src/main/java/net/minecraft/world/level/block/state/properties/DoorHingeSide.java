// Stand-in for the game's door hinge sides.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;

public enum DoorHingeSide {
    LEFT, RIGHT;

    public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
}
