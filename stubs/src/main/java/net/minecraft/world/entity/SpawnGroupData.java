// Stand-in for the game's spawn group data handed to finalizeSpawn.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
