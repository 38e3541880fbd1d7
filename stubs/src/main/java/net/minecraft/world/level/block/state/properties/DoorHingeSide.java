// Stand-in for the game's door hinge sides.
package net.minecraft.world.level.block.state.properties;


public enum DoorHingeSide {
    LEFT, RIGHT;

}
