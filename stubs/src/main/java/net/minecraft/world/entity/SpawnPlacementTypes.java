// Stand-in for the game's spawn placement kinds.
package net.minecraft.world.entity;

public interface SpawnPlacementTypes {
    SpawnPlacementType ON_GROUND = new SpawnPlacementType() { public String toString() { return "on_ground"; } };
}
