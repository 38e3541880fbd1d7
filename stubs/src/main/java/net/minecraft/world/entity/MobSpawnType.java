// Stand-in for the game's reason a mob was spawned.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL, SPAWNER, MOB_SUMMONED, SPAWN_EGG, COMMAND
}
