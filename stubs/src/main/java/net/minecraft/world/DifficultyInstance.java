// Stand-in for the game's local difficulty at a position (grows with the level's game time).
package net.minecraft.world;

public class DifficultyInstance {
    private final float effectiveDifficulty;

    public DifficultyInstance(float effectiveDifficulty) { this.effectiveDifficulty = effectiveDifficulty; }

}
