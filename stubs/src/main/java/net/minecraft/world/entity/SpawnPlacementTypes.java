// Stand-in for the game's spawn placement kinds.
package net.minecraft.world.entity;

public interface SpawnPlacementTypes {
    SpawnPlacementType NO_RESTRICTIONS = new SpawnPlacementType() { public String toString() { return "no_restrictions"; } };
    SpawnPlacementType IN_WATER = new SpawnPlacementType() { public String toString() { return "in_water"; } };
    SpawnPlacementType IN_LAVA = new SpawnPlacementType() { public String toString() { return "in_lava"; } };
    SpawnPlacementType ON_GROUND = new SpawnPlacementType() { public String toString() { return "on_ground"; } };
}
