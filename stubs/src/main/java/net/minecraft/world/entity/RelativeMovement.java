// Stand-in for the game's flags of a teleport given relative to the current position/rotation.
package net.minecraft.world.entity;

import java.util.EnumSet;
import java.util.Set;

public enum RelativeMovement {
    X, Y, Z, Y_ROT, X_ROT;

    public static final Set<RelativeMovement> ALL = Set.copyOf(EnumSet.allOf(RelativeMovement.class));
}
