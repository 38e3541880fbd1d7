// Stand-in for the game's spawn placement rule kind.
package net.minecraft.world.entity;

public interface SpawnPlacementType {
}
